/*
 * Drives the roster grid. A work group and worksite are picked through lookups, setWorkGroup loads
 * the group's settings and shifts into the shared RosterPermission, and loadRoster fetches the
 * employee rows for a date range and hands them out in pages. RosterPermission carries the page
 * counter, the refresh flag and the display options between this presenter and the grid. A
 * setWorkGroup call must therefore come before page 1. Lookup picks come back through the event
 * bus rather than as return values.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18roster.R;
import com.zaldator.m18roster.bean.WorkGroup;
import com.zaldator.m18roster.bean.WorkShift;
import com.zaldator.m18roster.fragment.RosterMainFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The roster grid's presenter: the work group and worksite picked, the group's settings and shifts,
 * and the rows of the range, handed to the grid ten employees a page.
 */
public class RosterMainPresenter implements BaseView2 {
    /**
     * The number of rows loadRoster hands the grid per page.
     */
    private static final int PAGE_SIZE = 10;
    public final RosterMainFragment view;
    public WorkGroup workGroup;
    /**
     * Stays 0 until setWorksiteId is called, and is sent as is with the roster request.
     */
    public long worksiteId;
    /** Every row of the last search; the grid gets them a page at a time. */
    public List<DocumentGroup> rows = new ArrayList<>();

    public RosterMainPresenter(RosterMainFragment view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    private RosterPermission permission() {
        return view.getConfig2(RosterPermission.class);
    }

    /** Searches the work groups; the picked one comes back as a WorkGroupSearchEvent. */
    public void lookupWorkGroup() {
        // Passes a title, two lookup names and 0L to FilterConfig, and gives open the fragment's
        // hash code. select later receives a requestCode, which it posts with the pick.
        new FilterConfig(view.getString(R.string.m18roster_work_group), "workGroup", "workGroup", 0L) {
            @Override
            public Observable<List<LookupResult>> search(String keyword) {
                // Every search fetches all work groups whatever the keyword; the data array is
                // wrapped under "values" so toResults can read it.
                return ApiRequests.getWorkGroups().map(json -> {
                    JSONObject rows = new JSONObject();
                    rows.put("values", json.getJSONArray("data"));
                    return toResults(rows);
                });
            }

            @Override
            public void select(long requestCode, List<LookupResult> picked) {
                // An empty pick posts nothing; with several picks, only the first counts.
                if (!picked.isEmpty()) {
                    // The picked row's key-value map is converted to JSON and back to fill a
                    // WorkGroup from its fields.
                    WorkGroup group = JSON.parseObject(JSON.toJSONString(picked.get(0).getKeyValueMap()), WorkGroup.class);
                    EventBus.getDefault().post(new WorkGroupSearchEvent(requestCode, group));
                }
            }
        }.open(view.requireActivity(), view.hashCode());
    }

    /** Searches the worksites; the picked one comes back as a LookupSelectedEvent. */
    public void lookupWorksite() {
        new FilterConfig(view.getString(R.string.m18roster_worksite), "worksite", "worksite", 0L)
                .open(view.requireActivity(), view.hashCode());
    }

    public void setWorksiteId(long worksiteId) {
        this.worksiteId = worksiteId;
    }

    /** The group's display limit, leave types and editing rights, and its shifts. */
    @SuppressLint("CheckResult")
    public void setWorkGroup(WorkGroup workGroup) {
        this.workGroup = workGroup;
        // zip waits for both the settings and the shift list before applyConfig runs. An error
        // from either request skips it and shows a toast. workGroup must be non-null here.
        Observable.zip(ApiRequests.getWorkGroupConfig(workGroup.getId()), ApiRequests.getWorkGroupShifts(workGroup.getId()),
                        (config, shifts) -> {
                            applyConfig(config.getJSONObject("data"), shifts.getJSONArray("data"));
                            return true;
                        })
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(ok -> { }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    private void applyConfig(JSONObject config, JSONArray shifts) {
        RosterPermission permission = permission();
        permission.setDisplayLimit(config.getString("displayLimit"));
        permission.setYesEditable(config.getBooleanValue("yesEditable"));
        permission.setNoEditable(config.getBooleanValue("noEditable"));
        Map<String, String> leaveTypes = new LinkedHashMap<>();
        JSONArray types = config.getJSONArray("leaveTypes");
        // A missing leaveTypes array leaves the map empty. LinkedHashMap keeps the server's order,
        // and a repeated id keeps its first place but takes the last description.
        for (int i = 0; types != null && i < types.size(); i++) {
            leaveTypes.put(types.getJSONObject(i).getString("id"), types.getJSONObject(i).getString("desc"));
        }
        permission.setLeaveTypeMap(leaveTypes);
        // The whole shift list is replaced, not merged, each time a group is set.
        permission.setShiftList(shifts.toJavaList(WorkShift.class));
    }

    /** What the grid shows beside the days, as the server names them. */
    private String displayOptions() {
        RosterPermission p = permission();
        List<String> options = new ArrayList<>();
        if (p.isShowRestDay()) options.add("rd");
        if (p.isShowHoliday()) options.add("hol");
        if (p.isShowLeave()) options.add("leave");
        if (p.isShowRestDayClose()) options.add("rdClose");
        if (p.isShowHolidayClose()) options.add("holClose");
        if (p.isShowLeaveClose()) options.add("leaveClose");
        // With rest day and leave shown the text is "rd,leave"; with nothing shown it is empty.
        return String.join(",", options);
    }

    /**
     * The next page of rows: the first page searches the range again; each page hands on ten rows,
     * and the grid hears of the end once none are left.
     */
    @SuppressLint("CheckResult")
    public void loadRoster(String start, String end) {
        RosterPermission permission = permission();
        // Pages count from 1 and the counter lives in RosterPermission, so resetting paging for a
        // new search means setting it there.
        int page = permission.getPage();
        // Page 1 fetches again and replaces rows; later pages reuse the stored rows without a
        // request. workGroup must be set before page 1.
        Observable<List<DocumentGroup>> source = page == 1
                ? ApiRequests.getEmpRoster(workGroup.getId(), worksiteId, start, end, displayOptions())
                        .map(json -> rows = json.getJSONArray("data").toJavaList(DocumentGroup.class))
                : Observable.just(rows);
        // With 23 rows, page 3 takes indices 20 to 23, giving 3 rows, and page 4 takes 23 to 23,
        // giving none. min keeps both bounds in range. The copy detaches the page from rows, which
        // page 1 replaces.
        source.map(all -> new ArrayList<>(all.subList(Math.min((page - 1) * PAGE_SIZE, all.size()),
                        Math.min(page * PAGE_SIZE, all.size()))))
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(pageRows -> {
                    // The page moves on even when it is empty, so each further call past the end
                    // reports the end again.
                    permission.setPage(page + 1);
                    // Clears the flag that display option changes set, now that rows for the
                    // current options have arrived.
                    permission.setNeedRefresh(false);
                    if (pageRows.isEmpty()) {
                        view.onRosterDataEnd();
                    } else {
                        view.onRosterDataLoaded(pageRows);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast(throwable.getMessage());
                    }
                });
    }
}
