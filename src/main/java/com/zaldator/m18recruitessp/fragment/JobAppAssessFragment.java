/*
 * Shows the assessment of one job application through a JobAppAssessPresenter that the caller sets
 * before the fragment is shown. initViews calls requestAccess, which here only asks the presenter
 * to load. onLoadFinished then fills the title, a detail text of seven labelled lines and one row
 * per assessment result. On failure it only shows a toast. A JobAppEvent received through EventBus
 * is passed to the presenter and redrawn as a successful load without a new request.
 */
package com.zaldator.m18recruitessp.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DashboardView2;
import com.zaldator.m18mobile.JobAppAssessPresenter;
import com.zaldator.m18mobile.JobAppEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18recruitessp.R;
import com.zaldator.m18recruitessp.model.AssessResult;

import org.greenrobot.eventbus.Subscribe;

/** A job application's assessment: the applicant, the interview, the resume and the results so far. */
public class JobAppAssessFragment extends M18FragmentBase implements DashboardView2 {
  /**
   * Must be set through setPresenter before the views are made, since initViews and onLoadFinished
   * call it without a null check.
   */
  private JobAppAssessPresenter presenter;

  public void setPresenter(JobAppAssessPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18recruitessp_fragment_job_app_assess;
  }

  @Override
  public void initViews() {
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    // The data is loaded as soon as the views exist.
    requestAccess();
  }

  @Override
  public void requestAccess() {
    presenter.loadData();
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    // A granted access does nothing here, and only a refusal shows its message.
    if (!enabled) showToast(message);
  }

  @Subscribe
  public void onJobAppEvent(JobAppEvent event) {
    presenter.handleEvent(event);
    // The screen is redrawn from the presenter's current data as a success.
    onLoadFinished(true, "");
  }

  @Override
  public void onLoadFinished(boolean success, String message) {
    if (!success) {
      showToast(message);
      // A failed load keeps whatever the screen showed before.
      return;
    }
    ((TextView) getView().findViewById(R.id.tv_title)).setText(presenter.getApplicantName());
    ((TextView) getView().findViewById(R.id.tv_detail)).setText(
        getString(R.string.m18recruitessp_label_job_app_no) + ": " + presenter.getJobAppNo() + "\n"
        + getString(R.string.m18recruitessp_label_assess_type) + ": " + presenter.getAssessType() + "\n"
        + getString(R.string.m18recruitessp_label_assess_status) + ": " + presenter.getAssessStatus() + "\n"
        + getString(R.string.m18recruitessp_label_title) + ": " + presenter.getActTitle() + "\n"
        + getString(R.string.m18recruitessp_label_schedule) + ": " + presenter.getScheduleFrom() + " - " + presenter.getScheduleTo() + "\n"
        + getString(R.string.m18recruitessp_label_last_submit) + ": " + presenter.getLastSubmitTime() + "\n"
        + getString(R.string.m18recruitessp_label_resume) + ": " + presenter.getResumeCode());
    LinearLayout results = getView().findViewById(R.id.ll_results);
    // The results are cleared first, so a redraw after an event does not repeat rows.
    results.removeAllViews();
    // The result list must not be null; an empty list gives no rows.
    for (AssessResult result : presenter.getJobApp().getAssessResult()) {
      TextView row = new TextView(requireContext());
      row.setText(result.getItemDesc() + ": " + result.getGrade());
      results.addView(row);
    }
  }
}
