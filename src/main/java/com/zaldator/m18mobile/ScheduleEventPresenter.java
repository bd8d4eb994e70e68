/*
 * Drives a schedule-event editing screen for a ScheduleEventFragment. loadEventData fetches app
 * settings (form header and footer fields) and event types together, builds the event Entity from
 * an existing event, a header template or stored defaults, and applies defaults. It then resolves
 * attendee and footer lookup descriptions before reporting the result to the view. The public
 * fields (appSetting, entity, attendees, eventTypes, allDayEvent, timeZoneRequired, startDate,
 * endDate, status, moduleRight) are shared state that later calls read, so findFooter,
 * visibleFooters and applyFieldChange assume loading has finished and appSetting is set. Field
 * edits pass through applyFieldChange, which validates dates, writes the entity and footer
 * display, and cascades all-day and event-type changes through setFieldValue. Save, delete,
 * template, upload and download calls are RxJava chains that observe on the view's UI scheduler
 * for progress, errors and refreshes.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.Entity;
import com.zaldator.m18base.model.ModuleRight;
import com.zaldator.m18base.model.Table;
import com.zaldator.m18base.model.appsetting.AppSetting;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.appsetting.AppSettingHeader;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18base.model.searchbean.single.Template;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.fragment.ScheduleEventFragment;
import com.zaldator.m18schedule.model.EventDefaultData;
import com.zaldator.m18schedule.model.SchEventAtt;
import com.zaldator.m18schedule.model.ScheduleEventType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;

public class ScheduleEventPresenter implements ScheduleEventContract {
    /**
     * The fragment that receives every UI call; callbacks running on the UI scheduler use it for
     * progress, errors and refreshes.
     */
    public ScheduleEventFragment view;
    /**
     * Zero marks a new event. loadDefaultsStep fetches the existing event when the id is positive,
     * a successful save stores the returned id here, and a successful delete resets it to zero.
     */
    public long eventId = 0;
    /**
     * Creator of the loaded event, parsed from the main record in applyEntityDefaults. canDelete
     * and canSave compare it with currentUid to decide whether the rights for other users' events
     * apply.
     */
    public long createUid = 0;
    /**
     * Session user id, captured at the start of loadEventData.
     */
    public long currentUid = 0;
    /**
     * Event status taken from the main record. canDelete and canSave allow changes for "N" and
     * "R", while "I" and "Y" depend on module rights. It starts as "N", so a new event counts as
     * editable.
     */
    public String status = "N";

    /**
     * Header and footer definitions set by parseSettingResponse; the footers are the form fields
     * that findFooter searches and visibleFooters filters.
     */
    public AppSetting appSetting;
    /**
     * The event being edited: one main "schevent" record plus sub tables. The parse and apply
     * methods replace it during loading or template selection.
     */
    public Entity entity;
    /**
     * Created in onCreate, so it exists before any load; holds the default dates, times, time
     * zones, attendee ids and the default event entity.
     */
    public EventDefaultData defaultData;
    /**
     * Attendee rows shown by the view. loadAttendees fills them, attendee lookups extend them,
     * removeAttendee shrinks them, and the save request sends them.
     */
    public List<SchEventAtt> attendees;
    /**
     * Event types from parseEventTypes, led by a blank entry. applyEntityDefaults and
     * applyFieldChange search it by id.
     */
    public List<ScheduleEventType> eventTypes;
    /**
     * Rights read from the view's ScheduleCache in loadEventData; canSave returns false while it
     * is null.
     */
    public ModuleRight moduleRight;

    /**
     * Last non-empty JSON text given to applyEntityTemplate or applyEntityDirect; saveEvent passes
     * it to buildSaveRequest.
     */
    public String templateCode;

    /**
     * Whether the selected event type needs time zones; visibleFooters shows the sdTimeZone and
     * edTimeZone footers only while it is true.
     */
    public boolean timeZoneRequired = false;
    /**
     * Whether the event is all day; it hides the start and end time footers and decides how date
     * footers are formatted.
     */
    public boolean allDayEvent = false;
    /**
     * Set by visibleFooters when some footer name contains "startTime" (or "endTime" for the next
     * field). applyFieldChange reads them when all-day toggles, to decide which date footers to
     * reformat.
     */
    public boolean hasStartTime = false;
    public boolean hasEndTime = false;
    /**
     * Working dates as "yyyy-MM-dd" text. onCreate sets them from arguments, date edits in
     * applyFieldChange overwrite them, and applyEntityDefaults copies them into the main record.
     */
    public String startDate = DateFormatter.formatNow("yyyy-MM-dd");
    public String endDate = DateFormatter.formatNow("yyyy-MM-dd");

    public ScheduleEventPresenter(ScheduleEventFragment view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle arguments) {
        // Start and end date each fall back to today when the argument is absent; eventId falls
        // back to zero, which makes the screen a new event.
        String nowDate = DateFormatter.formatNow("yyyy-MM-dd");
        eventId = arguments.getLong("eventId", 0);
        defaultData = new EventDefaultData();
        startDate = arguments.getString("defaultStartDate", nowDate);
        endDate = arguments.getString("defaultEndDate", nowDate);

        // The same dates go into defaultData so later default handling sees the dates the screen
        // was opened with; Bundle.getLongArray yields null when "defaultAttIds" is absent.
        defaultData.setDefaultStartDate(arguments.getString("defaultStartDate", nowDate));
        defaultData.setDefaultEndDate(arguments.getString("defaultEndDate", nowDate));
        defaultData.setDefaultAttIds(arguments.getLongArray("defaultAttIds"));
    }

    /**
     * Acts only on the attendee field that addAttendee opens; events for other fields are ignored.
     * Selected users already in attendees are dropped and the rest are appended. Example:
     * attendees with uids 5 and 7 and a selection of 7 and 9: 7 is removed from the results and
     * only 9 is added.
     */
    @Override
    public void onLookupSelected(FilterEvent lookupEvent) {
        if (lookupEvent.getFieldName().equals("scheventatt.attandeeUid")) {
            List<LookupResult> results = lookupEvent.getResults();
            // Created on first use so the merge below and refreshAttendees never see a null list.
            if (attendees == null) {
                attendees = new ArrayList<>();
            }
            if (!CollectionUtils.isEmpty(results)) {
                if (!CollectionUtils.isEmpty(attendees)) {
                    for(SchEventAtt attendee : attendees) {
                        // The iterator lets duplicates be removed during the scan. The removal
                        // changes the event's own results list, which the append loop below then
                        // reads.
                        Iterator<LookupResult> iterator = results.iterator();
                        while(iterator.hasNext()) {
                            LookupResult result = iterator.next();
                            if (result.getKeyId() == attendee.getAttandeeUid()) {// already in list
                                iterator.remove();
                            }
                        }
                    }
                }

                // Each remaining selection becomes a new attendee carrying the lookup's key id,
                // code and description.
                for(LookupResult result : results) {
                    SchEventAtt attendee = new SchEventAtt();
                    attendee.setAttandeeUid(result.getKeyId());
                    attendee.setCode(result.getStCode());
                    attendee.setDesc(result.getStDesc());
                    attendees.add(attendee);
                }
            }

            // Runs for every attendee-field event, even when nothing was added.
            view.refreshAttendees();
        }
    }

    /**
     * The checks run in order. Events with an id of zero or below are refused first. Another
     * user's event then needs the delete-other right. Finally status decides: "N" or "R" allow
     * deletion, "Y" needs the delete-approved right, and any other value, such as "I", refuses.
     * moduleRight must already be set by loadEventData when either right is consulted.
     */
    @Override
    public boolean canDelete() {
        if (eventId <= 0) { //   a new event
            return false;
        }

        if (currentUid != createUid && !moduleRight.isDeleteOther()) {
            return false;
        }

        if (TextUtils.isEmpty(status)) {
            return false;
        }

        if (status.equals("N") || status.equals("R")) {
            return true;
        }

        if (status.equals("Y")) {
            if (moduleRight.isDeleteApv()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a lookup request from the footer's label, field name, lookup type and format id and
     * hands it to the view to open.
     */
    @Override
    public void openFooterLookup(AppSettingFooter footer) {
        FilterConfig filterConfig = new FilterConfig(footer.getFieldLabel(), footer.getFieldName(),
                footer.getLookupType(), footer.getLookupFormatId());
        view.openLookup(filterConfig);
    }

    /**
     * Queries the lookup type for the row whose id equals the given id, asking for lookup fields
     * and descriptions. It emits the first parsed row, or completes without items when nothing
     * matches, on the io scheduler.
     */
    public final Observable<LookupResult> lookupById(String lookupType, long id) {
        return HttpRequest
                .request(lookupType, "lookupField=true&fieldDesc=true&conds=id=equal=" + id)
                .flatMap(resp -> {
                    LookupResult found = parseLookupResult(resp);
                    // Not found is signalled by an empty Observable because RxJava 2 does not
                    // allow null emissions; loadFooterLookups turns that emptiness into true with
                    // defaultIfEmpty.
                    return found == null ? Observable.<LookupResult>empty() : Observable.just(found);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Re-parses the response with Feature.OrderedField so key order is kept, and reads
     * "formatFieldDesc" as an ordered field-to-description map. SearchBean.parseArray then maps
     * each row of "values" into a LookupResult; returns null when no row results.
     */
    private LookupResult parseLookupResult(JSONObject resp) throws Exception {
        Map<String, Object> jsonObject = JSON.parseObject(resp.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        LinkedHashMap<String, String> fieldDescJson = JSON.parseObject(JSON.toJSONString(jsonObject.get("formatFieldDesc")), new TypeReference<LinkedHashMap<String, String>>() {
        });

        List<LookupResult> lookupResultList = SearchBean.parseArray(((JSONArray) jsonObject.get("values")), fieldDescJson, LookupResult.class);

        return CollectionUtils.isEmpty(lookupResultList) ? null : lookupResultList.get(0);
    }

    /**
     * Reads the file bytes from the local path when uri is non-empty, and otherwise through
     * FileOpener from the Content object. It then uploads them with AttachApi.uploadImage, and the
     * string the upload emits becomes the footer value through updateFooterText.
     */
    @SuppressLint("checkResult")
    @Override
    public void uploadFile(String fieldName, Content content, String uri) {
        byte[] bytes;
        if (uri != null && !uri.isEmpty()) {
            bytes = FileOpener.readBytes(view.getContext(), android.net.Uri.fromFile(new java.io.File(uri)));
        } else {
            bytes = FileOpener.readBytes(view.getContext(), content.d());
        }

        // only file names shorter than 200 characters are uploaded
        if (content.b().length() < 200) {
            // Progress is shown on subscribe together with the disposable. dismissProgress is
            // called on success, on error and again in doFinally, so the view receives it more
            // than once per upload.
            AttachApi.uploadImage(bytes, content.b())
                    .observeOn(view.getSchedulers().ui())
                    .compose(SchedulerProvider3.main()).doOnSubscribe(this::showUploadProgressAgain)
                    .doOnNext(this::onUploadDone)
                    .doOnError(this::onUploadError)
                    .doFinally(view::dismissProgress)
                    .subscribe(id -> updateFooterText(fieldName, id), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Failures reach the user as the throwable's message.
                            view.showError(throwable.getMessage());
                        }
                    });
        } else {
            view.showError(view.getString(R.string.m18base_file_name_too_long));
        }
    }

    private void showUploadProgressAgain(Disposable disposable) throws Exception {
        view.showProgress(view.getString(R.string.m18base_uploading), disposable);
    }

    /**
     * Dismisses on the emitted result; doFinally dismisses again afterwards.
     */
    private void onUploadDone(String response) throws Exception {
        view.dismissProgress();
    }

    private void onUploadError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    /**
     * Stores the uploaded string in the footer and shows the field name as its description. It
     * then writes the value through setFieldValue, which goes through applyFieldChange and
     * refreshes the footer once before the refresh here. fieldName must match a footer, because
     * the footer returned by findFooter is used directly.
     */
    private void updateFooterText(String fieldName, String value) throws Exception {
        AppSettingFooter footer = findFooter(fieldName);
        footer.setValue(value);
        footer.setdDesc(fieldName);
        setFieldValue(fieldName, value);
        view.refreshFooter(footer);
    }

    /**
     * Recomputes screen state from the first main-table record: the time-zone requirement from its
     * event type, the all-day flag, the creator and the status. It also pushes the presenter's
     * startDate and endDate into the record. Both flags are reset first, so a record without these
     * keys leaves them false. Always returns true so it can sit in a map step.
     */
    public final boolean applyEntityDefaults() {
        timeZoneRequired = false;
        allDayEvent = false;

        // entity must be non-null here. A missing or empty main table skips the record handling
        // but still applies footer defaults.
        Table mainTable = entity.getMainTable();
        if (mainTable != null && !CollectionUtils.isEmpty(mainTable.getTableValues())) {
            Map<String, Object> record = mainTable.getTableValues().get(0);
            if (record.containsKey("schEventTypeId") && record.get("schEventTypeId") != null) {
                // The id is turned into text first so any numeric type from JSON parses. Example:
                // a stored 12 becomes "12" and then 12, and the event type with id 12 supplies the
                // flag. An id of zero or below leaves timeZoneRequired false.
                long typeId = Long.valueOf(String.valueOf(record.get("schEventTypeId")));
                if (typeId > 0 && !CollectionUtils.isEmpty(eventTypes)) {
                    for(ScheduleEventType eventType : eventTypes) {
                        if (eventType.getId() == typeId) {
                            timeZoneRequired = eventType.isTimeZoneRequired();
                            break;
                        }
                    }
                }
            }

            if (record.containsKey("allDayEvent")) {
                // The stored value must be a Boolean; a null entry would fail unboxing and any
                // other type would fail the cast.
                allDayEvent = (Boolean) record.get("allDayEvent");
            }

            // Only existing keys are overwritten, and they take the presenter's dates. A loaded
            // event therefore carries the dates from the opening arguments or the latest edits
            // rather than the ones the record held.
            if (record.containsKey("startDate")) {
                record.put("startDate", startDate);
            }

            if (record.containsKey("endDate")) {
                record.put("endDate", endDate);
            }

            if (record.containsKey("createUid")) {
                // Parsed through text, so a null entry becomes "null" and raises
                // NumberFormatException.
                createUid = Long.parseLong(String.valueOf(record.get("createUid")));
            }

            if (record.containsKey("status")) {
                // A null entry becomes the text "null", which matches no status in canDelete or
                // canSave and so refuses both for existing events.
                status = String.valueOf(record.get("status"));
            }
        }

        // Runs after the record pass, even when the main table is empty.
        EventEntityHelper.applyFooterDefaults(appSetting, entity);

        return true;
    }

    /**
     * Downloads from the image servlet using the footer's value as code and hands the response to
     * saveExportedFile. Progress and dismissal follow the same pattern as the uploads.
     */
    @SuppressLint("checkResult")
    @Override
    public void downloadAttachment(AppSettingFooter footer) {
        AttachApi.download("jsf/imageServlet?code=" + footer.getValue())
                .observeOn(view.getSchedulers().ui()).compose(SchedulerProvider3.main())
                .doOnSubscribe(this::showDownloadProgressAgain).doOnNext(this::onExportResponse)
                .doOnError(this::onExportError)
                .doFinally(view::dismissProgress)
                .subscribe(response -> saveExportedFile(response), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }


    /**
     * Progress and dismissal hooks for the downloadFileById chain.
     */
    private void showDownloadProgress(Disposable disposable) throws Exception {
        view.showProgress(view.getString(R.string.m18base_downloading), disposable);
    }

    private void onDownloadResponse(Response<ResponseBody> response) throws Exception {
        view.dismissProgress();
    }

    private void onDownloadError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    /**
     * Names the file from the URL-decoded "filename" header, reduced to its last path segment by
     * baseFileName, and falls back to a timestamp when that is empty. It then writes the body
     * through FileDownloader and asks the view to show the file. A missing body raises
     * RxApiException 400, which reaches the subscriber's error consumer.
     */
    private void saveDownloadedFile(Response<ResponseBody> response) throws Exception {
        String fileName = baseFileName(URLDecoder.decode(response.headers().get("filename"), "UTF-8"));

        if (TextUtils.isEmpty(fileName)) {
            // Example: a header of "docs/.." has ".." as its last segment, which baseFileName
            // turns into "", so the timestamp is used.
            fileName = DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss");
        }

        ResponseBody payload = response.body();

        if (payload == null) {
            throw new RxApiException(400, "ResponseBody is null");
        }
        view.showFile(FileDownloader.saveToFile(view.getContext(), payload.byteStream(), fileName));
    }

    @Override
    public List<SchEventAtt> getAttendees() {
        return attendees;
    }

    @SuppressLint("checkResult")
    @Override
    public void downloadFileById(AppSettingFooter footer) {
        // The footer value must be a Long for this cast. The response goes to saveDownloadedFile,
        // which names the file from the "filename" header.
        DownloadApi.download((Long) footer.getValue())
                .observeOn(view.getSchedulers().ui())
                .compose(SchedulerProvider3.main()).doOnSubscribe(this::showDownloadProgress)
                .doOnNext(this::onDownloadResponse)
                .doOnError(this::onDownloadError)
                .doFinally(view::dismissProgress)
                .subscribe(response -> saveDownloadedFile(response), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    /**
     * Does nothing when the selection carries no template. Otherwise it fetches the template,
     * rebuilds entity through parseTemplateJson, re-derives the flags with applyEntityDefaults,
     * reloads attendees and then footer lookups, and finally asks the view to redraw. Each flatMap
     * stage starts only after the previous one emits, so each step sees the fields the one before
     * it set. templateCode is not changed on this path.
     */
    @SuppressLint("checkResult")
    @Override
    public void applyTemplate(TemplateSelectedEvent selectedEvent) {
        Template template = selectedEvent.getResult();
        if (template != null) {
            RxFactory.fetchTemplate(template.getKeyId())
                    .map(this::parseTemplateJson)
                    .map(this::applyTemplateDefaults)
                    .flatMap(this::loadTemplateLookups)
                    .flatMap(this::loadTemplateFooters)
                    .observeOn(view.getSchedulers().ui())
                    .compose(SchedulerProvider3.main())
                    .doOnSubscribe(this::showTemplateProgress)
                    .doOnNext(this::onTemplateApplied)
                    .doOnError(this::onTemplateError)
                    .doFinally(view::dismissProgress)
                    .subscribe(result -> onTemplateDone(result), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            view.showError(throwable.getMessage());
                        }
                    });
        }
    }

    private void showDownloadProgressAgain(Disposable disposable) throws Exception {
        view.showProgress(view.getString(R.string.m18base_downloading), disposable);
    }

    /**
     * Dismissal hooks for the downloadAttachment chain.
     */
    private void onExportResponse(Response<ResponseBody> response) throws Exception {
        view.dismissProgress();
    }

    private void onExportError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    /**
     * Takes the file name from the quoted part of the URL-decoded Content-Disposition header,
     * falling back to a timestamp. The substring runs from just after the first double quote to
     * one character before the end, which expects the closing quote as the last character.
     * Example: attachment; filename="r.pdf" has its first quote at index 21, giving substring(22,
     * length - 1) = "r.pdf".
     */
    private void saveExportedFile(Response<ResponseBody> response) throws Exception {
        String contentDisposition = response.headers().get("Content-Disposition");
        String fileName = DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss");
        if (contentDisposition != null) {
            contentDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
            // Without any quote, indexOf gives -1, so the substring starts at 0 and keeps the
            // whole header minus its last character.
            String headerName = baseFileName(contentDisposition.substring(contentDisposition.indexOf('\"') + 1, contentDisposition.length() - 1));
            if (!TextUtils.isEmpty(headerName)) {
                fileName = headerName;
            }
        }

        ResponseBody payload = response.body();

        if (payload == null) {
            throw new RxApiException(400, "ResponseBody is null");
        }

        view.showFile(FileDownloader.saveToFile(view.getContext(), payload.byteStream(), fileName));
    }

    /**
     * Keeps only the text after the last slash or backslash, so only a final name segment reaches
     * FileDownloader, and maps "." and ".." to "" so callers fall back to a timestamp. Example:
     * "a/b\c.pdf" has its last separator at index 3, giving "c.pdf". "r.pdf" has none, max(-1, -1)
     * + 1 = 0, so the whole name is kept.
     */
    private static String baseFileName(String name) {
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }

    /**
     * Builds appSetting from the response's "code", "data.header" and "data.footer". Each footer
     * whose name contains "startDate" gets lookup type "ALL" when any footer name contains
     * "startTime"; "endDate" and "endTime" pair the same way. The flags here are locals that
     * shadow the fields, so the fields stay for visibleFooters to set. A result code of 1 throws
     * RxApiException after appSetting is assigned, which ends loadEventData with that message.
     */
    private Boolean parseSettingResponse(JSONObject obj) throws Exception {
        int resultCode = Integer.parseInt(obj.getString("code"));
        JSONObject dataObj = obj.getJSONObject("data");

        JSON headerJson = dataObj.getJSONObject("header");
        JSON footerJson = dataObj.getJSONArray("footer");

        AppSettingHeader header = JSON.parseObject(headerJson.toJSONString(), AppSettingHeader.class);
        List<AppSettingFooter> footers = JSON.parseArray(footerJson.toJSONString(), AppSettingFooter.class);


        boolean hasStartTime = false;
        boolean hasEndTime = false;
        for(AppSettingFooter footer : footers) {
            if (footer.getFieldName().contains("startDate")) {
                for(AppSettingFooter footer1: footers) {
                    if (footer1.getFieldName().contains("startTime")) {
                        hasStartTime = true;
                        break;
                    }
                }
                if (hasStartTime) {//update lookuptype
                    footer.setLookupType("ALL");
                }
            } else if (footer.getFieldName().contains("endDate")) {
                for(AppSettingFooter footer1: footers) {
                    if (footer1.getFieldName().contains("endTime")) {
                        hasEndTime = true;
                        break;
                    }
                }
                if (hasEndTime) {//update lookuptype
                    footer.setLookupType("ALL");
                }
            }
        }

        appSetting = new AppSetting(resultCode, footers, header);

        if (appSetting.getCode() == 1) {
            if (view.getContext().getPackageName().contains("m18")) {
                throw new RxApiException(400, view.getString(R.string.m18schedule_error_without_app_setup, "M18"));
            } else {
                throw new RxApiException(400, view.getString(R.string.m18schedule_error_without_app_setup, "aiM18"));
            }
        }

        return true;
    }

    /**
     * Parses the "result" array into event types and treats a null parse as an empty list. It then
     * puts a type with empty code and description at index 0, ahead of the fetched ones. Always
     * returns true for the zip combiner.
     */
    private Boolean parseEventTypes(JSONObject response) throws Exception {
        List<ScheduleEventType> types = null;

        JSONObject jsonObject = JSON.parseObject(response.toJSONString());
        JSONArray resultArray = jsonObject.getJSONArray("result");
        types = JSON.parseArray(resultArray.toString(), ScheduleEventType.class);
        if (types == null) {
            types = new ArrayList<>();
        }

        ScheduleEventType type = new ScheduleEventType();
        type.setCode("");
        type.setDescription("");
        types.add(0, type);

        eventTypes = types;
        return true;
    }

    /**
     * Converts a template's "jsonMain", "jsonFooter" and "jsonRemark" into a new Entity that
     * replaces entity. A nested "other" object in each is merged into its parent and removed.
     * Every footer row becomes a row of the "scheventatt" sub table, and remark keys of the form
     * table.column are routed into the main record or a sub table.
     */
    private Boolean parseTemplateJson(JSONObject params) throws Exception {
        //here parse jsonObject in parameters to entity
        JSONObject mainJson = params.getJSONObject("jsonMain");
        if (mainJson.containsKey("other") && mainJson.get("other") instanceof JSONObject) {
            mainJson.putAll(mainJson.getJSONObject("other"));
            mainJson.remove("other");
        }

        // The footer objects are changed in place, so the same objects later serve as the attendee
        // rows.
        JSONArray footerJsonArray = params.getJSONArray("jsonFooter");
        for (int i = 0; i < footerJsonArray.size(); i++) {
            JSONObject footerJson = footerJsonArray.getJSONObject(i);
            if (footerJson.containsKey("other") && footerJson.get("other") instanceof JSONObject) {
                footerJson.putAll(footerJson.getJSONObject("other"));
                footerJson.remove("other");
            }
        }

        JSONObject remarkJson = params.getJSONObject("jsonRemark");
        if (remarkJson.containsKey("other") && remarkJson.get("other") instanceof JSONObject) {
            remarkJson.putAll(remarkJson.getJSONObject("other"));
            remarkJson.remove("other");
        }

        Map<String, Table> subTableMap = new HashMap<>();//tablename ~ table
        //add scheventatt from jsonFooter
        Table attTable = new Table();
        attTable.setTableName("scheventatt");
        List<Map<String, Object>> attendeeValues = new ArrayList<>();
        for (int i = 0; i < footerJsonArray.size(); i++) {//add attandee from footer
            JSONObject attObj = footerJsonArray.getJSONObject(i);
            attendeeValues.add(attObj);
        }
        attTable.setTableValues(attendeeValues);
        subTableMap.put(attTable.getTableName(), attTable);

        //here parse jsonRemark;
        String[] keys = remarkJson.keySet().toArray(new String[0]);
        // The keys were copied to an array first because the loop removes and re-puts entries in
        // remarkJson, which would break iteration over its live key set.
        for (String key : keys) {
            if (key.contains(".")) {
                Object value = remarkJson.get(key);
                // A nested object is replaced by its "id" when it has one. Without "id", the key
                // is dropped from remarkJson but the object itself is still written below.
                if (value instanceof JSONObject) {
                    remarkJson.remove(key);
                    JSONObject valueJson = (JSONObject) value;
                    if (valueJson.containsKey("id")) {
                        value = valueJson.get("id");
                        remarkJson.put(key, value);
                    }
                }
                // Splits at the first dot only: "a.b.c" goes to table "a", column "b.c", while
                // ".x" or "x." leaves an empty part and is skipped.
                int pos = key.indexOf(".");
                String tableName = key.substring(0, pos);
                String colName = key.substring(pos + 1);
                if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(colName)) {
                    // Main-table columns are copied as they are, except "desc", which is skipped,
                    // and "color", which passes through ColorFormatter.normalize as text. A null
                    // value is written to the main record.
                    if (tableName.equals("schevent")) {
                        if (!colName.equals("color")) {
                            if (!colName.equals("desc")) {
                                mainJson.put(colName, value);
                            }
                        } else {
                            mainJson.put(colName, ColorFormatter.normalize(String.valueOf(value)));
                        }
                    } else {//for other table or attan.
                        // A sub table gets at most one record from remarks. An existing table
                        // receives the values in its first row, so "scheventatt.x" lands in the
                        // first footer row. An unknown table is created with one new record. Null
                        // values are not written here.
                        Map<String, Object> tableRecord = null;
                        if (subTableMap.containsKey(tableName)) {
                            Table table = subTableMap.get(tableName);
                            if (table != null && !CollectionUtils.isEmpty(table.getTableValues())) {
                                tableRecord = table.getTableValues().get(0);
                            }
                        } else {//new table , new record
                            Table table = new Table();
                            tableRecord = new HashMap<>();
                            table.setTableName(tableName);
                            List<Map<String, Object>> tableValues = new ArrayList<>();
                            tableValues.add(tableRecord);
                            table.setTableValues(tableValues);
                            subTableMap.put(tableName, table);
                        }

                        if (tableRecord != null && value != null) {
                            tableRecord.put(colName, value);
                        }
                    }
                }
            }
        }


        Table mainTable = new Table();
        mainTable.setTableName("schevent");
        List<Map<String, Object>> mainTableValues = new ArrayList<>();
        mainTableValues.add(mainJson);
        mainTable.setTableValues(mainTableValues);

        Entity entity = new Entity();
        entity.setModuleType("schEvent");
        entity.setMainTableName(mainTable.getTableName());
        entity.setMainTable(mainTable);
        // Names and tables both come from the same unchanged HashMap, so the two lists line up
        // position by position even though their order is not fixed.
        entity.setSubTableNames(new ArrayList<>(subTableMap.keySet()));
        entity.setSubTables(new ArrayList<>(subTableMap.values()));
        this.entity = entity;

        return true;
    }

    /**
     * Same conversion as parseTemplateJson; loadDefaultsStep uses it for the template named in the
     * app setting header.
     */
    private Boolean parseEntityJson(JSONObject params) throws Exception {
        //here parse jsonObject in parameters to entity
        JSONObject mainJson = params.getJSONObject("jsonMain");
        if (mainJson.containsKey("other") && mainJson.get("other") instanceof JSONObject) {
            mainJson.putAll(mainJson.getJSONObject("other"));
            mainJson.remove("other");
        }

        JSONArray footerJsonArray = params.getJSONArray("jsonFooter");
        for (int i = 0; i < footerJsonArray.size(); i++) {
            JSONObject footerJson = footerJsonArray.getJSONObject(i);
            if (footerJson.containsKey("other") && footerJson.get("other") instanceof JSONObject) {
                footerJson.putAll(footerJson.getJSONObject("other"));
                footerJson.remove("other");
            }
        }

        JSONObject remarkJson = params.getJSONObject("jsonRemark");
        if (remarkJson.containsKey("other") && remarkJson.get("other") instanceof JSONObject) {
            remarkJson.putAll(remarkJson.getJSONObject("other"));
            remarkJson.remove("other");
        }

        Map<String, Table> subTableMap = new HashMap<>();//tablename ~ table
        //add scheventatt from jsonFooter
        Table attTable = new Table();
        attTable.setTableName("scheventatt");
        List<Map<String, Object>> attendeeValues = new ArrayList<>();
        for (int i = 0; i < footerJsonArray.size(); i++) {//add attandee from footer
            JSONObject attObj = footerJsonArray.getJSONObject(i);
            attendeeValues.add(attObj);
        }
        attTable.setTableValues(attendeeValues);
        subTableMap.put(attTable.getTableName(), attTable);

        //here parse jsonRemark;
        String[] keys = remarkJson.keySet().toArray(new String[0]);
        for (String key : keys) {
            if (key.contains(".")) {
                Object value = remarkJson.get(key);
                if (value instanceof JSONObject) {
                    remarkJson.remove(key);
                    JSONObject valueJson = (JSONObject) value;
                    if (valueJson.containsKey("id")) {
                        value = valueJson.get("id");
                        remarkJson.put(key, value);
                    }
                }
                int pos = key.indexOf(".");
                String tableName = key.substring(0, pos);
                String colName = key.substring(pos + 1);
                if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(colName)) {
                    if (tableName.equals("schevent")) {
                        if (!colName.equals("color")) {
                            if (!colName.equals("desc")) {
                                mainJson.put(colName, value);
                            }
                        } else if (!colName.equals("desc")) {
                            mainJson.put(colName, ColorFormatter.normalize(String.valueOf(value)));
                        }
                    } else {//for other table or attan.
                        Map<String, Object> tableRecord = null;
                        if (subTableMap.containsKey(tableName)) {
                            Table table = subTableMap.get(tableName);
                            if (table != null && !CollectionUtils.isEmpty(table.getTableValues())) {
                                tableRecord = table.getTableValues().get(0);
                            }

                        } else {//new table , new record
                            Table table = new Table();
                            tableRecord = new HashMap<>();
                            table.setTableName(tableName);
                            List<Map<String, Object>> tableValues = new ArrayList<>();
                            tableValues.add(tableRecord);
                            table.setTableValues(tableValues);
                            subTableMap.put(tableName, table);
                        }

                        if (tableRecord != null && value != null) {
                            tableRecord.put(colName, value);
                        }
                    }
                }
            }
        }


        Table mainTable = new Table();
        mainTable.setTableName("schevent");
        List<Map<String, Object>> mainTableValues = new ArrayList<>();
        mainTableValues.add(mainJson);
        mainTable.setTableValues(mainTableValues);

        Entity entity = new Entity();
        entity.setModuleType("schEvent");
        entity.setMainTableName(mainTable.getTableName());
        entity.setMainTable(mainTable);
        entity.setSubTableNames(new ArrayList<>(subTableMap.keySet()));
        entity.setSubTables(new ArrayList<>(subTableMap.values()));
        this.entity = entity;

        return true;
    }

    /**
     * Replaces entity with the default event entity held by defaultData, which applyEntityTemplate
     * sets when given non-empty text.
     */
    private Boolean loadDefaultEntity(Boolean result) throws Exception {
        entity = defaultData.getDefaultEventEntity();
        return true;
    }

    /**
     * For non-empty JSON text, records it as templateCode, parses it into a new Entity, stores
     * that as defaultData's default event entity and saves the defaults. Empty text changes
     * nothing.
     */
    private Boolean applyEntityTemplate(String template) throws Exception {
        if (!template.isEmpty()) {
            //save to local as default template
            templateCode = template;
            Entity entity = new Entity();
            EntityJsonParser.parse(entity, template);
            defaultData.setDefaultEventEntity(entity);
            EventEntityHelper.saveDefaults(defaultData);
        }

        return true;
    }

    /**
     * Always replaces entity: with the parsed JSON when the text is non-empty, otherwise with a
     * fresh Entity.
     */
    private Boolean applyEntityDirect(String Json) throws Exception {
        Entity entity = new Entity();
        if (!Json.isEmpty())  {
            templateCode = Json;
            EntityJsonParser.parse(entity, Json);
        }

        this.entity = entity;
        return true;
    }


    /**
     * The user id and rights are captured before the chain so the permission checks have them.
     */
    @SuppressLint("checkResult")
    @Override
    public void loadEventData() {
        currentUid = SessionUtils.getUid2();
        ScheduleCache cache = view.getCache(ScheduleCache.class);
        moduleRight = cache.getModuleRight();

        // zip waits for both the settings and the event types, each parsed on an io thread. The
        // chain then builds the entity, applies defaults, and loads attendees and footer lookups
        // in that order, because each stage reads fields the one before it set. A failure in any
        // stage reaches showLoadResult(false, message); success reaches onLoadFinished.
        Observable.zip(RxFactory.fetchSettings().map(this::parseSettingResponse).subscribeOn(Schedulers.io()),
                ScheduleApi.fetchEventTypes().map(this::parseEventTypes).subscribeOn(Schedulers.io()),
                ScheduleEventPresenter::joinResults).flatMap(this::loadDefaultsFlow)
                .map(this::applyDefaultsFlow)
                .flatMap(this::loadLookupFlow)
                .flatMap(this::loadFooterFlow)
                .observeOn(this.view.getSchedulers().ui())
                .compose(SchedulerProvider3.main()).subscribe(this::onLoadFinished, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) {
                view.showLoadResult(false, throwable.getMessage());
            }
        });
    }

    /**
     * These adapters discard the previous stage's flag so each loading step fits a map or flatMap.
     */
    private Observable<Boolean> loadLookupFlow(Boolean defaultsReady) {
        return loadAttendees();
    }

    private Observable<Boolean> loadFooterFlow(Boolean attendeesReady) {
        return loadFooterLookups();
    }

    private void onLoadFinished(Boolean success) throws Exception {
        view.showLoadResult(true, "");
    }

    private Observable<Boolean> loadDefaultsFlow(Boolean settingsReady) {
        return loadDefaultsStep();
    }

    /**
     * Chooses how entity is built, and applyEntityTemplate runs in every case. For an existing
     * event, applyEntityDirect runs beside it. Otherwise a positive header template id fetches
     * that template through parseEntityJson. Failing both, entity becomes the default entity once
     * the template step finishes. The eventId check comes first, so an existing event never uses
     * the header template.
     */
    public final Observable<Boolean> loadDefaultsStep() {
        Observable<Boolean> loadDefaultData =
                RxFactory.just(0L)
                        .map(this::applyEntityTemplate)
                        .subscribeOn(Schedulers.io());

        if (eventId > 0) {
            Observable<Boolean> fetchData =
                    RxFactory.just(eventId)
                            .map(this::applyEntityDirect)
                            .subscribeOn(Schedulers.io());
            // Both io tasks write presenter fields; the combiner only signals that both have
            // finished.
            return Observable.zip(loadDefaultData, fetchData, ScheduleEventPresenter::joinTwo)
                    .subscribeOn(Schedulers.io());
        }

        if (appSetting != null && appSetting.getHeader() != null && appSetting.getHeader().getTemplateId() > 0) {
            Observable<Boolean> fetchTemplate = RxFactory.fetchTemplate(appSetting.getHeader().getTemplateId())
                    .map(this::parseEntityJson)
                    .subscribeOn(Schedulers.io());
            return Observable.zip(loadDefaultData, fetchTemplate, ScheduleEventPresenter::joinTemplate);
        }

        return loadDefaultData.map(this::loadDefaultEntity);
    }

    private Boolean applyDefaultsFlow(Boolean defaultsReady) {
        return applyEntityDefaults();
    }

    /**
     * Resolves descriptions for footers of item type 7 whose value is positive, one lookupById
     * request each, and completes with true when all have finished. With no such footers it
     * returns true at once. A lookup with no match still yields true through defaultIfEmpty, while
     * a failed request fails the whole zip.
     */
    public final Observable<Boolean> loadFooterLookups() {
        List<Observable<Boolean>> observables = new ArrayList<>();
        List<AppSettingFooter> footers = appSetting.getFooters();
        if (!CollectionUtils.isEmpty(footers)) {
            for(AppSettingFooter footer : footers) {
                if (footer.getItemType() == 7) {
                    // The cast and the comparison need a non-null Long value on every item-type-7
                    // footer.
                    Long id = (Long) footer.getValue();
                    if (id > 0) {
                        Observable<Boolean> ob = lookupById(footer.getLookupType(), (Long) footer.getValue())
                                .map(result -> applyLookupDesc(footer, result))
                                .defaultIfEmpty(true);
                        observables.add(ob);
                    }
                }
            }
        }

        if(observables.size() > 0) {
            return Observable.zip(observables, os -> combineLookupResults(os));
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Copies the lookup description into the footer's display text; a null result leaves it
     * unchanged.
     */
    public static Boolean applyLookupDesc(AppSettingFooter footer, LookupResult lookupResult) throws Exception {
        if (lookupResult != null) {
            footer.setdDesc(lookupResult.getStDesc());
        }

        return true;
    }

    /**
     * The zip combiner ignores the individual results, which only signal completion.
     */
    public static Boolean combineLookupResults(Object[] results) throws Exception {
        return true;
    }

    /**
     * Rebuilds attendees from entity and joins their positive uids with commas, then fetches their
     * details so applyAttendeeLookup can fill codes and descriptions. Example: uids 3, 0 and 8
     * give "3,8".
     */
    public final Observable<Boolean> loadAttendees() {
        attendees = EventEntityHelper.getAttendees(entity);
        StringBuffer attendeeUids = new StringBuffer();
        for (SchEventAtt attendee : attendees) {
            if (attendee.getAttandeeUid() > 0) {
                if (attendeeUids.length() > 0) {
                    attendeeUids.append(",");
                }
                attendeeUids.append(attendee.getAttandeeUid());
            }
        }
        // without attendees the current user is looked up
        if (String.valueOf(attendeeUids).isEmpty()) {
            attendeeUids.append(SessionUtils.getUid2());
        }
        if (!TextUtils.isEmpty(attendeeUids)) {
            return RxFactory.fetchAttendees(String.valueOf(attendeeUids))
                    .map(this::applyAttendeeLookup)
                    .subscribeOn(Schedulers.io());
        }
        return Observable.just(true);
    }

    /**
     * Parses the response the same way as parseLookupResult. With no attendees, the current user
     * is added only if the lookup returns a row with that id. Otherwise each attendee takes code
     * and description from the first row with a matching key id, and attendees without a match
     * keep what they had. This runs on the io scheduler, so attendees changes off the UI thread.
     */
    private Boolean applyAttendeeLookup(JSONObject params) throws Exception {
        Map<String, Object> jsonObject = JSON.parseObject(params.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        LinkedHashMap<String, String> fieldDescJson = JSON.parseObject(JSON.toJSONString(jsonObject.get("formatFieldDesc")), new TypeReference<LinkedHashMap<String, String>>() {
        });
        List<LookupResult> lookupResultList = SearchBean.parseArray(((JSONArray) jsonObject.get("values")), fieldDescJson, LookupResult.class);

        if (attendees.isEmpty()) {
            SchEventAtt attendee = new SchEventAtt();
            attendee.setAttandeeUid(SessionUtils.getUid2());
            for(LookupResult result : lookupResultList) {
                if (attendee.getAttandeeUid() == result.getKeyId()) {
                    attendee.setCode(result.getStCode());
                    attendee.setDesc(result.getStDesc());
                    attendees.add(attendee);
                    break;
                }
            }
        } else {
            for(SchEventAtt attendee : attendees) {
                for(LookupResult result : lookupResultList) {
                    if (attendee.getAttandeeUid() == result.getKeyId()) {
                        attendee.setCode(result.getStCode());
                        attendee.setDesc(result.getStDesc());
                        break;
                    }
                }
            }

        }

        return true;
    }

    /**
     * The template pipeline reuses the normal loading steps: defaults, then attendees, then footer
     * lookups.
     */
    private Boolean applyTemplateDefaults(Boolean result) throws Exception  {
        return applyEntityDefaults();
    }

    private Observable<Boolean> loadTemplateLookups(Boolean defaultsResult) {
        Observable<Boolean> ob = loadAttendees();

        return ob;
    }

    private Observable<Boolean> loadTemplateFooters(Boolean lookupResult) {
        Observable<Boolean> ob = loadFooterLookups();

        return ob;
    }

    /**
     * Unlike the other operations, the template load uses the view's own loading indicator and
     * does not pass the disposable.
     */
    private void showTemplateProgress(Disposable disposable) throws Exception {
        view.showTemplateLoading();
    }

    private void onTemplateApplied(Boolean fooResult) throws Exception {
        view.dismissProgress();
    }

    private void onTemplateError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    /**
     * Redraws the whole form after a template has been applied.
     */
    private void onTemplateDone(Boolean result) throws Exception {
        view.refreshView();
    }

    /**
     * Does nothing unless canDelete allows it. On success eventId returns to zero, a DateEvent for
     * the end date is posted on the default EventBus, and the view closes.
     */
    @SuppressLint("checkResult")
    @Override
    public void deleteEvent() {
        if (!canDelete()) {
            return;
        }
        RxFactory.deleteById(eventId)
                .observeOn(view.getSchedulers().ui())
                .compose(SchedulerProvider3.main()).doOnSubscribe(this::showDeleteProgress)
                .doOnNext(this::onDeleteDone)
                .doOnError(this::onDeleteError)
                .doFinally(view::dismissProgress)
                .subscribe(result -> onDeleteSuccess(result), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable.getMessage());
                    }
                });
    }

    private void showDeleteProgress(Disposable disposable) throws Exception {
        view.showMessageProgress(view.getString(R.string.m18base_deleting));
    }

    private void onDeleteDone(Boolean result) throws Exception {
        view.dismissProgress();
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    private void onDeleteSuccess(Boolean result) throws Exception {
        eventId = 0;
        // The first 10 characters are the "yyyy-MM-dd" part, so endDate must be at least 10
        // characters long.
        EventBus.getDefault().post(new DateEvent(endDate.substring(0, 10)));
        view.closeView();
    }

    @Override
    public boolean isExisting() {
        return eventId > 0;
    }

    /**
     * Validation is called with an empty field name and value, so it judges the entity as it
     * stands; a failure shows the start-after-end error and sends nothing. Otherwise the request
     * is built from templateCode, entity and attendees.
     */
    @SuppressLint("checkResult")
    @Override
    public void saveEvent() {
        if (!EventEntityHelper.validateDates(entity, "", "", defaultData.getDefaultSdTimeZone(), defaultData.getDefaultEdTimeZone())) {
            view.showErrorRes(R.string.m18schedule_error_start_date_later_than_end_date);
        } else {
            RxFactory.saveEvent(EventEntityHelper.buildSaveRequest(templateCode, entity, attendees))
                    .observeOn(view.getSchedulers().ui())
                    .compose(SchedulerProvider3.main()).doOnSubscribe(this::showSaveProgress)
                    .doOnNext(this::onEventSaved)
                    .doOnError(this::onEventSaveError)
                    .doFinally(view::dismissProgress)
                    .subscribe(id -> onEventSaveSuccess(id), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            view.showError(throwable.getMessage());
                        }
                    });
        }
    }

    private void showSaveProgress(Disposable disposable) throws Exception {
        view.showMessageProgress(view.getString(R.string.m18base_saving));
    }

    private void onEventSaved(Long id) throws Exception {
        view.dismissProgress();
    }

    private void onEventSaveError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    /**
     * Storing the returned id makes isExisting true and switches canSave to the existing-event
     * rules. ScheduleRefreshEvent is posted on the default EventBus before the view is told the
     * save finished.
     */
    private void onEventSaveSuccess(Long id) throws Exception {
        eventId = id;
        EventBus.getDefault().post(new ScheduleRefreshEvent());
        view.onSaveFinished();
    }

    /**
     * Same flow as uploadFile, except that the name length is checked before any bytes are read.
     * The upload goes through AttachApi.uploadFile, and updateFooterNumber stores its Long result.
     */
    @SuppressLint("checkResult")
    @Override
    public void uploadAttachment(String fieldName, Content content, String uri) {
        // only file names shorter than 200 characters are uploaded
        if (content.b().length() < 200) {
            byte[] bytes;
            if (uri != null && !uri.isEmpty()) {
                bytes = FileOpener.readBytes(view.getContext(), android.net.Uri.fromFile(new java.io.File(uri)));
            } else {
                bytes = FileOpener.readBytes(view.getContext(), content.d());
            }
            AttachApi.uploadFile(bytes, content.b())
                    .observeOn(view.getSchedulers().ui())
                    .compose(SchedulerProvider3.main()).doOnSubscribe(this::showUploadProgress)
                    .doOnNext(this::onAttachmentUploaded)
                    .doOnError(this::onAttachmentUploadError)
                    .doFinally(view::dismissProgress)
                    .subscribe(id -> updateFooterNumber(fieldName, id), new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {
                            view.showError(throwable.getMessage());
                        }
                    });

        } else {
            view.showError(view.getString(R.string.m18base_file_name_too_long));
        }
    }

    private void showUploadProgress(Disposable disposable) throws Exception {
        view.showProgress(view.getString(R.string.m18base_uploading), disposable);
    }

    private void onAttachmentUploaded(Long id) throws Exception {
        view.dismissProgress();
    }

    private void onAttachmentUploadError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    /**
     * Stores the uploaded id as the footer value with an empty description and writes it through
     * setFieldValue under the footer's own field name. As in updateFooterText, fieldName must
     * match a footer.
     */
    private void updateFooterNumber(String fieldName, Long value) throws Exception {
        AppSettingFooter footer = findFooter(fieldName);
        footer.setValue(value);
        footer.setdDesc("");
        setFieldValue(footer.getFieldName(), value);
        view.refreshFooter(footer);
    }

    /**
     * The display text passed on is String.valueOf(value), so a null value becomes "null".
     * applyFieldChange calls this method for its cascades (times, colour, time zones), so each of
     * those also passes through validation.
     */
    @Override
    public void setFieldValue(String fieldName, Object value) {
        applyFieldChange(fieldName, value, String.valueOf(value));
        view.refreshFooter(findFooter(fieldName));
    }

    /**
     * Opens a user lookup with lookup type "schEventUser" and format id 0 on
     * "scheventatt.attandeeUid", the field name onLookupSelected checks, so chosen users are
     * merged into attendees.
     */
    @Override
    public void addAttendee() {
        FilterConfig config = new FilterConfig(view.getString(R.string.m18schedule_label_attendee), "scheventatt.attandeeUid", "schEventUser", 0L);
        view.openFieldLookup(config);
    }

    /**
     * Writes the selected row's key id as the value and its description as display text into the
     * field named by the event, then refreshes that footer again. A null result changes nothing.
     */
    @Override
    public void onAttendeeLookupResult(LookupSelectedEvent event) {
        LookupResult result = event.getResult();
        if (result != null) {
            setFieldAndRefresh(event.getFieldName(), result.getKeyId(), result.getStDesc());
            view.refreshFooter(findFooter(event.getFieldName()));
        }
    }

    /**
     * Returns the main record's "code" as text, or "" when the entity, main table, record or value
     * is missing.
     */
    @Override
    public String getEventCode() {
        String eventCode = "";
        if (entity != null && entity.getMainTable() != null
                && !CollectionUtils.isEmpty(entity.getMainTable().getTableValues())) {
            Map<String, Object> record = entity.getMainTable().getTableValues().get(0);
            if (record.containsKey("code") && record.get("code") != null) {
                eventCode = String.valueOf(record.get("code"));
            }
        }
        return eventCode;
    }

    /**
     * Opens a template search for the "schEvent" module, titled with the template label.
     */
    @Override
    public void openTemplateLookup() {

        TemplateSearchLookup templateSearchLookup = new TemplateSearchLookup(view.getString(R.string.m18schedule_label_template), "schEvent");
        view.openLookup(templateSearchLookup);
    }

    /**
     * zip combiners that drop both flags; the Booleans only signal completion, and errors pass
     * through zip on their own.
     */
    public static Boolean joinResults(Boolean first, Boolean second) throws Exception {
        return true;
    }

    public static Boolean joinTwo(Boolean first, Boolean second) throws Exception {
        return true;
    }

    public static Boolean joinTemplate(Boolean first, Boolean second) throws Exception {
        return true;
    }

    /**
     * Returns the first footer whose field name equals fieldName exactly, or null when none
     * matches, fieldName is null or there are no footers. appSetting itself must be set.
     */
    @Override
    public AppSettingFooter findFooter(String fieldName) {
        AppSettingFooter footer = null;
        if (!CollectionUtils.isEmpty(appSetting.getFooters()) && fieldName != null) {
            for(AppSettingFooter item : appSetting.getFooters()) {
                if (item.getFieldName().equals(fieldName)) {
                    footer = item;
                    break;
                }
            }
        }

        return footer;
    }

    /**
     * Works like setFieldValue, but with a caller-supplied display text instead of the value's
     * text.
     */
    public final void setFieldAndRefresh(String fieldName, Object fieldValue, String desc) {
        applyFieldChange(fieldName, fieldValue, desc);
        view.refreshFooter(findFooter(fieldName));
    }

    /**
     * Writes "" straight into the entity and skips applyFieldChange. No date validation, footer
     * display update, or all-day or type cascade happens.
     */
    @Override
    public void clearFieldValue(AppSettingFooter footer) {
        EventEntityHelper.setEntityField(entity, footer.getFieldName(), "");
    }

    /**
     * Removes by equals and refreshes only when a list exists.
     */
    @Override
    public void removeAttendee(SchEventAtt attendee) {
        if (attendee != null) {
            List<SchEventAtt> attendeeList = attendees;
            if (attendeeList != null) {
                attendeeList.remove(attendee);
                view.refreshAttendees();
            }
        }
    }

    /**
     * A missing moduleRight refuses. Only an eventId of exactly zero counts as new, and it needs
     * only the save-new right. An existing event needs the save right, plus the save-other right
     * when another user created it, and then a status rule: "N" and "R" allow, "I" needs
     * save-in-progress, "Y" needs save-approved, and anything else refuses. Example: another
     * user's "I" event needs save, save-other and save-in-progress.
     */
    @Override
    public boolean canSave() {
        if (moduleRight == null) {
            return false;
        }

        if (eventId == 0) {
            return moduleRight.isSaveNew();
        } else {
            if (!moduleRight.isSave()) {
                return false;
            }

            if (currentUid != createUid && !moduleRight.isSaveOther()) {
                return false;
            }

            if (TextUtils.isEmpty(status)) {
                return false;
            }

            if (status.equals("N") || status.equals("R")) {
                return true;
            }

            if ((status.equals("I") && moduleRight.isSaveInProgress())) {
                return true;
            }

            if (status.equals("Y") && moduleRight.isSaveApv()) {
                return true;
            }

        }

        return false;
    }

    /**
     * First pass: footers whose names contain "startDate" or "endDate" are kept, and they switch
     * to lookup type "ALL" when a matching time footer exists and the event is not all day. Time
     * footers are dropped once their flag is set. The two flags are stored in the fields for
     * applyFieldChange.
     */
    @Override
    public List<AppSettingFooter> visibleFooters() {
        List<AppSettingFooter> visibleFooters = new ArrayList<>();
        hasStartTime = false;
        hasEndTime = false;
        for (int i = 0; i < appSetting.getFooters().size(); i++) {
            AppSettingFooter footer = appSetting.getFooters().get(i);
            // A flag is set only when its date footer is reached, so a time footer listed before
            // its date footer is kept by this pass. Example: [startTime, startDate] keeps
            // startTime, because hasStartTime is still false when that footer is read.
            if (footer.getFieldName().contains("startDate")) {
                for(AppSettingFooter footer1: appSetting.getFooters()) {
                    if (footer1.getFieldName().contains("startTime")) {
                        hasStartTime = true;
                        break;
                    }
                }
                // Lookup type only moves to "ALL" here; applyFieldChange switches it back to
                // "date" when all-day is turned on.
                if (hasStartTime && !allDayEvent) {//update lookuptype
                    footer.setLookupType("ALL");
                }
                visibleFooters.add(footer);
            } else if (footer.getFieldName().contains("endDate")) {
                // hasEndTime is reset for each endDate footer, while hasStartTime is reset only
                // once at the top, so once set it stays true for the rest of the scan.
                hasEndTime = false;
                for(AppSettingFooter footer1: appSetting.getFooters()) {
                    if (footer1.getFieldName().contains("endTime")) {
                        hasEndTime = true;
                        break;
                    }
                }
                if (hasEndTime && !allDayEvent) {//update lookuptype
                    footer.setLookupType("ALL");
                }
                visibleFooters.add(footer);
            } else if ((footer.getFieldName().contains("startTime") && hasStartTime) ||
                    (footer.getFieldName().contains("endTime") && hasEndTime)){
                //do nothing , dont add item
            } else {
                visibleFooters.add(footer);
            }
        }

        // Second pass: "schevent.attachmentNo" is made read-only, the exact start and end time
        // footers stay only when the event is not all day, and the time zone footers stay only
        // while timeZoneRequired is true.
        List<AppSettingFooter> footers = new ArrayList<>();
        if (!CollectionUtils.isEmpty(visibleFooters)) {
            //here defer handle timezone and alldayevent
            for(AppSettingFooter footer: visibleFooters) {
                // The edit flag is changed on the shared footer object, so it stays off for later
                // calls.
                if (footer.getFieldName().equals("schevent.attachmentNo")) {
                    footer.setEdit(false);
                }
                if (footer.getFieldName().equals("schevent.startTime") || footer.getFieldName().equals("schevent.endTime")) {
                    if (!allDayEvent) {
                        footers.add(footer);
                    }
                } else if (footer.getFieldName().equals("schevent.sdTimeZone") || footer.getFieldName().equals("schevent.edTimeZone")) {
                    if (timeZoneRequired) {
                        footers.add(footer);
                    }
                } else {
                    footers.add(footer);
                }
            }
        }

        return footers; //filter out invisible footers
    }

    /**
     * An empty field name is ignored. Date, time and time zone changes are first checked against
     * the rest of the entity. A rejected value shows the error, redraws the footer from the
     * unchanged state and returns before anything is written. fieldValue must be non-null for
     * these checked fields and for the all-day and event-type branches.
     */
    @Override
    public void applyFieldChange(String fieldName, Object fieldValue, CharSequence displayText) {
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }

        //validate start and end when a date, time or time zone field changes
        if (fieldName.equals("schevent.startDate") || fieldName.equals("schevent.endDate") ||
                fieldName.equals("schevent.startTime") || fieldName.equals("schevent.endTime") ||
                fieldName.equals("schevent.sdTimeZone") || fieldName.equals("schevent.edTimeZone")) {
            if (!EventEntityHelper.validateDates(entity, fieldName, fieldValue.toString(), defaultData.getDefaultSdTimeZone(), defaultData.getDefaultEdTimeZone())) {
                view.showErrorRes(R.string.m18schedule_error_start_date_later_than_end_date);
                view.refreshFooter(findFooter(fieldName));//reset input
                return;
            }
        } // else don't check

        // Matched with contains, so any field name containing "startDate" or "endDate" updates the
        // working dates that applyEntityDefaults and deleteEvent read.
        if (fieldName.contains("startDate")) {
            this.startDate = String.valueOf(fieldValue);
        } else if (fieldName.contains("endDate")) {
            this.endDate = String.valueOf(fieldValue);
        }

        EventEntityHelper.setEntityField(entity, fieldName, fieldValue);
        AppSettingFooter footer = findFooter(fieldName);
        if (footer != null) {
            EventEntityHelper.updateFooterDisplay(footer, fieldValue, displayText);
        }

        if (fieldName.equals("schevent.allDayEvent")) {//change
            // Acts only on an actual change. Boolean.valueOf treats "true" in any letter case as
            // true and every other text as false. Turning all-day on resets both times to the
            // defaults through setFieldValue and shows the date footers as plain dates. Turning it
            // off restores lookup type "ALL" and shows date plus default time: startDate "D" with
            // default time "T" gives "D T". hasStartTime and hasEndTime reflect the last
            // visibleFooters run.
            if(allDayEvent != Boolean.valueOf(fieldValue.toString())) {
                allDayEvent = Boolean.valueOf(fieldValue.toString());
                if(allDayEvent) {//hide date

                    setFieldValue("schevent.startTime", defaultData.getDefaultStartTime());
                    setFieldValue("schevent.endTime", defaultData.getDefaultEndTime());

                    if(hasStartTime) {//format date
                        AppSettingFooter startDateFooter = findFooter("schevent.startDate");
                        startDateFooter.setLookupType("date");
                        startDateFooter.setdDesc(startDate);
                    }

                    if(hasEndTime) {//format date
                        AppSettingFooter endDateFooter = findFooter("schevent.endDate");
                        endDateFooter.setLookupType("date");
                        endDateFooter.setdDesc(endDate);
                    }
                } else { //show date
                    if(hasStartTime) {//format date
                        AppSettingFooter startDateFooter = findFooter("schevent.startDate");
                        startDateFooter.setLookupType("ALL");
                        startDateFooter.setdDesc(startDate+" " + defaultData.getDefaultStartTime());
                    }

                    if(hasEndTime) {//format date
                        AppSettingFooter endDateFooter = findFooter("schevent.endDate");
                        endDateFooter.setLookupType("ALL");
                        endDateFooter.setdDesc(endDate+" " + defaultData.getDefaultEndTime());
                    }
                }
            }
            // The view redraws on every all-day edit, whether or not the value changed.
            view.refreshDisplay();
        }

        // Selecting a type copies its default colour through setFieldValue. When the type's time
        // zone requirement differs from the current one, the flag flips; dropping the requirement
        // also resets both time zones to defaultData's values before the view redraws. Only the
        // first matching type is used.
        if (fieldName.equals("schevent.schEventTypeId")) {
            if (!CollectionUtils.isEmpty(eventTypes)) {
                for(ScheduleEventType eventType : eventTypes) {
                    // The value must parse as a long; a value of 12 matches the type whose id is
                    // 12.
                    if (eventType.getId() == Long.parseLong(String.valueOf(fieldValue))) {
                        setFieldValue("schevent.color", eventType.getDefColor());

                        if (eventType.isTimeZoneRequired() != timeZoneRequired) {
                            timeZoneRequired = eventType.isTimeZoneRequired();
                            if (!timeZoneRequired) {
                                setFieldValue("schevent.sdTimeZone", defaultData.getDefaultSdTimeZone());
                                setFieldValue("schevent.edTimeZone", defaultData.getDefaultEdTimeZone());
                            }
                            view.refreshDisplay();
                        }
                        break;
                    }
                }
            }
        }

    }
}
