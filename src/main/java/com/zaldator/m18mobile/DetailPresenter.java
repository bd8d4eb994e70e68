/*
 * Presenter for the detail fields of one TMS task. Every edit, whether a lookup pick, a typed
 * value or an attached image, is written to the matching AppSettingFooter and usually also into
 * the task's detail data or data map. Each changed item is then pushed back through
 * view.addFooter. Lookup-type items start with a numeric id in dDesc, and loadLookupFields swaps
 * each one for its readable description after an unfiltered search. Image picks are checked
 * against image criteria, which come from the server when online or from the cached mobile setting
 * when offline. The task and view are shared by every method, and the task's lists and maps are
 * changed in place.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.bean.ImageItem;
import com.zaldator.m18base.model.ImageCriteria;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DetailPresenter implements DetailContract {

    public final TmsTaskFooterView view;
    /**
     * Its detail list is the source of every footer this presenter finds or edits, and its data
     * map and detail data receive the edited values.
     */
    public final TMSTask task;
    public List<AppSettingFooter> footerList = new ArrayList<>();
    /**
     * Set only through the constructor and exposed through getMode.
     */
    public int mode = 0;
    public int position;


    public DetailPresenter(TmsTaskFooterView view, TMSTask task, int position, int mode) {
        this.view = view;
        this.task = task;
        this.position = position;
        this.mode = mode;
        // Seeds the task's data map with the task id before any field edits are added to it.
        this.task.getDataMap().put("id", task.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void refreshDetails() {
        // Reports access as granted and starts the asynchronous lookup resolution, then shows the
        // list at once; lookup rows resolved later are re-sent one by one through addFooter.
        if (NetworkUtil.isConnected(view.getContext())) {
            view.showAccessResult(true, "");
            loadLookupFields(task.getDetailList());
            view.showFooterList(task.getDetailList());

        } else {
            view.showAccessResult(true, "");
            loadLookupFields(task.getDetailList());
            view.showFooterList(task.getDetailList());

        }
    }

    public final CacheRepository getSettings() {
        // Settings are a model held by the view and are fetched again on every call rather than
        // cached here.
        return view.getModel(CacheRepository.class);
    }

    @Override
    public AppSettingFooter findFooter(String fieldName) {

        if (task.getDetailList() == null || task.getDetailList().isEmpty()) {
            return null;
        }

        for (AppSettingFooter item : task.getDetailList()) {
            if (item.getFieldName().equals(fieldName)) {
                return item;
            }
        }

        return null;
    }

    @SuppressLint("CheckResult")
    public void loadLookupFields(List<AppSettingFooter> appSettingFooter) {
        for (AppSettingFooter item : appSettingFooter) {
            if (item.getDisplayAs().equals("lookup")) {
                FilterConfig loader = new FilterConfig(
                        item.getFieldLabel(),
                        item.getFieldName(),
                        item.getLookupType(),
                        item.getLookupFormatId()
                );

                // An empty search term asks for the whole lookup list, and the matching entry is
                // then picked locally by id.
                loader.search("")
                        .compose(view.getLifecycleProvider().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers())
                        .subscribe(result -> applyLookupResult(item, result), new ErrorConsumer() {
                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
            }
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * dDesc still holds the id as text here; for example, dDesc "42" matches the entry with stId
     * 42, takes its description and the item is re-sent. Only the first match is used, and with no
     * match the item stays unchanged and is not re-sent. A non-numeric dDesc makes parseLong throw
     * inside the subscriber.
     */
    private void applyLookupResult(AppSettingFooter item, List result) throws Exception {
        for (LookupResult item2 : (List<LookupResult>) result) {
            if (item2.getStId() == Long.parseLong(String.valueOf(item.getDDesc()))) {
                item.setDDesc(item2.getStDesc());
                view.addFooter(item);
                break;
            }
        }
    }

    /**
     * A name like "a.b" is split into section "a" and key "b", while a plain name is used as both;
     * row index 0 is always written. The lookup's stId goes into the detail data, unlike
     * setFieldValue, which stores the description text.
     */
    public void setLookupValue(String fieldName, LookupResult lookupResult) {
        AppSettingFooter appSettingFooterDTO = findFooter(fieldName);
        appSettingFooterDTO.setValue(lookupResult.getStId());
        appSettingFooterDTO.setDDesc(String.valueOf(lookupResult.getStDesc()));
        if (appSettingFooterDTO.getFieldName().contains(".")) {
            task.updateDetailData(appSettingFooterDTO.getFieldName().split("\\.")[0], appSettingFooterDTO.getFieldName().split("\\.")[1], 0, lookupResult.getStId());
        } else {
            task.updateDetailData(appSettingFooterDTO.getFieldName(), appSettingFooterDTO.getFieldName(), 0, lookupResult.getStId());
        }
        view.addFooter(appSettingFooterDTO);
    }

    @Override
    public void onLookupSelected(LookupSelectedEvent lookupSelectedEvent) {
        String fieldName = lookupSelectedEvent.getFieldName();
        LookupResult lookupResult = lookupSelectedEvent.getResult();
        setLookupValue(fieldName, lookupResult);

        // The description is also kept in the data map under the field name plus "___desc"; for
        // example, "venId" becomes "venId___desc".
        task.getDataMap().put(fieldName + "___desc", lookupResult.getStDesc());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onImageSelected(String fieldName, ImageItem image) {
        if (NetworkUtil.isConnected(view.getContext())) {
            // When online, criteria are fetched from the server on every pick, and the image is
            // validated inside the map step before it reaches onNext.
            AttachApi.getImageCriteria()
                    .compose(SchedulerProvider3.applySchedulers())
                    .map((JSONObject jsonObject) -> resolveImagePath(image, jsonObject))
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String path) {
                            // A non-empty validator result is treated as a rejection message and
                            // shown in a dialog; an empty or null result accepts the image.
                            if (path != null && !path.isEmpty()) {
                                view.showCommonDialog("", path);
                            } else {
                                AppSettingFooter footer = findFooter(fieldName);
                                // The image is stored as uri, three underscores, then name; for
                                // example, uri "u" and name "a.jpg" give "u___a.jpg".
                                footer.setdDesc(image.uri + "___" + image.name);
                                task.getDataMap().put(footer.getFieldName(),
                                        image.uri + "___" + image.name);

                                view.addFooter(footer);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            view.showMessage(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // When offline, criteria come from the cached mobile setting JSON; if none is cached,
            // the image is accepted without any size check.
            String json = TmsCacheHelper.getMobileSetting(view.getContext());
            if (json != null && !json.isEmpty()) {

                JSONObject object = JSON.parseObject(json);
                ImageCriteria imageCriteria = JSON.parseObject(object.toJSONString(), ImageCriteria.class);
                // The nested size setup is copied from the raw JSON object onto the bean after the
                // general parse.
                if (object.containsKey("imgMaxSizeSetup")) {
                    imageCriteria.setImgMaxSizeSetup(object.getJSONObject("imgMaxSizeSetup"));
                }
                String path = AttachmentValidator.validate(view.getContext(), imageCriteria, image.name, image.size);
                if (path != null && !path.isEmpty()) {
                    view.showCommonDialog("", path);

                } else {
                    AppSettingFooter footer = findFooter(fieldName);
                    footer.setdDesc(image.uri + "___" + image.name);
                    task.getDataMap().put(footer.getFieldName(), image.uri + "___" + image.name);

                    view.addFooter(footer);
                }
            } else {
                AppSettingFooter footer = findFooter(fieldName);
                footer.setdDesc(image.uri + "___" + image.name);
                task.getDataMap().put(footer.getFieldName(), image.uri + "___" + image.name);

                view.addFooter(footer);
            }
        }

    }

    /**
     * Builds ImageCriteria from the server settings the same way the offline branch does and
     * returns the validator's message, which is empty or null when the image passes.
     */
    private String resolveImagePath(ImageItem item, JSONObject settingsJson) throws Exception {
        ImageCriteria imageCriteria = JSON.parseObject(settingsJson.toJSONString(), ImageCriteria.class);
        if (settingsJson.containsKey("imgMaxSizeSetup")) {
            imageCriteria.setImgMaxSizeSetup(settingsJson.getJSONObject("imgMaxSizeSetup"));
        }
        return AttachmentValidator.validate(view.getContext(), imageCriteria,
                item.name, item.size);

    }

    @Override
    public void onExpandField(String fieldName) {
        // A key mapped to null does nothing at all, while a missing key shows a message to the
        // user.
        if (getSettings().getDetailJsonMap().containsKey(fieldName)) {
            if (getSettings().getDetailJsonMap().get(fieldName) != null) {
                view.showTmsTask(task, fieldName);
            }
        } else {
            view.showMessage("没有数据需要展开");
        }

    }

    @SuppressLint("CheckResult")
    @Override
    public void saveDetailData() {
        // Round-trips the detail JSON through a string to get a plain Map, then sends it under the
        // settings module id and the task code.
        Map map = JSON.parseObject(task.getDetailDataJson().toJSONString(), Map.class);
        AttachApi.saveDetailData(getSettings().getModule().getId(),
                task.getCode(), map)
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void setFieldValue(AppSettingFooter footer, Object value, CharSequence desc) {
        footer.setValue(value);
        footer.setDDesc(String.valueOf(desc));
        if (footer.getFieldName().contains(".")) {
            task.updateDetailData(footer.getFieldName().split("\\.")[0], footer.getFieldName().split("\\.")[1], 0, String.valueOf(desc));
        } else {
            task.updateDetailData(footer.getFieldName(), footer.getFieldName(), 0, String.valueOf(desc));
        }
        view.addFooter(footer);
    }

    @Override
    public void openFieldLookup(AppSettingFooter footer) {
        FilterConfig loader = new FilterConfig(
                footer.getFieldLabel(),
                footer.getFieldName(),
                footer.getLookupType(),
                footer.getLookupFormatId()
        );
        view.openLookup(loader);
    }
}
