/*
 * Lists the staff with their leave balances page by page. Each employee row can expand into its
 * LeaveBalance rows in the same adapter, and a second list shows one employee's balances. The
 * presenter fills the main list through showList, appendList and showEmpty. It is asked for
 * entitle type ranges for every page it delivers. Tapping an employee row loads that employee's
 * balances into showLeaveBalances, and tapping one of those opens its entitlements page. Numbers
 * are formatted by the LeaveConfig that this fragment provides as LeaveConfigProvider.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaldator.m18base.custom.adapter.BaseMultiItemAdapter;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.ELeaveBalanceAdapter;
import com.zaldator.m18leaveessp.model.EmpLeaveBalance;
import com.zaldator.m18leaveessp.model.LeaveBalance;
import com.zaldator.m18leaveessp.model.ManLeaveBalance;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.LeaveBalanceView2;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.m18mobile.LeaveConfigProvider;
import com.zaldator.m18mobile.LeavePresenterContract;
import com.zaldator.m18mobile.SearchLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager's staff with their leave balances, 20 a page and more as the list is scrolled; an
 * employee opens to its balances, and a tap shows them in detail.
 */
public class ManLeaveBalanceListFragment extends BaseEsspFragment implements LeaveBalanceView2, LeaveConfigProvider {
    private LeavePresenterContract presenter;
    /**
     * Two row types share one list: type 0 uses the application row layout for employees, type 1
     * the balance row layout. convert tells the rows apart by class, not by type number.
     */
    private final BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder> adapter =
            new BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder>(new ArrayList<>()) {
                {
                    addItemType(0, R.layout.m18leaveessp_adapter_man_leave_app);
                    addItemType(1, R.layout.m18leaveessp_adapter_emp_eleave_balance);
                }

                @Override
                public void convert(BaseViewHolder helper, MultiItemEntity item) {
                    // Employee rows put the employee code into the position field of the reused
                    // layout. The arrow points up when expanded and down when collapsed, and it is
                    // the only view given a child click listener.
                    if (item instanceof ManLeaveBalance) {
                        ManLeaveBalance employee = (ManLeaveBalance) item;
                        helper.setText(R.id.tv_name, employee.getEmpName())
                                .setText(R.id.tv_dept_desc, employee.getDeptDesc())
                                .setText(R.id.tv_position_desc, employee.getEmpCode())
                                .setImageResource(R.id.iv_expand, employee.isExpanded()
                                        ? R.drawable.m18base_ic_arrow_up : R.drawable.m18base_ic_arrow_down)
                                .addOnClickListener(R.id.iv_expand);
                    } else {
                        LeaveBalance balance = (LeaveBalance) item;
                        // Entitlement and balance share one line: an entitlement of 12 and a
                        // balance of 5 read as "12/" followed by "5", in the config's number
                        // format.
                        helper.setText(R.id.tv_entitle_type, balance.getEntitleTypeDesc())
                                .setText(R.id.tv_leave_ent, getConfig().formatNumber(balance.getLeaveEnt()) + "/")
                                .setText(R.id.tv_bal_app_days, getConfig().formatNumber(balance.getBalAppDays()));
                    }
                }
            };

    public void setPresenter(LeavePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeavePresenterContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_man_leave_balance;
    }

    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        // The detail list gets its layout manager here, but its adapter is bound only when
        // balances arrive.
        RecyclerView list = view.findViewById(R.id.rv_balance);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) view.findViewById(R.id.rv_leave)).setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(list);
        adapter.setLoadMoreView(new SearchLoadMoreView());
        // Scrolling to the end of the list calls presenter.loadMore, whose page comes back through
        // appendList.
        adapter.setOnLoadMoreListener(presenter::loadMore, list);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            // Only employee rows register a child click (the arrow), so this cast always gets a
            // ManLeaveBalance.
            ManLeaveBalance employee = (ManLeaveBalance) adapter.getItem(position);
            if (employee.isExpanded()) adapter.collapse(position);
            else adapter.expand(position);
        });
        adapter.setOnItemClickListener((a, v, position) -> {
            // Balance rows nested under an expanded employee do nothing on tap.
            if (adapter.getItem(position) instanceof ManLeaveBalance) {
                presenter.loadLeaveBalances(((ManLeaveBalance) adapter.getItem(position)).getEmpId());
            }
        });
        // Starts the first page, which comes back through showList or showEmpty.
        presenter.refresh();
    }

    public void showList(List<ManLeaveBalance> list, boolean hasMore) {
        requireView().findViewById(R.id.tv_empty).setVisibility(View.GONE);
        // The page is copied into a new ArrayList so that later addData calls grow the adapter's
        // own list.
        adapter.setNewData(new ArrayList<>(list));
        // Ranges are requested for every page: the first here, the later ones in appendList.
        presenter.loadEntitleTypeRanges(list);
        // When the first page is already the last one, loading more ends at once and no further
        // request follows.
        if (!hasMore) adapter.loadMoreEnd();
    }

    public void appendList(List<ManLeaveBalance> list, boolean isEnd) {
        adapter.addData(list);
        presenter.loadEntitleTypeRanges(list);
        // Unless this is the last page, the loader is released so it can fire again on the next
        // scroll to the end.
        if (isEnd) adapter.loadMoreEnd();
        else adapter.loadMoreComplete();
    }

    public void showEmpty() {
        adapter.setNewData(new ArrayList<>());
        // The empty text shown here is hidden again by the next showList.
        requireView().findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }

    /** One employee's balances in detail. */
    public void showLeaveBalances(List<LeaveBalance> balances) {
        // Each call builds and binds a new adapter to the detail list, replacing the one before.
        // The same rows are passed twice and this fragment twice.
        List<EmpLeaveBalance> rows = new ArrayList<>(balances);
        ELeaveBalanceAdapter detail = new ELeaveBalanceAdapter(rows, this, rows, this);
        detail.setOnItemClickListener((a, v, position) -> showLeaveBalance(detail.getItem(position)));
        detail.bindToRecyclerView(requireView().findViewById(R.id.rv_leave));
    }

    /** The entitlements of a balance's type. */
    @Override
    public void showLeaveBalance(EmpLeaveBalance leaveBalance) {
        EmpLeaveEntFragment fragment = new EmpLeaveEntFragment();
        fragment.setLeaveBalance(leaveBalance);
        startSiblingFragment(fragment);
    }

    @Override
    public LeaveConfig getConfig() {
        // The config is fetched through getConfig2 on every call, not cached in a field.
        return getConfig2(LeaveConfig.class);
    }
}
