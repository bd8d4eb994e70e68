/*
 * Lists one entitlement type's periods for the configured user, fetched straight from LeaveApi
 * with no presenter. The adapter is given this fragment as a LeaveDetailView. It reads the title,
 * the date range and the records back through the getters here, most of which return blank values.
 */
package com.zaldator.m18leaveessp.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.EmpLeaveEntAdapter;
import com.zaldator.m18leaveessp.model.EmpLeaveBalance;
import com.zaldator.m18leaveessp.model.EmpLeaveEnt;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.LeaveApi;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.m18mobile.LeaveDetailView;
import com.zaldator.m18mobile.SchedulerProvider3;

import java.util.ArrayList;
import java.util.List;

/** The entitlements of one entitlement type: each period with the days entitled and forfeited. */
public class EmpLeaveEntFragment extends BaseEsspFragment implements LeaveDetailView {
    /**
     * Must be set before the fragment's view is created, because initView reads its type id and
     * description.
     */
    private EmpLeaveBalance leaveBalance;
    /**
     * Starts empty so the date getters and the adapter have a list before the fetch returns; a
     * successful fetch replaces it.
     */
    private List<EmpLeaveEnt> records = new ArrayList<>();

    public void setLeaveBalance(EmpLeaveBalance leaveBalance) {
        this.leaveBalance = leaveBalance;
    }

    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_ent;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getLeaveType());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        RecyclerView list = view.findViewById(R.id.rv_leave_ent);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The request takes the balance's entitlement type id and the config's user id, and the
        // response's "data" array becomes the records. It is bound to the fragment's lifecycle
        // before the schedulers are applied, and a failure shows its message.
        LeaveApi.fetchEntitleDateRange(leaveBalance.getEntitleTypeId(), getConfig().getUserId())
                .map(json -> json.getJSONArray("data").toJavaList(EmpLeaveEnt.class))
                .compose(getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(found -> {
                    records = found;
                    // A new adapter is bound on each success, built over the same list that
                    // getLeaveRecords returns.
                    new EmpLeaveEntAdapter(records, this).bindToRecyclerView(list);
                }, e -> showError(e.getMessage()));
    }

    /** Entitlements are granted ones: their type and forfeited days show. */
    @Override
    public boolean isApproved() {
        return true;
    }

    @Override
    public LeaveConfig getConfig() {
        return getConfig2(LeaveConfig.class);
    }

    @Override
    public String getLeaveType() {
        return leaveBalance.getEntitleTypeDesc();
    }

    @Override
    public List<EmpLeaveEnt> getLeaveRecords() {
        return records;
    }

    @Override
    public String getStartDate() {
        // The range's ends come from the first and last records, in the order the server sent
        // them. Example: records spanning A to B, then C to D, give start A and end D; no records
        // give an empty string.
        return records.isEmpty() ? "" : records.get(0).getDateFrom();
    }

    @Override
    public String getEndDate() {
        return records.isEmpty() ? "" : records.get(records.size() - 1).getDateTo();
    }

    // The rest of a leave record's detail has no value for an entitlement.
    @Override public String getPeriod() { return ""; }
    @Override public String getDuration() { return ""; }
    @Override public String getStatus() { return ""; }
    @Override public String getCreator() { return ""; }
    @Override public String getAttachmentName() { return ""; }
    @Override public String getApplicant() { return ""; }
    @Override public String getLeaveNo() { return ""; }
    @Override public String getApplyDate() { return ""; }
    @Override public String getReason() { return ""; }
    @Override public boolean isHalfDay() { return false; }
    @Override public String getApprover() { return ""; }
    @Override public String getRemarks() { return ""; }
}
