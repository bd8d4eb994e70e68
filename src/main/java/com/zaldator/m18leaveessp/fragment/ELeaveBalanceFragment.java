/*
 * Shows my leave balances through a LeaveBalanceContract presenter. Access is checked first, then
 * the as-at date and configuration are requested, and refreshView asks for balances once the
 * configuration is initialized. Each balance list rebuilds the adapter and adds its entitlement
 * types to a running map; that map feeds the multi-choice type filter, whose choice goes back to
 * the presenter as an EntitlementsChangedEvent. Tapping a row opens EmpLeaveEntFragment for that
 * balance.
 */
package com.zaldator.m18leaveessp.fragment;

import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.ELeaveBalanceAdapter;
import com.zaldator.m18leaveessp.model.EmpLeaveBalance;
import com.zaldator.m18leaveessp.model.EntitlementType;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.EntitlementListParams;
import com.zaldator.m18mobile.EntitlementsChangedEvent;
import com.zaldator.m18mobile.LeaveBalanceContract;
import com.zaldator.m18mobile.LeaveBalanceView;
import com.zaldator.m18mobile.LeaveBalanceView2;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.m18mobile.LeaveConfigProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * My leave balance: each entitlement type's entitled and remaining days at the as-at date,
 * narrowed to the types chosen; a row opens its entitlements.
 */
public class ELeaveBalanceFragment extends BaseEsspFragment implements LeaveBalanceView, LeaveBalanceView2,
        LeaveConfigProvider {
    private LeaveBalanceContract presenter;
    private RecyclerView balanceList;
    /** Every entitlement type shown so far, the choices of the type filter. */
    private final Map<Long, EntitlementType> entitlementTypes = new LinkedHashMap<>();

    public void setPresenter(LeaveBalanceContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeaveBalanceContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_balance;
    }

    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        view.findViewById(R.id.tv_entitlement).setOnClickListener(v -> presenter.openEntitlementList());
        balanceList = view.findViewById(R.id.rv_balance);
        balanceList.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter.loadAccess();
    }

    @Override
    public void setAccessResult(boolean granted, String message) {
        if (!granted) {
            showError(message);
            return;
        }
        presenter.getAsAtDate();
        presenter.loadConfig();
    }

    @Override
    public void refreshView() {
        ((TextView) requireView().findViewById(R.id.tv_entitlement)).setText(presenter.getEntitlementLabel());
        String asAtDate = getConfig().getAsAtDate();
        ((TextView) requireView().findViewById(R.id.tv_as_at_date)).setText(asAtDate == null ? "" : asAtDate);
        // Before the configuration is initialized only the labels update; balances are requested
        // once it is.
        if (getConfig().isInitialized()) {
            presenter.onRefresh();
        }
    }

    @Override
    public void openLookup(EntitlementListParams params) {
        // The choices are only the types seen in earlier balance lists; before any list arrives
        // the dialog has no items.
        List<EntitlementType> types = new ArrayList<>(entitlementTypes.values());
        String[] labels = new String[types.size()];
        boolean[] checked = new boolean[types.size()];
        for (int i = 0; i < types.size(); i++) {
            labels[i] = types.get(i).getDesc();
            for (EntitlementType selected : params.getItems()) {
                // Example: with types 5 and 9 and params items holding 9, checked starts as
                // [false, true]. Ticking 5 flips checked[0] in place, and OK then sends [5, 9] in
                // the types' order.
                checked[i] |= selected.getKeyId() == types.get(i).getKeyId();
            }
        }
        // Cancelling sends nothing. The ticks live in this dialog's own array, so the next opening
        // starts again from params.
        new AlertDialog.Builder(requireContext())
                .setTitle(params.getTitle())
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<EntitlementType> chosen = new ArrayList<>();
                    for (int i = 0; i < types.size(); i++) {
                        if (checked[i]) chosen.add(types.get(i));
                    }
                    presenter.onEntitlementsChanged(new EntitlementsChangedEvent(chosen));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showProgress(Disposable disposable) {
        showLoadingDialog(disposable);
    }

    @Override
    public void dismissProgress() {
        hideLoadingDialog();
    }

    @Override
    public void showEmpty() {
        // The old adapter is detached so stale rows do not stay under the empty notice.
        balanceList.setAdapter(null);
        requireView().findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeaveBalances(List<EmpLeaveBalance> balances, List<EmpLeaveBalance> details) {
        // Hides the empty notice that showEmpty may have left shown.
        requireView().findViewById(R.id.tv_empty).setVisibility(View.GONE);
        for (EmpLeaveBalance balance : balances) {
            EntitlementType type = new EntitlementType();
            type.setKeyId(balance.getEntitleTypeId());
            type.setDesc(balance.getEntitleTypeDesc());
            entitlementTypes.put(type.getKeyId(), type);
        }
        // A new adapter is built every time, with this fragment passed as two of its arguments; a
        // row tap hands its balance to showLeaveBalance.
        ELeaveBalanceAdapter adapter = new ELeaveBalanceAdapter(balances, this, details, this);
        adapter.setOnItemClickListener((a, v, position) -> showLeaveBalance(adapter.getItem(position)));
        adapter.bindToRecyclerView(balanceList);
    }

    /** The entitlements of a balance's type. */
    @Override
    public void showLeaveBalance(EmpLeaveBalance leaveBalance) {
        EmpLeaveEntFragment fragment = new EmpLeaveEntFragment();
        fragment.setLeaveBalance(leaveBalance);
        // The balance is set before startSiblingFragment, since the entitlement page reads it in
        // its initView.
        startSiblingFragment(fragment);
    }

    @Override
    public LeaveConfig getConfig() {
        // The configuration comes typed as LeaveConfig from getConfig2; refreshView reads the
        // as-at date and the initialized state from it.
        return getConfig2(LeaveConfig.class);
    }
}
