/*
 * Presents the editable detail rows of a TMS task. getDetailEdits builds the rows from cached
 * detail JSON, one row per array element or a single row otherwise, and cached footer field
 * definitions. It fills matching values, starts lookup description resolution and returns the list
 * held in detailEdits. showFooter records which row opened a lookup, and showDetail later writes
 * the selected result into that row, so showFooter must run first. Both edit paths change the
 * footer in place, push the value into the task and redraw the row.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.TMS.TMSDetailEdit;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import com.zaldator.m18erptrdg.bean.wms.ProPhoto;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TmsDetailPresenter implements TmsDetailContract {
    public final TmsDetailEditView view;
    /**
     * Filled by getDetailEdits, which appends without clearing, and searched by row id in the edit
     * methods.
     */
    public final List<TMSDetailEdit> detailEdits = new ArrayList<>();
    /**
     * Id of the row whose lookup showFooter last opened; showDetail reads it to find the row the
     * selected result belongs to. It starts at 0, the id of the first row.
     */
    public long currentDetailId = 0;
    /**
     * Key into both cached JSON maps, detail values and footer definitions, for this task's rows.
     */
    public final String cacheKey;
    public final TMSTask task;

    public TmsDetailPresenter(TmsDetailEditView view, TMSTask task, String cacheKey) {
        this.view = view;
        this.cacheKey = cacheKey;
        this.task = task;
    }

    public final CacheRepository getCacheRepository() {
        // Resolved through the view on each call, so the view must be able to supply the
        // repository.
        return this.view.getRepository(CacheRepository.class);
    }

    @Override
    public void onCreate(Bundle savedState) {

    }

    /**
     * Asynchronously resolves the stored id of each trdgpro lookup footer into its description,
     * then redraws that footer's row.
     */
    @SuppressLint("CheckResult")
    public void loadLookupDisplayValues(List<TMSDetailEdit> detailEditList) {
        for (TMSDetailEdit detailEdit : detailEditList) {
            for (AppSettingFooter footer : detailEdit.getList()) {
                if (footer.getDisplayAs().equals("lookup")) {
                    FilterConfig config = new FilterConfig(footer.getFieldLabel(), footer.getFieldName(),
                            footer.getLookupType(), footer.getLookupFormatId());

                    // Only trdgpro lookups are resolved; other lookup types keep their raw value
                    // as description.
                    if (footer.getLookupType().equals("trdgpro")) {
                        // The chain searches the lookup, finds the result whose id equals the
                        // footer's current description, swaps in its text, and emits the lookup
                        // type, or an empty string if nothing matched.
                        Observable.just(true)
                                .flatMap(show -> queryLookup(config, show))
                                .flatMap(result -> resolveLookupDesc(footer, result))
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(String value) {
                                        // A match emits the lookup type, so this holds only when
                                        // the footer was resolved; its product photos are then
                                        // fetched by the new description.
                                        if (value.equals("trdgpro")) {
                                            WmsQueryApi.getProPhotos(footer.getDDesc())
                                                    .compose(SchedulerProvider3.applySchedulers())
                                                    .compose(getView(TmsDetailPresenter.this).getLifecycleProvider().bindToLifecycle())
                                                    .subscribe(o -> parseProPhotos(o), new ErrorConsumer() {
                                                        @Override
                                                        public void handleError(Throwable e) {

                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                        // Runs after the single emitted value is handled, so the
                                        // row is redrawn with the resolved description; if the
                                        // chain errors, this redraw does not happen.
                                        getView(TmsDetailPresenter.this).showDetailEdit(detailEdit);
                                    }
                                });

                    }
                }
            }
        }
    }

    public static TmsDetailEditView getView(TmsDetailPresenter presenter) {
        return presenter.view;
    }

    /**
     * The show flag from upstream is not used by the search.
     */
    public static ObservableSource<List<LookupResult>> queryLookup(FilterConfig config, Boolean show) throws Exception {
        return config.search("");
    }

    /**
     * Reads the values array of the response and converts it to ProPhoto objects.
     */
    public static void parseProPhotos(JSONObject o) throws Exception {
        JSONArray linesAr = o.getJSONArray("values");
        List<ProPhoto> lines = linesAr.toJavaList(ProPhoto.class);
    }

    /**
     * The footer's description is parsed as a long id, for example "42" becomes 42, and compared
     * with each result id; the first match replaces the description with that result's text. A
     * non-numeric description makes parseLong throw, which reaches the observer as an error.
     */
    public static ObservableSource<String> resolveLookupDesc(AppSettingFooter footer, List<LookupResult> result) throws Exception {
        for (LookupResult lookupResult : result) {
            if (lookupResult.getStId() == Long.parseLong(String.valueOf(footer.getDDesc()))) {
                footer.setDDesc(lookupResult.getStDesc());
                return Observable.just(footer.getLookupType());
            }
        }
        return Observable.just("");
    }

    @Override
    public void showFooter(AppSettingFooter footer, long detailId) {
        // Remembered so that showDetail, on the following lookup selection, updates this row.
        currentDetailId = detailId;
        FilterConfig config = new FilterConfig(footer.getFieldLabel(), footer.getFieldName(),
                footer.getLookupType(), footer.getLookupFormatId());
        view.openLookup(config);
    }

    @Override
    public void showFooterWithValue(AppSettingFooter footer, Object value, CharSequence desc, long detailId) {
        for (TMSDetailEdit detailEdit : detailEdits) {
            if (detailEdit.getId() == detailId) {
                for (AppSettingFooter settingFooter : detailEdit.getList()) {
                    if (settingFooter.getFieldName().equals(footer.getFieldName())) {
                        settingFooter.setValue(value);
                        settingFooter.setDDesc(String.valueOf(desc));
                        // A dotted name such as "a.b" is passed to the task as "a" and "b"; an
                        // undotted name is passed as both parts.
                        if (footer.getFieldName().contains(".")) {
                            task.updateDetailData(footer.getFieldName().split("\\.")[0], footer.getFieldName().split("\\.")[1], detailEdit.getId(), String.valueOf(desc));
                        } else
                            task.updateDetailData(footer.getFieldName(), footer.getFieldName(), detailEdit.getId(), String.valueOf(desc));
                        // Stops at the first field with this name.
                        break;
                    }
                }
                // The row is redrawn whether or not a field matched.
                view.showDetailEdit(detailEdit);
            }
        }
    }

    @Override
    public void showDetail(LookupSelectedEvent event) {
        for (TMSDetailEdit detailEdit : detailEdits) {
            if (detailEdit.getId() == currentDetailId) {
                for (AppSettingFooter settingFooter : detailEdit.getList()) {
                    if (settingFooter.getFieldName().equals(event.getFieldName())) {
                        // Unlike showFooterWithValue, the task receives the result's id rather
                        // than its description.
                        settingFooter.setValue(event.getResult().getStId());
                        settingFooter.setDDesc(event.getResult().getStDesc());
                        if (settingFooter.getFieldName().contains(".")) {
                            task.updateDetailData(settingFooter.getFieldName().split("\\.")[0], settingFooter.getFieldName().split("\\.")[1], detailEdit.getId(), event.getResult().getStId());
                        } else
                            task.updateDetailData(settingFooter.getFieldName(), settingFooter.getFieldName(), detailEdit.getId(), event.getResult().getStId());
                        break;
                    }
                }
                view.showDetailEdit(detailEdit);
            }
        }
    }

    @Override
    public List<TMSDetailEdit> getDetailEdits() {

        String cacheValStr;
        // The cached detail may be a JSON array of rows or a single object; a leading "[" selects
        // the array path, while a missing entry falls to the single-row path.
        if ((cacheValStr = (String) getCacheRepository().getDetailJsonMap().get(cacheKey)) != null && cacheValStr.startsWith("[")) {
            JSONArray cacheJarr = JSON.parseArray(cacheValStr);
            TMSDetailEdit detailEdit;
            for (int i = 0; i < cacheJarr.size(); i++) {
                detailEdit = new TMSDetailEdit();
                // Row ids are array positions, so row i maps to element i of the cached array.
                detailEdit.setId(i);
                // Footer definitions are parsed again for each row so every row gets its own
                // footer objects to fill.
                List<AppSettingFooter> footers = JSON.parseArray((String) getCacheRepository().getFooterJsonMap().get(cacheKey), AppSettingFooter.class);
                if (footers != null && !footers.isEmpty()) {
                    for (AppSettingFooter settingFooter : footers) {
                        String filteredName = settingFooter.getFieldName();
                        if (filteredName.contains(".")) {
                            // Only the part after the first dot is matched against JSON keys, so
                            // "hdr.qty" matches key "qty".
                            filteredName = settingFooter.getFieldName().split("\\.")[1];
                        }

                        JSONObject data = cacheJarr.getJSONObject(i);
                        for (String key : data.keySet()) {
                            if (filteredName.equals(key)) {
                                settingFooter.setValue(data.get(key));
                                // The raw value also serves as the first description; trdgpro
                                // lookup fields get their text later from loadLookupDisplayValues.
                                settingFooter.setdDesc(String.valueOf(data.get(key)));
                            }
                        }
                    }
                    detailEdit.setList(footers);
                }
                // A row is added even when no footer definitions exist, leaving its list unset.
                detailEdits.add(detailEdit);
            }
        } else {
            // Without an array, a single row with id 0 is built, and only if footer definitions
            // exist.
            List<AppSettingFooter> footers = JSON.parseArray((String) getCacheRepository().getFooterJsonMap().get(cacheKey), AppSettingFooter.class);
            if (footers != null && !footers.isEmpty()) {
                TMSDetailEdit detailEdit = new TMSDetailEdit();
                detailEdit.setId(0);
                for (AppSettingFooter settingFooter : footers) {
                    String filteredName = settingFooter.getFieldName();
                    if (filteredName.contains(".")) {
                        filteredName = settingFooter.getFieldName().split("\\.")[1];
                    }

                    JSONObject data = JSON.parseObject(cacheValStr);
                    // When parsing yields null, an empty object is used, so the footers keep their
                    // defaults.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    for (String key : data.keySet()) {
                        if (filteredName.equals(key)) {
                            settingFooter.setValue(data.get(key));
                            settingFooter.setdDesc(String.valueOf(data.get(key)));
                        }
                    }
                }
                detailEdit.setList(footers);
                detailEdits.add(detailEdit);
            }
        }
        // Starts the asynchronous lookups; the list is returned before they finish, and each row
        // is redrawn when its lookup completes.
        loadLookupDisplayValues(detailEdits);
        return detailEdits;
    }
}
