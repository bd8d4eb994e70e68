/*
 * Configures a single lookup of leave types and turns its first picked row into a LeaveTypeItem,
 * posted on the default EventBus with the request code.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18roster.bean.LeaveType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** The search of the leave types the roster may apply; the picked one comes back as a LeaveTypeItem. */
public class LeaveTypeSearchConfig extends FilterConfig {
    public LeaveTypeSearchConfig(String label) {
        super(label, "leaveType", "leaveType", 0L);
    }

    @Override
    public void select(long requestCode, List<LookupResult> picked) {
        // An empty pick posts nothing.
        if (!picked.isEmpty()) {
            // Only the first row counts; its key-value map makes a JSON round trip so that
            // fastjson fills LeaveType by field name.
            LeaveType type = JSON.parseObject(JSON.toJSONString(picked.get(0).getKeyValueMap()), LeaveType.class);
            EventBus.getDefault().post(new LeaveTypeItem(requestCode, type));
        }
    }
}
