/*
 * Edits an interview filter held by InterviewEnquiryPresenter. The result spinner, the text fields
 * and the status picker each push their value into the presenter as it changes, and refresh writes
 * the presenter's dates and status summary back into the views. Access is requested through
 * loadMyInterviews and answered in showAccessResult. The status picker fetches the server's
 * statuses, shows them in a multi-choice dialog with the current choice checked, and returns the
 * new choice to the presenter. Search opens InterviewListFragment with the presenter's filter as
 * it stands at that moment.
 */
package com.zaldator.m18recruitessp.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldator.m18mobile.ApiRequests;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.IInterviewEnquiryView;
import com.zaldator.m18mobile.InterviewEnquiryPresenter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.MultiSelectRequest;
import com.zaldator.m18mobile.MultiSelectResult;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18recruitessp.R;
import com.zaldator.m18recruitessp.model.AssessStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The interview enquiry's filter: result, dates, title, applicant, assess statuses; search lists them. */
public class InterviewEnquiryFragment extends M18FragmentBase implements IInterviewEnquiryView {
  private InterviewEnquiryPresenter presenter;

  public void setPresenter(InterviewEnquiryPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18recruitessp_fragment_interview_enquiry;
  }

  @Override
  public void initViews() {
    ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.m18recruitessp_title_interview);
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    Spinner result = getView().findViewById(R.id.sp_result);
    // Labels and codes are read as parallel lists: the label at a position belongs to the code at
    // the same position.
    result.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, presenter.getResultLabels()));
    result.setSelection(presenter.getResultIndex(), false);
    result.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the code, not the label, in the filter.
        presenter.setResult(presenter.getResultCodes().get(position));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // Dates go through onDate, so a date that is still being typed never reaches the presenter.
    onDate(R.id.et_date_from, presenter::setDateFrom);
    onDate(R.id.et_date_to, presenter::setDateTo);
    onText(R.id.et_job_title, presenter::setTitle);
    onText(R.id.et_applicant, presenter::setApplicantName);
    getView().findViewById(R.id.tv_assess_status).setOnClickListener(v -> presenter.showAssessStatusDialog());
    // The filter is read when the button is pressed, so the list sees the values entered up to
    // then.
    getView().findViewById(R.id.btn_search).setOnClickListener(v -> startFragment(new InterviewListFragment(presenter.getFilter())));
    // This runs after every listener is attached. The dates that refresh later writes into the
    // fields therefore flow back through onDate into the presenter, with the same values.
    requestAccess();
  }

  private void onText(int id, Consumer<String> setter) {
    ((EditText) getView().findViewById(id)).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
      // Fires after every edit, including setText from show, and passes the whole field text.
      @Override public void afterTextChanged(Editable s) { setter.accept(s.toString()); }
    });
  }

  /** A date is handed on once it is whole (or cleared). */
  private void onDate(int id, Consumer<String> setter) {
    onText(id, value -> {
      // matches must fit the whole string, so only an empty field or a value of four, two and two
      // digits joined by hyphens passes. While a date is typed nothing is sent until the tenth
      // character completes the pattern. Deleting one character leaves the presenter on the last
      // whole date.
      if (value.isEmpty() || value.matches("\\d{4}-\\d{2}-\\d{2}")) setter.accept(value);
    });
  }

  /**
   * Writes only when the text differs, so refresh neither moves the cursor nor fires the text
   * watcher again for a value that has not changed.
   */
  private void show(int id, String value) {
    TextView view = getView().findViewById(id);
    if (!view.getText().toString().equals(value)) view.setText(value);
  }

  @Override
  public void requestAccess() {
    presenter.loadMyInterviews();
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    // Without access, the message is shown and the activity closes.
    if (!enabled) {
      showToast(message);
      requireActivity().finish();
      return;
    }
    refresh();
  }

  @Override
  public void refresh() {
    show(R.id.et_date_from, presenter.getDateFrom());
    show(R.id.et_date_to, presenter.getDateTo());
    // Only the dates and the status summary are written back; the title and applicant fields keep
    // what the user typed.
    show(R.id.tv_assess_status, presenter.getAssessStatusSummary());
  }

  /** The statuses the server sets up, those of the request checked. */
  @SuppressLint("CheckResult")
  @Override
  public void showMultiSelect(MultiSelectRequest request) {
    // Fetches the setup each time the picker opens and maps the assessStatus array under data. The
    // subscription is bound to the fragment's lifecycle and scheduled through SchedulerProvider3,
    // and a failure shows its message as a toast.
    ApiRequests.fetchInterviewSetup()
        .map(json -> json.getJSONObject("data").getJSONArray("assessStatus").toJavaList(AssessStatus.class))
        .compose(getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(statuses -> choose(request, statuses), e -> showToast(e.getMessage()));
  }

  /**
   * Builds parallel arrays of labels and check marks. A status is checked when any selected item
   * has the same code, so matching is by code, not identity; e.g. statuses A, B, C and a selection
   * holding B give false, true, false. Selected items are cast to AssessStatus, so the request
   * must carry only that type.
   */
  private void choose(MultiSelectRequest request, List<AssessStatus> statuses) {
    String[] labels = new String[statuses.size()];
    boolean[] checked = new boolean[statuses.size()];
    for (int i = 0; i < statuses.size(); i++) {
      labels[i] = statuses.get(i).getDesc();
      for (Object selected : request.getSelectedItems()) {
        checked[i] |= ((AssessStatus) selected).getCode().equals(statuses.get(i).getCode());
      }
    }
    new AlertDialog.Builder(requireContext())
        .setTitle(request.getTitle())
        .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          // On OK the checked entries are collected in server order. Cancel leaves the presenter's
          // filter untouched and drops the ticks made in the dialog.
          List<AssessStatus> chosen = new ArrayList<>();
          for (int i = 0; i < statuses.size(); i++) {
            if (checked[i]) chosen.add(statuses.get(i));
          }
          // An empty choice is still passed on; this is how all statuses are cleared.
          presenter.setAssessStatusFilter(new MultiSelectResult<>(chosen));
        })
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }

  @Override
  public void showError(int resId) {
    showToast(resId);
  }
}
