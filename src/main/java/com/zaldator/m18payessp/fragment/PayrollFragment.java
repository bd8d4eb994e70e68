/*
 * Shows the payroll enquiry driven by PayrollPresenter. initViews asks for access, and
 * showAccessResult either closes the screen or fills the year and document-option spinners and
 * starts the first list load. onRefresh rebuilds the rows from the presenter's payroll list, and
 * each row passes opening and downloading to the presenter by its index. The presenter hands a
 * File back through openFile. Rx subscriptions the presenter registers through addDisposable are
 * kept in one CompositeDisposable and cleared when the view is destroyed.
 */
package com.zaldator.m18payessp.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.PayrollPresenter;
import com.zaldator.m18mobile.PayrollView;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18payessp.R;
import com.zaldator.m18payessp.model.PaySlip;
import com.zaldator.m18payessp.model.Payroll;
import com.zaldator.m18payessp.model.SalaryPayment;

import java.io.File;
import java.util.List;
import java.util.function.IntConsumer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Payroll enquiry: a year and a document option, the rows they list; a row opens its PDF in the
 * preview, its download button hands the PDF to another app.
 */
public class PayrollFragment extends M18FragmentBase implements PayrollView {
  private PayrollPresenter presenter;
  /**
   * Cleared rather than disposed in onDestroyView, so the same container still accepts new
   * subscriptions afterwards.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  public void setPresenter(PayrollPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18payessp_fragment_payroll;
  }

  @Override
  public void initViews() {
    ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.m18payessp_title_payroll);
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    // Nothing else on the screen is filled until showAccessResult answers this request.
    presenter.requestAccess();
  }

  @Override
  public void onDestroyView() {
    // Stops pending presenter work before the view goes, so its callbacks are no longer delivered
    // to a view that has gone.
    disposables.clear();
    super.onDestroyView();
  }

  /**
   * Binds a spinner to items with one position preselected. A failed indexOf gives -1, which
   * Math.max turns into 0, so the first item shows; e.g. items [A, B] and selected -1 select A.
   */
  private void fill(int spinnerId, List<String> items, int selected, IntConsumer onSelected) {
    Spinner spinner = getView().findViewById(spinnerId);
    spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items));
    spinner.setSelection(Math.max(selected, 0), false);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Passes the position, not the label, so each caller maps it back into its own list.
        onSelected.accept(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    if (!enabled) {
      showToast(message);
      requireActivity().finish();
      return;
    }
    // The year list is read once, and both the spinner and the lambda index into that same list,
    // so a position maps straight to a year.
    List<String> years = presenter.getYears();
    fill(R.id.sp_year, years, years.indexOf(presenter.getYear()), position -> {
      presenter.setYear(years.get(position));
      presenter.refreshList();
    });
    // Names are shown but codes are stored, so the two presenter lists are read as parallel: the
    // name at position i belongs to the code at position i.
    List<String> codes = presenter.getDocOptionCodes();
    fill(R.id.sp_doc_option, presenter.getDocOptionNames(), codes.indexOf(presenter.getDocOption()), position -> {
      presenter.setDocOption(codes.get(position));
      presenter.refreshList();
    });
    // Loads the list once for the preselected year and option.
    presenter.refreshList();
  }

  @Override
  public void onRefresh() {
    // Hides the empty note before rebuilding, because showEmpty may have shown it on an earlier
    // load.
    getView().findViewById(R.id.tv_empty).setVisibility(View.GONE);
    LinearLayout rows = getView().findViewById(R.id.ll_rows);
    // Rows are rebuilt from scratch on each refresh, so old rows and their listeners go.
    rows.removeAllViews();
    List<Payroll> payrolls = presenter.getPayrolls();
    for (int i = 0; i < payrolls.size(); i++) {
      View row = getLayoutInflater().inflate(R.layout.m18payessp_item_payroll, rows, false);
      ((TextView) row.findViewById(R.id.tv_text)).setText(describe(payrolls.get(i)));
      // An effectively final copy of i for the lambdas; the presenter receives the row's index
      // into getPayrolls.
      int position = i;
      row.findViewById(R.id.tv_text).setOnClickListener(v -> presenter.openPayrollFile(position));
      row.findViewById(R.id.btn_download).setOnClickListener(v -> presenter.downloadPayrollFile(position));
      rows.addView(row);
    }
  }

  /**
   * A SalaryPayment shows its transaction date, getSym value, amount and pay method. Every other
   * Payroll is cast to PaySlip and shows its pay period, getSym value, net pay and payment date.
   * When isShowSalaryAmt is false the amount becomes three asterisks; otherwise it is formatted to
   * two decimals.
   */
  private String describe(Payroll payroll) {
    if (payroll instanceof SalaryPayment) {
      SalaryPayment payment = (SalaryPayment) payroll;
      return getString(R.string.m18payessp_row_salary_payment, payment.getTranDate(), payment.getSym(),
          payment.isShowSalaryAmt() ? FieldFormatter.formatDecimal(payment.getTranAmt(), 2) : "***", payment.getPayMethodDesc());
    }
    PaySlip slip = (PaySlip) payroll;
    return getString(R.string.m18payessp_row_pay_slip, slip.getPayPeriod(), slip.getSym(),
        slip.isShowSalaryAmt() ? FieldFormatter.formatDecimal(slip.getNetPay(), 2) : "***", slip.getPaymentDate());
  }

  /**
   * Clears the rows as well as showing the note, so rows from an earlier year or option do not
   * stay beside it.
   */
  @Override
  public void showEmpty() {
    ((LinearLayout) getView().findViewById(R.id.ll_rows)).removeAllViews();
    getView().findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
  }

  @Override
  public SchedulerProvider3 getSchedulerProvider() {
    // Returns a new provider on every call; nothing is cached here.
    return new SchedulerProvider3();
  }

  @Override
  public void hideProgress() {
    hideLoadingDialog();
  }

  @Override
  public void showError(String message) {
    showToast(message);
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void addDisposable(Disposable disposable) {
    // Ties presenter work to this view's lifetime; onDestroyView clears it.
    disposables.add(disposable);
  }

  @Override
  public void showProgress(String message, Disposable disposable) {
    showLoadingDialog(message, disposable);
  }

  /** A downloaded file goes to another app that views it. */
  @Override
  public void openFile(File file) {
    FileOpener.openFile(requireContext(), file);
  }
}
