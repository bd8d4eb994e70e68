/*
 * Backs a workflow form screen: it loads a workflow's field list and entity definition, turns the
 * fields into AppSettingFooter rows and keeps each row's entered value in values. refreshData
 * feeds buildFooters, which feeds renderFooters; that shows the list and starts lookup searches
 * that fill rows in later through onLookupSelected and applyLookupResult. Edits, lookup picks and
 * uploads write values by field name, then ask the view to redraw that one row found by
 * findFooter. save builds the submit data from values together with entity, which only initData
 * sets.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.Entity;
import com.zaldator.m18base.model.ImageCriteria;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18workflow.R;

import java.net.URLDecoder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowFieldPresenter implements FormPresenter {
    public FormView view;
    public String type;
    public long id;
    public String workflowCode;
    public long version;
    public String description;

    /**
     * Rows shown on the form, in display order; buildFooters rebuilds it on each refresh and
     * findFooter searches it by field name.
     */
    public List<AppSettingFooter> footers = new ArrayList<>();
    /**
     * Entered values keyed by field name; isRequiredFieldsFilled reads it and save sends it. A key
     * mapped to null counts as not filled.
     */
    public HashMap<String, Object> values = new HashMap<>();
    /**
     * Set only by parseEntity once initData succeeds; save combines it with values to build the
     * submit data.
     */
    public Entity entity;

    public WorkflowFieldPresenter(FormView view, String type, long id, String workflowCode, long version) {
        this.view = view;
        this.type = type;
        this.id = id;
        this.workflowCode = workflowCode;
        this.version = version;
        this.description = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewDestroyed() {
    }

    public void applyLookupResult(String fieldName, LookupResult result, Map<String, Object> relatedFields) {
        AppSettingFooter footer = findFooter(fieldName);

        FooterValueHelper.setLookupValue(footer, values, fieldName, result.getKeyId(), result.getStCode(), result.getStDesc());
        view.refreshFooter(findFooter(fieldName));
    }

    /**
     * The values key comes from footer.getFieldName(); the fieldName argument plays no part in it.
     */
    public void updateFieldValue(AppSettingFooter footer, String fieldName, Object validationValue, CharSequence viewDisplayText) {
        FooterValueHelper.putValue(values, footer.getFieldName(), validationValue);
        FooterValueHelper.setDisplayValue(footer, validationValue, viewDisplayText);
        view.refreshFooter(footer);
    }

    @Override
    public void setFooterValue(AppSettingFooter footer, Object validationValue, CharSequence viewDisplayText) {
        // The loading event is posted before the null check, so it goes out even when footer is
        // null.
        EventBus.getDefault().post(new ShowLoadingEvent());
        if(footer != null){
            // Date, ALL and time rows take the primary color written as the hex of its ARGB int,
            // so 0xFF3F51B5 becomes #ff3f51b5. All other rows are black.
            if(footer.getLookupType().equals("date") || footer.getLookupType().equals("ALL") || footer.getLookupType().equals("time") ){
                footer.setTextColor("#"+ Integer.toHexString(view.getContext().getResources().getColor(R.color.colorPrimary)));
            }else{
                footer.setTextColor("#000000");
            }
            updateFieldValue(footer, footer.getFieldName(), validationValue, viewDisplayText);
        }
    }

    @Override
    public void clearFieldValue(AppSettingFooter footer) {
        // Storing null rather than removing the key still makes a required editable row fail
        // isRequiredFieldsFilled.
        FooterValueHelper.putValue(values, footer.getFieldName(), null);
        FooterValueHelper.setDisplayText(footer, "", "");
        view.refreshFooter(footer);
    }

    @Override
    public AppSettingFooter findFooter(String fieldName) {
        // Returns the first row whose field name equals fieldName, so later duplicates are never
        // found. Returns null for no match or for an empty or null list.
        if(footers == null || footers.isEmpty()){
            return null;
        }
        for(AppSettingFooter footer : footers){
            if(footer.getFieldName().equals(fieldName)){
                return footer;
            }
        }
        return null;
    }

    /**
     * With no rows it returns true. An Integer 0 passes because its string form is 0, while an
     * empty string fails.
     */
    public final boolean isRequiredFieldsFilled(){
        for(AppSettingFooter footer : footers){
            if(footer.isFieldRequired() && footer.isEdit()){
                // Only fields that are both required and editable are checked. A field fails when
                // it has no key in values, when its value is null or when its value's string form is empty.
                if(!values.containsKey(footer.getFieldName()) || values.get(footer.getFieldName()) == null || (values.containsKey(footer.getFieldName()) && String.valueOf(values.get(footer.getFieldName())).isEmpty()) ){return false;}
            }
        }
        return true;
    }

    @SuppressLint("CheckResult")
    @Override
    public void downloadFile(long id) {
        // Loading is hidden on a reply, on an error and again in doFinally, so the dialog closes
        // on every path, including disposal by the lifecycle binding.
        DownloadApi.download(id)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> this.showDownloadProgress(disposable))
                .doOnNext(apiResponseApiPayload -> this.hideLoadingAfterDownload(apiResponseApiPayload))
                .doOnError(throwable -> this.hideLoadingAfterDownloadError(throwable))
                .doFinally(() -> view.hideLoading())
                .subscribe(apiResponse -> this.saveDownloadedFile(id, apiResponse), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {
                        view.showMessage(throwable.getMessage());
                    }
                });
    }
    @SuppressLint("CheckResult")
    @Override
    public void downloadFileByUrl(String url) {
        // Follows the same flow as downloadFile, but the file comes from a url and
        // saveNamedDownload names it from the Content-Disposition header.
        AttachApi.download(url)
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .doOnSubscribe(disposable -> this.showDownloadProgressForTransfer(disposable))
                .doOnNext(apiResponseApiPayload -> this.hideLoadingAfterTransfer(apiResponseApiPayload))
                .doOnError(throwable -> this.hideLoadingAfterTransferError(throwable))
                .doFinally(() -> view.hideLoading())

                .subscribe(apiResponse -> this.saveNamedDownload(url, apiResponse), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {
                        view.showMessage(throwable.getMessage());
                    }
                });
    }
    @SuppressLint("CheckResult")
    @Override
    public void uploadImage(String fieldName, byte[] data, String fileName) {
        // The server's image criteria come first. imgMaxSizeSetup is set explicitly after bean
        // parsing, then AttachmentValidator checks the file name and byte length against them.
        AttachApi.getImageCriteria()
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(setting -> {
                        ImageCriteria imageCriteria = JSON.parseObject(setting.toJSONString(), ImageCriteria.class);
                        if(setting.containsKey("imgMaxSizeSetup")){
                            imageCriteria.setImgMaxSizeSetup(setting.getJSONObject("imgMaxSizeSetup"));
                        }
                        return AttachmentValidator.validate(view.getContext(), imageCriteria, fileName, data.length);
                        })
                // a non-empty check result is a message for the user and skips the upload
                .flatMap(imgId -> {
                    if(imgId != null && !imgId.isEmpty()){
                        return Observable.just(imgId);
                    }
                    EventBus.getDefault().post(new ShowLoadingEvent());
                    // This check runs after the loading event is posted. A name of 200 characters
                    // or more ends the chain with an RxApiException of code 400, whose message
                    // onError shows.
                    if(fileName.length() >= 200){throw new RxApiException(400, view.getString(R.string.m18base_file_name_too_long));}
                    // Reached only with an empty or null check result. That value is passed on
                    // after the upload, so onNext sees it empty and shows the completion message.
                    final String imgIdDownload = imgId;
                    return AttachApi.uploadImage(data, fileName)
                            .compose(view.getLifecycleTransformer().bindToLifecycle())
                            .compose(SchedulerProvider3.applySchedulers())
                            .map(s -> {
                                AppSettingFooter footer = findFooter(fieldName);
                                if(footer != null){
                                    // The upload reply s becomes the row's attachment value; if
                                    // the row is missing from footers, nothing is stored.
                                    FooterValueHelper.setAttachmentValue(footer, values, fieldName, s);
                                    view.refreshFooter(footer);
                                }
                                return imgIdDownload;
                            });
                })
                .doOnSubscribe(disposable -> this.showUploadProgressForOcr(disposable))
                .doOnNext(imgId -> this.hideLoadingAfterUploadResult(imgId))
                .doOnError(throwable -> this.hideLoadingAfterUploadStringError(throwable))
                .doFinally(() -> view.hideLoading())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Empty means the upload ran. Non-empty is the validator's message, shown
                        // in a dialog with an empty title.
                        if(TextUtils.isEmpty(s)){
                            view.showMessage(view.getString(R.string.m18workflow_upload_completed));
                        }else {
                            view.showCommonDialog("", s);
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
    }
    @Override
    @SuppressLint("CheckResult")
    public void refreshData() {
        // Fetches the field list for this id and type; on failure the view is given an empty list.
        WorkflowApi.getWorkflowFields(this.id, this.type)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(jsonObject -> buildFooters(jsonObject), new ErrorConsumer(){
            @Override
            public void handleError(Throwable throwable) {
                view.showFooterList(new ArrayList<AppSettingFooter>());
            }
        });
    }

    @Override
    @SuppressLint("CheckResult")
    public void initData() {
        // Parses the definition for workflowCode and version into entity. A failure is dropped and
        // leaves entity as it was, and save then uses that entity.
        WorkflowApi.getEntity(workflowCode, version)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(entityJson -> parseEntity(entityJson), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {

                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void uploadFile(String fieldName, Content content, String fileName) {
        byte[] data = null;
        // The file is sent under the given name, else under the content's own. A name of 200
        // characters or more stops here with the too-long message, before loading is shown.
        if(fileName == null || fileName.isEmpty()) fileName = content.b();
        if(fileName.length() < 200){
            data = FileOpener.readBytes(view.getContext(), content.d());
        }else{
            view.showMessage(view.getString(R.string.m18base_file_name_too_long));
            return ;
        }
        EventBus.getDefault().post(new ShowLoadingEvent());
        // The reply is the new attachment id, which applyUploadedFileId stores under fieldName
        // before redrawing the row.
        AttachApi.uploadFile(data, fileName)
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> this.showUploadProgress(disposable))
                .doOnNext(imgId -> this.hideLoadingAfterUpload(imgId))
                .doOnError(throwable -> this.hideLoadingAfterUploadError(throwable))
                .doFinally(() -> view.hideLoading())
                .subscribe(imgId -> this.applyUploadedFileId(fieldName, imgId), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {
                        view.showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void save() {
        // Submits only when every required editable row has a value; otherwise nothing is sent and
        // the required-field message is shown.
        if(isRequiredFieldsFilled()){
            WorkflowApi.submit(workflowCode, WorkflowHelper.buildSubmitData(entity, values))
                    .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(l -> onSubmitSuccess(l), new ErrorConsumer() {
                        @Override
                        public void handleError(Throwable throwable) {
                            view.showMessage(throwable.getMessage());
                        }
                    });
        }else{
            view.showMessage(view.getString(R.string.m18workflow_required_field_is_empty));
        }
    }

    @Override
    public void openLookup(AppSettingFooter item) {
        // The row is recolored before the lookup opens. The FilterConfig carries the same four row
        // values that renderFooters uses for its first search.
        item.setTextColor("#"+ Integer.toHexString(view.getContext().getResources().getColor(R.color.colorPrimary)));
        FilterConfig filterConfig = new FilterConfig(item.getFieldLabel(), item.getFieldName(), item.getLookupType(), item.getLookupFormatId());
        view.showLookup(filterConfig);
    }

    private void buildFooters(JSONObject jsonObject) throws Exception {
        // Clearing first makes each refresh replace rows rather than append them, with the
        // description row, when present, first.
        footers.clear();
        JSONArray fields = jsonObject.getJSONArray("fields");
        String desc = jsonObject.getString("sectionDesc");
        if(desc != null && !desc.isEmpty()){
            AppSettingFooter appSettingFooter = new AppSettingFooter();
            // The description row uses the localized description string as its field name and has
            // field right 1. It is marked not required.
            appSettingFooter.setdDesc(desc);
            appSettingFooter.setFieldLabel("");
            appSettingFooter.setTextColor("#000000");
            appSettingFooter.setDisplayAs("workflow");
            appSettingFooter.setFieldRight(1);
            appSettingFooter.setFieldValue("");
            appSettingFooter.setLookupType("workflow");
            appSettingFooter.setFieldName(view.getString(R.string.m18workflow_description));
            appSettingFooter.setFieldRequired(false);

            footers.add(appSettingFooter);
        }
        List<AppSettingFooter> tempFooters = new ArrayList<>();
        tempFooters = JSON.parseArray(fields.toJSONString(), AppSettingFooter.class);
        for(AppSettingFooter footer : tempFooters){
            // Rows with field right 2 or 3 are dropped: rights 1, 2, 3, 0 keep the rows with 1 and
            // 0, in that order.
            if(footer.getFieldRight() == 2 || footer.getFieldRight() == 3){continue;}
            footers.add(footer);
        }
        renderFooters();
    }

    private void parseEntity(String entityJson) throws Exception {
        entity = new Entity();
        EntityJsonParser.parse(entity, entityJson);
    }

    @SuppressLint("CheckResult")
    public void renderFooters() {
        for (final AppSettingFooter item : footers) {
            item.setType(false);
            if(item.getDisplayAs().equals("lookup")){
                // Lookup rows start a search with empty text. Results arrive asynchronously, after
                // showFooterList below, and findFooterFromResult then fills and redraws the
                // matching row.
                new FilterConfig(item.getFieldLabel(), item.getFieldName(), item.getLookupType(), item.getLookupFormatId())
                        .search("")
                        .compose(view.getLifecycleTransformer().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers())
                        .subscribe(lookupResults -> findFooterFromResult(item, lookupResults), new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {}
                });
            }else if (!item.getDisplayAs().equals("lookup")  && (item.getLookupType().equals("date") || item.getLookupType().equals("ALL") ||  item.getLookupType().equals("datetime") || item.getFieldType().equals("datetime")) ){
                // Date-like rows parse their value as a long and use its yyyy-MM-dd form as both
                // stored and shown value. A null or empty value becomes empty text, and a
                // non-numeric one throws NumberFormatException.
                String rawDate = item.getFieldValue() == null ? "" : String.valueOf(item.getFieldValue());
                updateFieldValue(item, item.getFieldName(),
                                    rawDate.isEmpty() ? "" : DateFormatter.format(Long.parseLong(rawDate), "yyyy-MM-dd"),
                                    rawDate.isEmpty() ? "" : DateFormatter.format(Long.parseLong(rawDate), "yyyy-MM-dd"));
            }else {
                // Any other row keeps its raw value and shows that value's string form.
                updateFieldValue(item, item.getFieldName(), item.getFieldValue(), String.valueOf(item.getFieldValue()));
            }
        }
        view.showFooterList(footers);
    }

    private void saveDownloadedFile(long id, Response<ResponseBody> apiResponse) throws Exception {
        // The filename header is URL-decoded and cut to its last path segment. Id 42 and header
        // reports%2Fq1.pdf give q1.pdf, saved as 42.pdf and opened under q1.pdf. Without a dot,
        // the decoded name is used for both.
        String decodedFileName = lastPathSegment(URLDecoder.decode(apiResponse.headers().get("filename"), "UTF-8"));
        String fileName = null;
        if(decodedFileName.contains(".")){fileName = id + decodedFileName.substring(decodedFileName.lastIndexOf("."));}
        else{fileName = decodedFileName;}
        // Only the display name falls back to the current time; fileName was already chosen above.
        if(TextUtils.isEmpty(decodedFileName)){decodedFileName = DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss");}

        ResponseBody payload = apiResponse.body();
        // A reply with no body ends with an RxApiException of code 400, and no file is written.
        if(payload == null) throw new RxApiException(400, "ResponseBody is null");
        FileOpener.openFile(view.getContext(), FileDownloader.saveToFile(view.getContext(), payload.byteStream(), fileName), decodedFileName);
    }

    private void saveNamedDownload(String fileName, Response<ResponseBody> apiResponse) throws Exception {
        String disposition = apiResponse.headers().get("Content-Disposition");
        // With no Content-Disposition header, the display name stays the current time.
        String decodedFileName = disposition != null ? URLDecoder.decode(disposition, "UTF-8") : null;
        String displayName = DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss");
        if(decodedFileName != null){
            // Takes the text after the first double quote and drops the final character, the
            // closing quote: filename="docs/b.xlsx" gives b.xlsx. With no quote, indexOf gives -1,
            // so the whole header minus its last character is used.
            displayName = lastPathSegment(decodedFileName.substring(decodedFileName.indexOf('"') + 1,
                decodedFileName.length() - 1));}

        String saveFileName = null;
        // The saved name is the requested url's last segment followed by the display name's last
        // extension. A display name without a dot is used as is.
        if(displayName.contains(".")){saveFileName = lastPathSegment(fileName) + displayName.substring(displayName.lastIndexOf("."));}
        else{saveFileName = displayName;}

        ResponseBody payload = apiResponse.body();
        if(payload == null) throw new RxApiException(400, "ResponseBody is null");
        FileOpener.openFile(view.getContext(), FileDownloader.saveToFile(view.getContext(), payload.byteStream(), saveFileName), displayName);
    }

    private static String lastPathSegment(String name) {
        // Cuts after the later of the last / or \: a\b/c.txt gives c.txt. A name ending in a
        // separator gives empty text, and a name with neither is returned whole.
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return sep >= 0 ? name.substring(sep + 1) : name;
    }

    private void findFooterFromResult(AppSettingFooter item, List<LookupResult> lookupResults) throws Exception {
        for(LookupResult result : lookupResults){
            // The row's value is parsed as a long and compared with each stId. The first match
            // goes through onLookupSelected with event id 0, and the loop stops there.
            if(result.getStId() == Long.parseLong(String.valueOf(item.getFieldValue()))){
                onLookupSelected(new LookupSelectedEvent(0L, item.getFieldName(), result));
                break;
            }
        }
    }

    private void applyUploadedFileId(String fieldName, Long attId) throws Exception {
        AppSettingFooter footer = findFooter(fieldName);
        if(footer != null){
            // Without a matching row the id is not stored in values at all.
            FooterValueHelper.setAttachmentValue(footer, values, fieldName, attId);
            view.refreshFooter(footer);
        }
    }

    @Override
    public void onLookupSelected(LookupSelectedEvent event) {
        // Each selection passes on a new empty related-fields map.
        applyLookupResult(event.getFieldName(), event.getResult(), new HashMap<String, Object>());
    }

    /**
     * Each show helper hands its Disposable to the view's loading dialog; the hide helpers ignore
     * their argument and only close the dialog.
     */
    private void showDownloadProgress(Disposable disposable) throws Exception {
        view.showLoadingDialog(view.getString(R.string.m18base_downloading), disposable);
    }
    private void hideLoadingAfterDownload(Response<ResponseBody> apiResponse) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingAfterDownloadError(Throwable error) throws Exception {
        view.hideLoading();
    }
    private void showUploadProgressForOcr(Disposable disposable) throws Exception {
        view.showLoadingDialog(view.getString(R.string.m18base_uploading), disposable);
    }

    private void hideLoadingAfterUploadResult(String s) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingAfterUploadStringError(Throwable error) throws Exception {
        view.hideLoading();
    }
    private void onSubmitSuccess(Long aLong) throws Exception {
        // A successful submit posts a loading-off event and then tells the view the save
        // succeeded.
        EventBus.getDefault().post(new LoadingStateEvent(false));
        view.showSaveSuccess();
    }
    private void showDownloadProgressForTransfer(Disposable disposable) throws Exception {
        view.showLoadingDialog(view.getString(R.string.m18base_downloading), disposable);
    }
    private void hideLoadingAfterTransfer(Response<ResponseBody> apiResponse) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingAfterTransferError(Throwable error) throws Exception {
        view.hideLoading();
    }

    private void showUploadProgress(Disposable disposable) throws Exception {
        view.showLoadingDialog(view.getString(R.string.m18base_uploading), disposable);
    }

    private void hideLoadingAfterUpload(Long load) throws Exception {
        view.hideLoading();
    }

    private void hideLoadingAfterUploadError(Throwable error) throws Exception {
        view.hideLoading();
    }
}
