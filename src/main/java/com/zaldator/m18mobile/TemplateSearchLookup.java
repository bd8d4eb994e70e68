/*
 * Offers templates of one category under a parent id as a lookup. Each page load fetches the whole
 * list and filters it locally by keyword, and open shows the list in a dialog. A picked template
 * is posted on the default EventBus as a TemplateSelectedEvent carrying this lookup's key.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18base.model.searchbean.single.Template;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

public class TemplateSearchLookup
extends BaseLookup<Template> {
    public String category;
    public long parentId = 0L;
    public boolean showAll = false;

    public TemplateSearchLookup(String key, String category) {
        super(key);
        this.category = category;
    }

    public TemplateSearchLookup(String key, String category, long parentId, boolean showAll) {
        super(key);
        this.category = category;
        this.parentId = parentId;
        this.showAll = showAll;
    }

    public Observable<List<Template>> loadPage(String keyword, int page) {
        // The page number does not change the request: every call fetches the same list for
        // parentId and category, then filters it by keyword.
        return SettingsApi.fetchTemplates(this.parentId, this.category).map(response -> TemplateSearchLookup.filterTemplates(keyword, response));
    }

    public static List<Template> filterTemplates(String keyword, JSONObject response) throws Exception {
        // OrderedField keeps the keys in reply order, and the templates are read from the "values"
        // array.
        LinkedHashMap map = JSON.parseObject(response.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        List<Template> templates = SearchBean.parseArray((JSONArray) map.get("values"), Template.class);
        // An empty keyword or an empty list returns every parsed template unfiltered.
        if (!CollectionUtils.isEmpty(templates) && !TextUtils.isEmpty(keyword)) {
            String upper = keyword.toUpperCase(Locale.ENGLISH);
            Iterator iterator = templates.iterator();
            while (iterator.hasNext()) {
                Template template = (Template)iterator.next();
                String codeUpper = template.getTpCode().toUpperCase(Locale.ENGLISH);
                String tempUpper = template.getTpDesc().toUpperCase(Locale.ENGLISH);
                // A template stays when its code or description contains the keyword, compared in
                // upper case under the English locale. With keyword "tr", code "TRAVEL" stays,
                // while code "MEAL" with description "Lunch" is removed.
                boolean match = !TextUtils.isEmpty(codeUpper) && codeUpper.contains(upper) || !TextUtils.isEmpty(tempUpper) && tempUpper.contains(upper);
                if (match) continue;
                iterator.remove();
            }
        }
        return templates;
    }

    public void onItemSelected(Template template) {
        TemplateSelectedEvent event = new TemplateSelectedEvent(this.key, template);
        EventBus.getDefault().post(event);
    }

    public boolean isFullPage(int position) {
        return false;
    }

    /** No list screen of its own: open shows the templates to pick from. */
    @Override
    public M18FragmentBase createFragment() {
        // Returning null means no fragment is built; the template list is shown by open instead.
        return null;
    }

    /** Lists the templates and posts the one picked. */
    @android.annotation.SuppressLint("CheckResult")
    public void open(android.app.Activity activity) {
        // Loads with an empty keyword, so the dialog lists every template as "code description". A
        // tap on a row posts the template at that position, and an error shows as a toast.
        loadPage("", 1).compose(SchedulerProvider3.applySchedulers()).subscribe(templates -> {
            String[] names = new String[templates.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = templates.get(i).getTpCode() + " " + templates.get(i).getTpDesc();
            }
            new androidx.appcompat.app.AlertDialog.Builder(activity).setItems(names,
                    (d, which) -> onItemSelected(templates.get(which))).show();
        }, new ErrorConsumer() {
            @Override
            public void onError(Throwable throwable) {
                ToastHelper2.showToast(activity, throwable.getMessage());
            }
        });
    }
}
