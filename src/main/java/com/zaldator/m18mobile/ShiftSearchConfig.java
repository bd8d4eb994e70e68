/*
 * Filters an in-memory list of WorkShift objects by keyword, wraps the matches under "values" for
 * toResults, and when a row is picked rebuilds the WorkShift from the row's key-value map and
 * posts it on the EventBus with the request code.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18roster.bean.WorkShift;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The search of the work group's shifts; the picked one comes back as a WorkShiftItem. */
public class ShiftSearchConfig extends FilterConfig {
    /**
     * Starts empty, so a search before setShiftList finds nothing; setShiftList replaces the
     * reference without copying.
     */
    public List<WorkShift> shiftList = new ArrayList<>();

    public ShiftSearchConfig(String label) {
        super(label, "shift", "shift", 0L);
    }

    public void setShiftList(List<WorkShift> shiftList) {
        this.shiftList = shiftList;
    }

    /** The shifts whose code or description holds the keyword. */
    @Override
    public Observable<List<LookupResult>> search(String keyword) {
        List<WorkShift> found = new ArrayList<>();
        for (WorkShift shift : shiftList) {
            // A case-sensitive substring test on code, a space and description, so code "A1" with
            // description "Day" also matches "1 D"; an empty keyword matches every shift.
            if ((shift.getCode() + " " + shift.getDesc()).contains(keyword)) found.add(shift);
        }
        JSONObject rows = new JSONObject();
        rows.put("values", JSON.toJSON(found));
        return Observable.just(toResults(rows));
    }

    @Override
    public void select(long requestCode, List<LookupResult> picked) {
        // Only the first picked row is used; an empty pick posts nothing.
        if (!picked.isEmpty()) {
            WorkShift shift = JSON.parseObject(JSON.toJSONString(picked.get(0).getKeyValueMap()), WorkShift.class);
            EventBus.getDefault().post(new WorkShiftItem(requestCode, shift));
        }
    }
}
