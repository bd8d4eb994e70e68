/*
 * Edits the leave application's header through a LeaveAppContract presenter. showNavigation draws
 * each field from the presenter under its field right. Save reads all inputs, hands them to the
 * presenter and submits only when the presenter kept both dates as typed. The four exclusion
 * switches travel as the strings "exc" and "inc" in both directions.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18mobile.BaseEsspFragment;
import com.zaldator.m18mobile.LeaveAppContract;
import com.zaldator.m18mobile.LeaveAppHeaderView;

/**
 * The leave application's header: date from and to, the expected confinement date and whether
 * Saturdays, Sundays, holidays and rest days are excluded. Save checks and keeps them; the form
 * then shows the range's days.
 */
public class LeaveAppHeaderFragment extends BaseEsspFragment implements LeaveAppHeaderView {
    private LeaveAppContract presenter;
    private EditText etDateFrom;
    private EditText etDateTo;
    private EditText etExpConfineDate;
    private CompoundButton swExSat;
    private CompoundButton swExSun;
    private CompoundButton swExHold;
    private CompoundButton swExRest;

    public void setHeaderPresenter(LeaveAppContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeaveAppContract getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_app_header;
    }

    @Override
    public void initView() {
        View view = requireView();
        etDateFrom = view.findViewById(R.id.et_date_from);
        etDateTo = view.findViewById(R.id.et_date_to);
        etExpConfineDate = view.findViewById(R.id.et_exp_confine_date);
        swExSat = view.findViewById(R.id.sw_ex_sat);
        swExSun = view.findViewById(R.id.sw_ex_sun);
        swExHold = view.findViewById(R.id.sw_ex_hold);
        swExRest = view.findViewById(R.id.sw_ex_rest);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> goBack());
        view.findViewById(R.id.iv_save).setOnClickListener(v -> save());
        // The header is filled from the presenter as soon as the views are found.
        showNavigation();
    }

    /** Every field is read before the presenter takes any, since each setter shows its values again. */
    private void save() {
        String dateFrom = etDateFrom.getText().toString();
        String dateTo = etDateTo.getText().toString();
        String expConfineDate = etExpConfineDate.getText().toString();
        // A checked switch sends "exc" and an unchecked one "inc"; the CompoundButton show turns
        // only "exc" back into checked.
        presenter.setExSat(swExSat.isChecked() ? "exc" : "inc");
        presenter.setExSun(swExSun.isChecked() ? "exc" : "inc");
        presenter.setExHold(swExHold.isChecked() ? "exc" : "inc");
        presenter.setExRest(swExRest.isChecked() ? "exc" : "inc");
        presenter.setDateFrom(dateFrom);
        // Example: if the presenter refuses a typed date-to, it keeps its old value. The typed
        // text then differs from getDateTo, and the header is not submitted.
        presenter.setDateTo(dateTo);
        // The confinement date is sent only while its field is shown, that is, when its right is
        // not HIDDEN.
        if (etExpConfineDate.getVisibility() == View.VISIBLE) presenter.setExpConfineDate(expConfineDate);
        // a refused date keeps the header as it was: it is not saved
        if (dateFrom.equals(presenter.getDateFrom()) && dateTo.equals(presenter.getDateTo())) presenter.submit();
    }

    /** The header as the presenter holds it, under its rights. */
    @Override
    public void showNavigation() {
        show(etDateFrom, presenter.getDateFromRight(), presenter.getDateFrom());
        show(etDateTo, presenter.getDateToRight(), presenter.getDateTo());
        show(etExpConfineDate, presenter.getExpConfineDateRight(), presenter.getExpConfineDate());
        show(swExSat, presenter.getExSatRight(), presenter.getExSat());
        show(swExSun, presenter.getExSunRight(), presenter.getExSun());
        show(swExHold, presenter.getExHoldRight(), presenter.getExHold());
        show(swExRest, presenter.getExRestRight(), presenter.getExRest());
    }

    private static void show(EditText field, FieldRight right, String value) {
        field.setVisibility(right == FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
        field.setEnabled(right == FieldRight.NORMAL);
        // setText runs even for null, so a null value blanks the field.
        field.setText(value);
    }

    private static void show(CompoundButton field, FieldRight right, String value) {
        field.setVisibility(right == FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
        field.setEnabled(right == FieldRight.NORMAL);
        // "exc".equals keeps a null value from throwing and shows it as unchecked.
        field.setChecked("exc".equals(value));
    }

    /** Saved: back to the form. */
    @Override
    public void hideNavigation() {
        goBack();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }
}
