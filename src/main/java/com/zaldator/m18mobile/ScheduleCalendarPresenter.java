/*
 * Presenter for a schedule calendar that switches between the user's own schedule and a shared
 * schedule filtered by chosen users. loadPermissions must finish first: it zips three module-right
 * checks with the event-type fetch, caches the rights, sets the access flags and picks the
 * starting mode. refreshSchedule then loads one month of events for the current mode and records a
 * per-month ScheduleStatus. It merges day markers and colours into maps that the view reads
 * through showEvents. Date, event-type and user-filter changes decide whether cached months are
 * reused, reloaded or cleared.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONReader;
import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18base.model.ModuleRight;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18networks.networkSetting.model.RxApiException;
import com.zaldator.m18schedule.R;
import com.zaldator.m18schedule.model.ScheduleEvent;
import com.zaldator.m18schedule.model.ScheduleEventType;
import com.zaldator.m18schedule.model.ScheduleEventTypeList;
import com.zaldator.m18schedule.model.ScheduleStatus;
import com.zaldator.m18schedule.model.ScheduleStatus.Status;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ScheduleCalendarPresenter implements ScheduleCalendarContract {

    public enum ScheduleMode {
        MY_SCHEDULE, SHARED_SCHEDULE;

        private ScheduleMode() {
        }
    }

    public final ScheduleCalendarView view;
    /**
     * Stays null until chooseMode runs. While it is null, isMySchedule is false, so the
     * shared-mode maps are the ones consulted.
     */
    public ScheduleMode scheduleMode;
    public List<ScheduleEventType> eventTypes;
    public ScheduleEventType selectedEventType;
    /**
     * Starts at today. refreshSchedule derives the month range to load from this day.
     */
    public CalendarDay selectedDate = CalendarDay.c(Calendar.getInstance());
    /**
     * Own-schedule events per month, keyed by the yyyy-MM string taken from the range start.
     */
    public final Map<String, List<ScheduleEvent>> myEventsByMonth = new HashMap<>();
    /**
     * Per-month request state for the own schedule. It holds the event-type code the request used
     * and the request's disposable, so stale or failed months can be detected and pending requests
     * cancelled.
     */
    public final Map<String, ScheduleStatus> myStatusByMonth = new HashMap<>();
    /**
     * Days that carry at least one own-schedule event, keyed by the millisecond value parsed from
     * a yyyy-MM-dd day string; hasEvent looks days up here.
     */
    public final Map<Long, CalendarDay> myDates = new HashMap<>();
    /**
     * Day colours used by both modes, keyed by day milliseconds. The first event to claim a day
     * keeps its colour because later events only fill missing keys.
     */
    public final HashMap<Long, String> colorByDate = new HashMap<>();
    public final Map<String, List<ScheduleEvent>> sharedEventsByMonth = new HashMap<>();
    public final Map<String, ScheduleStatus> sharedStatusByMonth = new HashMap<>();
    public final Map<Long, CalendarDay> sharedDates = new HashMap<>();
    /**
     * Null or empty means no user filter. getUserFilterText then shows the "all" label, and
     * getSelectedLookupIds returns an empty array.
     */
    public List<LookupResult> selectedLookups;
    /**
     * These access flags stay false until the permission callbacks in loadPermissions set them.
     */
    public boolean canViewMy = false;
    public boolean canViewShared = false;
    public boolean canSaveNew = false;

    public ScheduleCalendarPresenter(ScheduleCalendarView view) {
        this.view = view;
    }

    @Override
    public void onFilterResult(FilterEvent filterEvent) {
        // Only results from the schEventUser lookup are acted on; other field names are ignored.
        if (filterEvent.getFieldName().equals("schEventUser")) {
            onUserFilterChanged(filterEvent.getResults());
        }
    }

    @Override
    public boolean canSaveNew() {
        return canSaveNew;
    }

    @Override
    public boolean isMySchedule() {
        return scheduleMode == ScheduleMode.MY_SCHEDULE;
    }

    @Override
    public ArrayList<ScheduleEventType> getEventTypes() {
        if (CollectionUtils.isEmpty(eventTypes)) return new ArrayList<>();
        return new ArrayList<>(eventTypes);
    }

    @Override
    public boolean hasEvent(CalendarDay day) {
        // The key is the getTime value of day.f(), matched against the current mode's day map.
        // Before any event types are loaded the answer is always false.
        long dto = day.f().getTime();
        if (!CollectionUtils.isEmpty(eventTypes)) {
            if (scheduleMode == ScheduleMode.MY_SCHEDULE)
                return myDates.containsKey(dto);
            else
                return sharedDates.containsKey(dto);
        }
        return false;
    }

    @Override
    public List<ScheduleEventTypeList> getEventTypeList() {
        // Each entry's id is its position in eventTypes, which selectEventType takes back. The
        // label is the description with the code in parentheses, or whichever of the two is
        // present. When both are empty, as on the blank first type added by parseEventTypes, it
        // uses the "all" string. Example: description "Meeting" with code "MT" becomes
        // "Meeting(MT)".
        List<ScheduleEventTypeList> list = new ArrayList<>();
        if (eventTypes == null || eventTypes.isEmpty()) return list;
        for (int i = 0; i < eventTypes.size(); i++) {
            ScheduleEventType type = eventTypes.get(i);
            ScheduleEventTypeList typeList = new ScheduleEventTypeList();
            String code = type.getDescription();
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(type.getCode())) {
                code = view.getString(R.string.m18schedule_all);
            } else if (TextUtils.isEmpty(code)) {
                code = type.getCode();
            } else if (!TextUtils.isEmpty(type.getCode())) {
                code += "(" + type.getCode() + ")";
            }
            typeList.setCode(code);
            typeList.setId(i);
            list.add(typeList);
        }
        return list;
    }

    @Override
    public boolean canViewBoth() {
        return canViewMy && canViewShared;
    }

    @Override
    public void toggleScheduleMode() {
        // The mode switches only if the right for the target mode was granted; otherwise a
        // no-access message is shown and the mode is left alone. With the mode still null this
        // branch targets the own schedule.
        if (!isMySchedule()) {
            if (canViewMy) {
                scheduleMode = ScheduleMode.MY_SCHEDULE;
                view.updateHeader();
                view.reload();
            } else {
                view.showMessage(view.getString(R.string.m18base_error_no_access_right));
            }
        } else if (canViewShared) {
            scheduleMode = ScheduleMode.SHARED_SCHEDULE;
            view.updateHeader();
            view.reload();
        } else {
            view.showMessage(view.getString(R.string.m18base_error_no_access_right));
        }
    }

    @Override
    public void openUserLookup() {
        // Any earlier selection is passed in as a copy, so the lookup screen opens with it
        // preselected and cannot change this list in place.
        FilterConfig filterItem = new FilterConfig(view.getString(R.string.m18schedule_label_user), "schEventUser", "schEventUser", 0L);
        if (!CollectionUtils.isEmpty(selectedLookups))
            filterItem.setSelectedResults(new ArrayList<>(selectedLookups));
        view.openLookup(filterItem);
    }

    @Override
    public String getUserFilterText() {
        if (!CollectionUtils.isEmpty(selectedLookups)) {
            StringBuilder sb = new StringBuilder();
            for (LookupResult lookupResult : selectedLookups) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(lookupResult.getStDesc());
            }
            return sb.toString();
        }
        return view.getString(R.string.m18schedule_all);
    }

    @Override
    public long[] getSelectedLookupIds() {
        if (!CollectionUtils.isEmpty(selectedLookups)) {
            long[] ids = new long[selectedLookups.size()];
            for (int i = 0; i < selectedLookups.size(); i++) {
                ids[i] = selectedLookups.get(i).getKeyId();
            }
            return ids;
        }
        return new long[0];
    }

    @SuppressLint("checkResult")
    @Override
    public void loadPermissions() {
        // zip emits only after all four sources succeed. combineRights ignores their values,
        // because the real results are side effects in the map functions: access flags, cached
        // rights and the event-type list. An error from any source reports failure to the view.
        // That includes the exception chooseMode throws when neither view right is granted.
        Observable.zip(
                AttachApi.check(AttachApi.Type.M18ModuleRightCalendar)
                        .compose(view.getLifecycleProvider().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers())
                        .map(this::loadMyRight),

                AttachApi.check(AttachApi.Type.M18ModuleRightSharedSchedule)
                        .map(this::loadSharedRight)
                        .compose(view.getLifecycleProvider().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers()),

                AttachApi.check(AttachApi.Type.M18ModuleRightscheduleEvent)
                        .map(this::loadScheduleEventRight)
                        .compose(view.getLifecycleProvider().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers()),

                ScheduleApi.fetchEventTypes()
                        .map(this::parseEventTypes)
                        .compose(view.getLifecycleProvider().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers()),

                (b1, b2, b3, b4) -> combineRights(b1, b2, b3, b4)
        ).map(this::chooseMode)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onModeReady, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.onPermissionsLoaded(false, view.getString(R.string.m18base_error_no_access_right));
                    }
                });
    }

    /**
     * Parses the right, stores it in the shared ScheduleCache and sets the flag. The constant true
     * only feeds the zip.
     */
    private Boolean loadMyRight(JSONObject json) throws Exception {
        ModuleRight right = JSON.parseObject(json.toJSONString(), ModuleRight.class);
        getCache().setCalendarRight(right);
        canViewMy = right.isVisit();
        return true;
    }

    private Boolean loadSharedRight(JSONObject json) throws Exception {
        ModuleRight right = JSON.parseObject(json.toJSONString(), ModuleRight.class);
        getCache().setSharedScheduleRight(right);
        canViewShared = right.isVisit();
        return true;
    }

    private Boolean loadScheduleEventRight(JSONObject json) throws Exception {
        ModuleRight right = JSON.parseObject(json.toJSONString(), ModuleRight.class);
        getCache().setScheduleEventRight(right);
        canSaveNew = right.isSaveNew();
        return true;
    }

    /**
     * A blank type with empty code and description is put first; it stands for all types and
     * becomes the default selection. Because of that insert the list is never empty, so the
     * selection is always set here.
     */
    private Boolean parseEventTypes(JSONObject json) throws Exception {
        JSONObject parsed = JSON.parseObject(json.toJSONString());
        JSONArray array = parsed.getJSONArray("result");
        List<ScheduleEventType> list = JSON.parseArray(array.toString(), ScheduleEventType.class);
        if (list == null) list = new ArrayList<>();
        ScheduleEventType type = new ScheduleEventType();
        type.setCode("");
        type.setDescription("");
        list.add(0, type);
        eventTypes = list;
        if (!CollectionUtils.isEmpty(eventTypes))
            selectedEventType = eventTypes.get(0);
        return true;
    }

    private static Boolean combineRights(Boolean b1, Boolean b2, Boolean b3, Boolean b4) throws Exception {
        return true;
    }

    /**
     * Prefers the own schedule when both rights are granted. Throwing here sends the whole chain
     * to the error path.
     */
    private Boolean chooseMode(Boolean b) throws Exception {
        if (canViewMy) {
            scheduleMode = ScheduleMode.MY_SCHEDULE;
        } else if (canViewShared) {
            scheduleMode = ScheduleMode.SHARED_SCHEDULE;
        } else {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    private void onModeReady(Boolean b) throws Exception {
        view.onPermissionsLoaded(true, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @SuppressLint("checkResult")
    @Override
    public void refreshSchedule() {
        // Does nothing until parseEventTypes has set a type. The month key is the first seven
        // characters of the range start, its yyyy-MM part, which matches the key needsReload
        // builds with formatCalendar.
        if (selectedEventType == null) return;
        String startDate = DateFormatter.formatRangeStart(selectedDate, "yyyy-MM-dd HH:mm:ss");
        String endDate   = DateFormatter.formatRangeEnd(selectedDate, "yyyy-MM-dd HH:mm:ss");
        if (startDate.length() < 10) return;
        String month = startDate.substring(0, 7);

        if (isMySchedule()) {
            loadMyEvents(startDate, endDate, month);
        } else {
            loadSharedEvents(startDate, endDate, month);
        }
    }

    @SuppressLint("checkResult")
    public final void loadMyEvents(String startDate, String endDate, String month) {
        // LOADING is recorded with the current type code before the request starts. needsReload
        // therefore does not fire a second request for this month, and the allDone checks wait for
        // it. The disposable is kept so clearMyCaches can cancel the request.
        ScheduleStatus loading = new ScheduleStatus(Status.LOADING, selectedEventType.getCode());
        myStatusByMonth.put(month, loading);
        loading.setDisposable(ScheduleApi
                .fetchMyEvents(
                        SessionUtils.getUid2(),
                        formatDate(startDate),
                        formatDate(endDate),
                        selectedEventType.getCode()
                )
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(ScheduleCalendarPresenter::parseEvents)
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(list -> onMyEventsLoaded(month, list), new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed month is stored as FAIL so needsReload asks for it again.
                        // allDone is true only when no month in the map is still LOADING.
                        myStatusByMonth.put(month,
                                new ScheduleStatus(Status.FAIL, selectedEventType.getCode()));
                        boolean allDone = true;
                        for (ScheduleStatus st : myStatusByMonth.values()) {
                            if (st.getStatus() == Status.LOADING) { allDone = false; break; }
                        }
                        view.showLoadError(e.getMessage(), allDone);
                    }
                }));
    }

    @SuppressLint("checkResult")
    public final void loadSharedEvents(String startDate, String endDate, String month) {
        // Unlike the own-schedule path, parsing and storing happen inside map via
        // parseSharedEvents, so onNext only receives the allDone flag it computed.
        ScheduleStatus loading = new ScheduleStatus(Status.LOADING, selectedEventType.getCode());
        sharedStatusByMonth.put(month, loading);
        ScheduleApi
                .fetchSharedEvents(getSelectedLookupIds(),
                        formatDate(startDate),
                        formatDate(endDate),
                        selectedEventType.getCode()
                )
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .map(jsonStr -> parseSharedEvents(month, jsonStr))
                .subscribe(new Observer<Boolean>() {
                    // The disposable arrives here rather than from subscribe's return value, so
                    // clearSharedCaches can cancel the request through the status entry.
                    @Override public void onSubscribe(Disposable d) { loading.setDisposable(d); }
                    @Override public void onNext(Boolean allDone) {
                        view.showEvents(allDone, colorByDate);
                    }
                    @Override public void onError(Throwable e) {
                        // The month is overwritten with FAIL so needsReload returns true for it
                        // next time.
                        sharedStatusByMonth.remove(month);
                        sharedStatusByMonth.put(month, new ScheduleStatus(Status.FAIL, selectedEventType.getCode()));
                        boolean allDone = true;
                        for (ScheduleStatus st : sharedStatusByMonth.values()) {
                            if (st.getStatus() == Status.LOADING) { allDone = false; break; }
                        }
                        view.showLoadError(e.getMessage(), allDone);
                    }
                    @Override public void onComplete() {}
                });
    }

    /**
     * Events are sorted before being stored, so the cache and the view see them in start-time
     * order. The month is marked SUCCESS with the type code used, and the whole per-month map is
     * pushed to ScheduleCache. Day keys come from both fillColorsAndDates and buildDateMap.
     */
    private void onMyEventsLoaded(String month, List<ScheduleEvent> events) throws Exception {
        Collections.sort(events, EVENT_COMPARATOR);
        myEventsByMonth.remove(month);
        myEventsByMonth.put(month, events);
        myStatusByMonth.remove(month);
        myStatusByMonth.put(month, new ScheduleStatus(Status.SUCCESS, selectedEventType.getCode()));
        fillColorsAndDates(events);
        view.getCache(ScheduleCache.class).setMyEvents(myEventsByMonth);
        myDates.putAll(buildDateMap(events));
        boolean allDone = true;
        for (ScheduleStatus st : myStatusByMonth.values()) {
            if (st.getStatus() == Status.LOADING) { allDone = false; break; }
        }
        view.showEvents(allDone, colorByDate);
    }

    /**
     * Reads the response as a stream and builds one ScheduleEvent per element of the "result"
     * array. Unlike parseEvents it fills in no time zones or converted dates, so
     * fillColorsAndDates falls back to converting the UTC strings when getStartDate is null.
     */
    private Boolean parseSharedEvents(String month, String jsonStr) throws Exception {
        Log.e("count", "" + System.currentTimeMillis());
        StringReader sr = new StringReader(jsonStr);
        JSONReader jr   = new JSONReader(sr);
        List<ScheduleEvent> list = new ArrayList<>();
        jr.startObject();
        while (jr.hasNext()) {
            if (jr.readString().equals("result")) {
                jr.startArray();
                while (jr.hasNext()) {
                    list.add(jr.readObject(ScheduleEvent.class));
                }
                jr.endArray();
            }
        }
        jr.endObject();
        Log.e("count2", "" + System.currentTimeMillis());
        // After sorting, the month's events are replaced, its status set to SUCCESS with the
        // current type code, colours and shared day keys merged, and the whole per-month map
        // pushed to ScheduleCache.
        Collections.sort(list, EVENT_COMPARATOR);
        sharedEventsByMonth.remove(month);
        sharedEventsByMonth.put(month, list);
        sharedStatusByMonth.remove(month);
        sharedStatusByMonth.put(month, new ScheduleStatus(Status.SUCCESS, selectedEventType.getCode()));
        fillColorsAndDates(list);
        view.getCache(ScheduleCache.class).setSharedEvents(sharedEventsByMonth);
        boolean allDone = true;
        for (ScheduleStatus st : sharedStatusByMonth.values()) {
            if (st.getStatus() == Status.LOADING) { allDone = false; break; }
        }
        Log.e("count1", "" + System.currentTimeMillis());
        return allDone;
    }

    /**
     * Orders events by their UTC start strings, compared as text, then by code when the starts are
     * equal. Fixed-width date-time strings compare as text in time order.
     */
    public static final Comparator<ScheduleEvent> EVENT_COMPARATOR = (e1, e2) -> {
        if (!e1.getStartDateUTC().equals(e2.getStartDateUTC())) {
            return e1.getStartDateUTC().compareTo(e2.getStartDateUTC());
        }
        return e1.getCode().compareTo(e2.getCode());
    };

    /**
     * Fills a missing start or end zone with Asia/Shanghai. It then derives three string forms of
     * each date from its UTC value: the Beijing-time fields, the device's default zone, and the
     * event's own zone, which is used for getStartDate and getEndDate.
     */
    public static List<ScheduleEvent> parseEvents(JSONObject json) throws Exception {
        JSONObject parsed = JSON.parseObject(json.toJSONString());
        // 取出 result 之後，直接 parseArray(.toJSONString(), ScheduleEvent.class)
        List<ScheduleEvent> list = JSON.parseArray(
                parsed.getJSONArray("result").toJSONString(),
                ScheduleEvent.class
        );
        for (ScheduleEvent e : list) {
            if (TextUtils.isEmpty(e.getSdTimeZone()))
                e.setSdTimeZone("Asia/Shanghai");
            if (TextUtils.isEmpty(e.getEdTimeZone()))
                e.setEdTimeZone("Asia/Shanghai");
            e.setStartDateUTCBeijing(DateFormatter.toBeijingTime(e.getStartDateUTC(), "yyyy-MM-dd HH:mm:ss"));
            e.setEndDateUTCBeijing(  DateFormatter.toBeijingTime(e.getEndDateUTC(),   "yyyy-MM-dd HH:mm:ss"));
            e.setStartDateDefaultZone(DateFormatter.toDefaultZone(e.getStartDateUTC(),    "yyyy-MM-dd HH:mm:ss"));
            e.setEndDateDefaultZone(  DateFormatter.toDefaultZone(e.getEndDateUTC(),      "yyyy-MM-dd HH:mm:ss"));
            e.setStartDate(  DateFormatter.toTimeZone(e.getStartDateUTC(), e.getSdTimeZone(), "yyyy-MM-dd HH:mm:ss"));
            e.setEndDate(    DateFormatter.toTimeZone(e.getEndDateUTC(),   e.getEdTimeZone(), "yyyy-MM-dd HH:mm:ss"));
        }
        return list;
    }

    @SuppressLint("UseSparseArrays")
    public final void fillColorsAndDates(List<ScheduleEvent> events) {
        Map<Long, CalendarDay> tempMap = new HashMap<>();
        long selMs = DateFormatter.parseMillis(
                DateFormatter.formatRangeStart(selectedDate, "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd"
        );
        DateFormatter.parseMillis(DateFormatter.formatRangeEnd(selectedDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd hh:mm:ss");
        String sdStr = DateFormatter.formatRangeStart(selectedDate, "yyyy-MM-dd HH:mm:ss");
        String edStr = DateFormatter.formatRangeEnd(selectedDate, "yyyy-MM-dd HH:mm:ss");
        List<String> datesBetween = DateRangeUtils.listDates(sdStr, edStr);

        for (ScheduleEvent e : events) {
            String sd = e.getStartDate() != null ? e.getStartDate()
                    : DateFormatter.toDefaultZone(e.getStartDateUTC(), "yyyy-MM-dd HH:mm:ss");
            String ed = e.getEndDate() != null ? e.getEndDate()
                    : DateFormatter.toDefaultZone(e.getEndDateUTC(),   "yyyy-MM-dd HH:mm:ss");
            String sdShort = sd.substring(0, 10);
            long SdMs = DateFormatter.parseMillis(sdShort, "yyyy-MM-dd");
            // A start before the range is moved to the range's first day, both as milliseconds and
            // as a day string, so both kinds of comparison below stay consistent.
            if (SdMs < selMs) {
                SdMs = selMs;
                sdShort = sdStr.substring(0, 10);
            }
            // The end is compared as text with the range end and cut to it, so no day past the
            // range is marked.
            if (ed.compareTo(edStr) > 0) {
                ed = edStr;
            }
            if (sdShort.compareTo(ed.substring(0, 10)) < 0) {
                String dStr = ed.substring(0, 10);
                DateFormatter.parseMillis(dStr, "yyyy-MM-dd");
                if (!colorByDate.containsKey(SdMs))
                    colorByDate.put(SdMs, e.getColor());
                for (String s : datesBetween) {
                    // The loop stops at the first day after the event's end, which expects
                    // datesBetween to be in ascending order. Days before the clamped start are
                    // skipped.
                    if (dStr.compareTo(s) >= 0) {
                        if (s.compareTo(sdShort) < 0) continue;
                        long eMs = DateFormatter.parseMillis(s, "yyyy-MM-dd");
                        if (!colorByDate.containsKey(eMs))
                            colorByDate.put(eMs, e.getColor());
                        if (!tempMap.containsKey(eMs))
                            tempMap.put(eMs, CalendarDay.d(new Date(eMs)));
                    } else {
                        break;
                    }
                }
            } else {
                if (!colorByDate.containsKey(SdMs))
                    colorByDate.put(SdMs, e.getColor());
                if (!tempMap.containsKey(SdMs))
                    tempMap.put(SdMs, CalendarDay.d(new Date(SdMs)));
            }
        }
        (isMySchedule() ? myDates : sharedDates).putAll(tempMap);
    }

    @SuppressLint("UseSparseArrays")
    public final Map<Long, CalendarDay> buildDateMap(List<ScheduleEvent> events) {
        Map<Long, CalendarDay> map = new HashMap<>();
        for (ScheduleEvent e : events) {
            String sdDate = e.getStartDateDefaultZone();
            String edDate = e.getEndDateDefaultZone();
            long sdMs = DateFormatter.parseMillis(sdDate.substring(0, 10), "yyyy-MM-dd");
            long edMs = DateFormatter.parseMillis(edDate, "yyyy-MM-dd hh:mm:ss");
            long selMs = DateFormatter.parseMillis(
                    DateFormatter.formatRangeStart(selectedDate, "yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd"
            );
            if (sdMs < selMs) {
                sdMs = DateFormatter.parseMillis(
                        DateFormatter.formatRangeStart(selectedDate, "yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd"
                );
            }
            long selEdMs = DateFormatter.parseMillis(
                    DateFormatter.formatRangeEnd(selectedDate, "yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd hh:mm:ss"
            );
            if (edMs > selEdMs) edMs = selEdMs;
            // mark every day from start to end (inclusive)
            do {
                map.put(sdMs, CalendarDay.d(new Date(sdMs)));
                sdMs += 86400000L;
            } while (sdMs <= edMs);
        }
        return map;
    }

    public final void onUserFilterChanged(List<LookupResult> lookups) {
        // Shared results depend on the chosen users, so every cached shared month, day key and
        // colour is dropped before reloading.
        selectedLookups = lookups;
        clearSharedCaches();
        view.setUserFilterText(getUserFilterText());
        view.reload();
    }

    public final boolean needsReload(CalendarDay day) {
        // Returns true when the month was never requested, was requested for a different event
        // type, or failed. A month that is LOADING or SUCCESS for the current type is reused.
        String month = DateFormatter.formatCalendar(day.e(), "yyyy-MM");
        if (isMySchedule()) {
            if (myStatusByMonth.get(month) == null) return true;
            ScheduleStatus st = myStatusByMonth.get(month);
            if (st == null) return true;
            if (st.getScheduleEventTypeCode() != null &&
                    !st.getScheduleEventTypeCode().equals(selectedEventType.getCode())) {
                return true;
            }
            return st.getStatus() == Status.FAIL;
        } else {
            if (sharedStatusByMonth.get(month) == null) return true;
            ScheduleStatus st = sharedStatusByMonth.get(month);
            if (st == null) return true;
            if (st.getScheduleEventTypeCode() != null &&
                    !st.getScheduleEventTypeCode().equals(selectedEventType.getCode())) {
                return true;
            }
            return st.getStatus() == Status.FAIL;
        }
    }

    @Override
    public void onDateSelected(CalendarDay date) {
        // The date is stored first because needsReload and the later refreshSchedule both read it.
        // Cached months are redrawn without a request.
        selectedDate = date;
        if (needsReload(date)) {
            view.reload();
        } else {
            view.showEvents(true, colorByDate);
        }
    }

    @Override
    public void onDateDeselected(DateEvent event) {
        if (selectedEventType == null) return;
        // Only the colour of that day is removed; its day key stays in the mode's date map.
        long ms = DateFormatter.parseMillis(event.getDate(), "yyyy-MM-dd");
        colorByDate.remove(ms);
    }

    @Override
    public String getSelectedTypeLabel() {
        // Falls back from description to code to the "all" string, which is what the blank first
        // type shows.
        if (selectedEventType != null) {
            String label = selectedEventType.getDescription();
            if (TextUtils.isEmpty(label)) label = selectedEventType.getCode();
            if (TextUtils.isEmpty(label)) label = view.getString(R.string.m18schedule_all);
            return label;
        }
        return "";
    }

    @Override
    public void selectEventType(int position) {
        // Ignores positions past the end of the list and reselection of the same instance, which
        // avoids a pointless reload that would also wipe every cache.
        if (CollectionUtils.isEmpty(eventTypes) || eventTypes.size() < position + 1) return;
        ScheduleEventType t = eventTypes.get(position);
        if (t == selectedEventType) return;
        colorByDate.clear();
        selectedEventType = t;
        // Both modes' months are cleared, so neither keeps the old type's events and day markers.
        clearMyCaches();
        clearSharedCaches();
        view.reload();
    }

    /**
     * Reformats a range boundary string into the pattern the event API calls receive.
     */
    public final String formatDate(String rawDate) {
        return DateFormatter.reformat(rawDate, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Pending requests are disposed before the status map is cleared, so a response still in
     * flight cannot write into the emptied maps. Colours are not cleared here; clearSharedCaches
     * and selectEventType do that.
     */
    public final void clearMyCaches() {
        myEventsByMonth.clear();
        myDates.clear();
        for (ScheduleStatus st : myStatusByMonth.values()) {
            if (st.getDisposable() != null && !st.getDisposable().isDisposed()) {
                st.getDisposable().dispose();
            }
        }
        myStatusByMonth.clear();
    }

    /**
     * Also clears colorByDate, which both modes share, so after this call own-schedule days lose
     * their colours until they are reloaded.
     */
    public final void clearSharedCaches() {
        sharedEventsByMonth.clear();
        sharedDates.clear();
        colorByDate.clear();
        for (ScheduleStatus st : sharedStatusByMonth.values()) {
            if (st.getDisposable() != null && !st.getDisposable().isDisposed()) {
                st.getDisposable().dispose();
            }
        }
        sharedStatusByMonth.clear();
    }

    @Override
    public ScheduleEventType getSelectedEventType() {
        return selectedEventType;
    }

    /**
     * The shared ScheduleCache held by the view; the right loaders store the parsed module rights
     * in it.
     */
    public final ScheduleCache getCache() {
        return view.getCache(ScheduleCache.class);
    }
}
