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

    @Override
    public lr2<List<Template>> searchTemplates(String keyword, int page) {
        // The page argument is unused. The whole list is fetched and then filtered on the client.
        return SettingsApi.fetchTemplates(this.parentId, this.category).M(response -> TemplateSearchLookup.filterTemplates(keyword, response));
    }

    public static List filterTemplates(String keyword, JSONObject response) throws Exception {
        // LinkedHashMap with OrderedField keeps the keys in the order the server sent them.
        LinkedHashMap map = JSON.parseObject(response.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        List<Template> templates = SearchBean.parseArray((JSONArray) map.get("values"), Template.class);
        // If the keyword or the list is empty, the list is returned unfiltered.
        if (!CollectionUtils.isEmpty(templates) && !TextUtils.isEmpty(keyword)) {
            // Both sides are uppercased with the English locale, so matching does not depend on
            // the device locale. An entry is kept when its code or description contains the
            // keyword.
            String upper = keyword.toUpperCase(Locale.ENGLISH);
            Iterator iterator = templates.iterator();
            while (iterator.hasNext()) {
                Template template = (Template)iterator.next();
                String codeUpper = template.getTpCode().toUpperCase(Locale.ENGLISH);
                String tempUpper = template.getTpCesc().toUpperCase(Locale.ENGLISH);
                boolean match = !TextUtils.isEmpty(codeUpper) && codeUpper.contains(upper) || !TextUtils.isEmpty(tempUpper) && tempUpper.contains(upper);
                if (match) continue;
                iterator.remove();
            }
        }
        return templates;
    }

    @Override
    public void onTemplateSelected(Template template) {
        TemplateSelectedEvent event = new TemplateSelectedEvent(this.key, template);
        km0.c().k(event);
    }

    @Override
    public boolean isSelectable(int position) {
        // No position is ever selectable.
        return false;
    }
}
