/*
 * Lets a manager fill a leave filter held by the presenter, then open either the application
 * search or the balance list. Each field writes to the presenter as it changes. loadData answers
 * through onLoadFinished, and refreshView copies the presenter's values back into the fields.
 * Leave types are picked in a multi-choice dialog built from LeaveApi's list, and the choice is
 * kept here as well as given to the presenter. The balance button writes the chosen types' entitle
 * type ids and date to into LeaveConfig before it opens ManLeaveBalanceListFragment with a new
 * ManLeaveBalancePresenter.
 */
package com.zaldator.m18leaveessp.fragment;

import android.annotation.SuppressLint;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveType;
import com.zaldator.m18leaveessp.model.ManLeaveSearchFilter;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.LeaveApi;
import com.zaldator.m18mobile.ManLeaveBalancePresenter;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.m18mobile.LeaveEnquiryContract;
import com.zaldator.m18mobile.LeaveSearchView;
import com.zaldator.m18mobile.LeaveTypeSelection;
import com.zaldator.m18mobile.MultiSelectRequest;
import com.zaldator.m18mobile.SchedulerProvider3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The manager's leave enquiry filter: status, employee, department, leave types and dates; search
 * lists the staff's applications, and the balance button their leave balances.
 */
public class ManLeaveSearchFragment extends BaseEsspFragment implements LeaveSearchView {
    /**
     * The order must match the spinner labels built in initView, since a position in one indexes
     * the other: position 2 is not submitted in both.
     */
    private static final List<String> STATUSES = Arrays.asList(ManLeaveSearchFilter.STATUS_ALL,
            ManLeaveSearchFilter.STATUS_APPROVING, ManLeaveSearchFilter.STATUS_NOT_SUBMITTED,
            ManLeaveSearchFilter.STATUS_APPROVED, ManLeaveSearchFilter.STATUS_REJECTED);
    private LeaveEnquiryContract presenter;
    /** The leave types last chosen, whose entitlements the balance list shows. */
    private List<LeaveType> leaveTypes = new ArrayList<>();

    public void setPresenter(LeaveEnquiryContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeaveEnquiryContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_man_leave_search;
    }

    @Override
    public void initView() {
        View view = requireView();
        ((TextView) view.findViewById(R.id.tv_title)).setText(getPageTitle());
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        Spinner status = view.findViewById(R.id.sp_status);
        status.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, new String[] {
                getString(R.string.m18leaveessp_all), getString(R.string.m18leaveessp_status_approving),
                getString(R.string.m18leaveessp_status_not_submitted), getString(R.string.m18leaveessp_status_approved),
                getString(R.string.m18leaveessp_status_reject)}));
        status.setSelection(STATUSES.indexOf(presenter.getApvStatus()), false);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped back to a status constant through STATUSES, never through
                // the label text.
                presenter.setApvStatus(STATUSES.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Name and department reach the presenter on every change, empty text included.
        onText(R.id.et_emp_name, presenter::setEmpName);
        onText(R.id.et_dept_desc, presenter::setDeptDesc);
        onText(R.id.et_date_from, value -> {
            // A date is passed only when it is empty or has the full four-two-two digit shape with
            // dashes, so a half-typed value leaves the presenter's date as it was. The pattern
            // checks the shape only, not whether the month or day exists.
            if (value.isEmpty() || value.matches("\\d{4}-\\d{2}-\\d{2}")) presenter.setDateFrom(value);
        });
        onText(R.id.et_date_to, value -> {
            if (value.isEmpty() || value.matches("\\d{4}-\\d{2}-\\d{2}")) presenter.setDateTo(value);
        });
        view.findViewById(R.id.tv_leave_type).setOnClickListener(v -> presenter.selectLeaveType());
        view.findViewById(R.id.btn_search).setOnClickListener(v -> presenter.search());
        view.findViewById(R.id.btn_balance).setOnClickListener(v -> openBalances());
        presenter.loadData();
    }

    /**
     * Only afterTextChanged acts, and it passes the whole current text each time.
     */
    private void onText(int id, Consumer<String> setter) {
        ((EditText) requireView().findViewById(id)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { setter.accept(s.toString()); }
        });
    }

    private void show(int id, String value) {
        TextView view = requireView().findViewById(id);
        // The text is written only when it differs, so refreshView does not fire the text watchers
        // again with the same value.
        if (!view.getText().toString().equals(value)) view.setText(value);
    }

    @Override
    public void onLoadFinished(boolean success, String message) {
        if (!success) {
            // On failure the fields are left as they are and only the message appears.
            showMessage(message);
            return;
        }
        refreshView();
    }

    @Override
    public void refreshView() {
        show(R.id.et_date_from, presenter.getDateFrom());
        show(R.id.et_date_to, presenter.getDateTo());
        show(R.id.tv_leave_type, presenter.getLeaveTypeDesc());
        show(R.id.tv_entitle_type, presenter.getEntitleTypeDesc());
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /** The staff's applications that the filter matches. */
    @Override
    public void startSearch(ManLeaveSearchFilter filter) {
        ManLeaveAppFragment results = new ManLeaveAppFragment();
        results.setFilter(filter);
        startSiblingFragment(results);
    }

    /** The staff's balances of the chosen leave types' entitlements, at date to. */
    private void openBalances() {
        // Builds a comma-separated list of the chosen types' entitle type ids and skips types
        // without one: ids 3, none and 7 give "3,7". No chosen types give an empty string.
        StringBuilder entitleTypeIds = new StringBuilder();
        for (LeaveType type : leaveTypes) {
            if (type.getEntitleType() == null) continue;
            entitleTypeIds.append(entitleTypeIds.length() == 0 ? "" : ",").append(type.getEntitleType().getId());
        }
        LeaveConfig config = getConfig2(LeaveConfig.class);
        config.setFilterType(entitleTypeIds.toString());
        // Date to also serves as the effective date; an empty date to is passed as it is. The
        // balance page reads its config the same way, through getConfig2(LeaveConfig.class).
        config.setEffectiveDate(presenter.getDateTo());
        ManLeaveBalanceListFragment balances = new ManLeaveBalanceListFragment();
        balances.setPresenter(new ManLeaveBalancePresenter(balances));
        startSiblingFragment(balances);
    }

    /** The leave types to choose from, those of the request checked. */
    @SuppressLint("CheckResult")
    @Override
    public void openLeaveTypeSelection(MultiSelectRequest request) {
        // The types are fetched again each time the picker opens, with the request bound to the
        // page's lifecycle.
        LeaveApi.getLeaveTypes()
                .compose(getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(types -> choose(request, types), e -> showToast(e.getMessage()));
    }

    private void choose(MultiSelectRequest request, List<LeaveType> types) {
        String[] labels = new String[types.size()];
        boolean[] checked = new boolean[types.size()];
        for (int i = 0; i < types.size(); i++) {
            labels[i] = types.get(i).getStDesc();
            // Preselection matches the request's items by id against each fetched type, so a type
            // is ticked when any selected item has its id.
            for (Object selected : request.getSelectedItems()) {
                checked[i] |= ((LeaveType) selected).getId() == types.get(i).getId();
            }
        }
        // The choice listener writes into the same checked array, so the OK handler reads the
        // user's final ticks.
        new AlertDialog.Builder(requireContext())
                .setTitle(request.getTitle())
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<LeaveType> chosen = new ArrayList<>();
                    for (int i = 0; i < types.size(); i++) {
                        if (checked[i]) chosen.add(types.get(i));
                    }
                    // The stored choice is replaced only on OK; cancel leaves both it and the
                    // presenter unchanged.
                    leaveTypes = chosen;
                    // An empty choice is still sent to the presenter.
                    presenter.onLeaveTypeSelected(new LeaveTypeSelection(chosen));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
