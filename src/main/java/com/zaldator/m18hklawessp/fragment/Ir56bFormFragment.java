/*
 * Lists IR56B forms for a span of financial years through Ir56bFormPresenter, which holds the year
 * map, the chosen from and to years and the forms. initViews asks for access, and only an allowed
 * result binds the two year spinners and loads the forms. The presenter answers with onRefresh or
 * showEmpty, and with openFile once a download ends. Subscriptions the presenter registers through
 * addDisposable are disposed when the view is destroyed.
 */
package com.zaldator.m18hklawessp.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldator.m18hklawessp.R;
import com.zaldator.m18hklawessp.model.IR56BForm;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.Ir56bFormPresenter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.PageView;
import com.zaldator.m18mobile.SchedulerProvider3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** IR56B forms: a range of financial years, the forms in it; a form opens its PDF. */
public class Ir56bFormFragment extends M18FragmentBase implements PageView {
  /**
   * Set by the host activity before the fragment is added; every method here dereferences it
   * without a check.
   */
  private Ir56bFormPresenter presenter;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public void setPresenter(Ir56bFormPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18hklawessp_fragment_ir56b;
  }

  @Override
  public void initViews() {
    ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.m18hklawessp_title_ir56b);
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    requestAccess();
  }

  @Override
  public void onDestroyView() {
    // clear disposes every registered subscription but leaves the container usable, so a view
    // created later can register new ones.
    disposables.clear();
    super.onDestroyView();
  }

  @Override
  public void requestAccess() {
    presenter.requestAccess();
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    // A refusal shows the message and closes the screen without binding the spinners.
    if (!enabled) {
      showToast(message);
      requireActivity().finish();
      return;
    }
    bindYears(R.id.sp_from, presenter::getDateFrom, presenter::setDateFrom);
    bindYears(R.id.sp_to, presenter::getDateTo, presenter::setDateTo);
    presenter.refreshForms();
  }

  /** A year picked is handed on; the spinner then shows the year the presenter kept. */
  private void bindYears(int spinnerId, Supplier<String> getter, Consumer<String> setter) {
    // Keys and labels come from the same map, so spinner position i stands for keys.get(i).
    List<String> keys = new ArrayList<>(presenter.getYearMap().keySet());
    Spinner spinner = getView().findViewById(spinnerId);
    spinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item,
        new ArrayList<>(presenter.getYearMap().values())));
    spinner.setSelection(keys.indexOf(getter.get()), false);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The setter may leave the kept year as it was. For example, with keys ["2022", "2023"], a
        // kept "2022" and a pick of position 1, the setter gets "2023"; if the getter still
        // returns "2022", the spinner goes back to index 0. Otherwise the forms are reloaded for
        // the new range.
        String before = getter.get();
        setter.accept(keys.get(position));
        if (before.equals(getter.get())) {
          // Posted so the reset runs after this selection callback has returned.
          spinner.post(() -> spinner.setSelection(keys.indexOf(before), false));
        } else {
          presenter.refreshForms();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public void onRefresh() {
    getView().findViewById(R.id.tv_empty).setVisibility(View.GONE);
    LinearLayout rows = getView().findViewById(R.id.ll_rows);
    // Rows are rebuilt from scratch on every refresh.
    rows.removeAllViews();
    List<IR56BForm> forms = presenter.getForms();
    for (int i = 0; i < forms.size(); i++) {
      TextView row = new TextView(requireContext());
      row.setText(forms.get(i).getFinYear() + "  " + forms.get(i).getFileName());
      row.setPadding(0, 24, 0, 24);
      // A copy of i is needed because the lambda can only capture an effectively final variable.
      int position = i;
      row.setOnClickListener(v -> presenter.downloadForm(position));
      rows.addView(row);
    }
  }

  @Override
  public void showEmpty() {
    ((LinearLayout) getView().findViewById(R.id.ll_rows)).removeAllViews();
    getView().findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
  }

  @Override
  public void showPage(int position) {
    // Downloads the form at that position, the same as tapping its row.
    presenter.downloadForm(position);
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void showMessageRes(int resId) {
    showToast(resId);
  }

  @Override
  public void showError(String message) {
    showToast(message);
  }

  @Override
  public void showLoading() {
    showLoadingDialog();
  }

  @Override
  public SchedulerProvider3 getSchedulerProvider() {
    // Returns a new SchedulerProvider3 on every call.
    return new SchedulerProvider3();
  }

  @Override
  public void hideProgress() {
    hideLoadingDialog();
  }

  @Override
  public void showProgress(String message, Disposable disposable) {
    showLoadingDialog(message, disposable);
  }

  @Override
  public void addDisposable(Disposable disposable) {
    // The composite holds these until onDestroyView clears it.
    disposables.add(disposable);
  }

  /** The form's PDF in the app's preview. */
  @Override
  public void openFile(File file) {
    FileOpener.open(requireContext(), file);
  }
}
