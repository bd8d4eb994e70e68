/*
 * Asks the server for the interviews that match the filter, turns the response's "data" array into
 * JobApp objects, and adds one text row for each. Tapping a row builds a JobAppAssessFragment,
 * gives it a presenter for that application and opens it. The request is bound to the fragment's
 * lifecycle transformer and runs on the schedulers from SchedulerProvider3. Any failure in the
 * request or in the mapping ends in a toast with its message.
 */
package com.zaldator.m18recruitessp.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.m18mobile.ApiRequests;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.JobAppAssessPresenter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18recruitessp.R;
import com.zaldator.m18recruitessp.model.InterviewEnquiryFilter;
import com.zaldator.m18recruitessp.model.JobApp;

import java.util.List;

/** The interviews the filter matches; one opens its application's assessment. */
public class InterviewListFragment extends M18FragmentBase {
  private final InterviewEnquiryFilter filter;

  public InterviewListFragment(InterviewEnquiryFilter filter) {
    this.filter = filter;
  }

  /** The one the system makes when it restores the screen, which BaseActivity then closes. */
  public InterviewListFragment() {
    this(new InterviewEnquiryFilter());
  }

  @Override
  public BaseView2 getPresenter() {
    // This fragment has no presenter.
    return null;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18payessp_fragment_list;
  }

  @SuppressLint("CheckResult")
  @Override
  public void initViews() {
    ((TextView) getView().findViewById(R.id.tv_title)).setText(R.string.m18recruitessp_title_interview);
    getView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    // The request is made every time initViews runs, and nothing is shown until it answers.
    ApiRequests.getInterviewList(filter)
        .map(json -> json.getJSONArray("data").toJavaList(JobApp.class))
        .compose(getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(this::show, e -> showToast(e.getMessage()));
  }

  private void show(List<JobApp> jobApps) {
    // The empty text is shown only when the list has no rows.
    getView().findViewById(R.id.tv_empty).setVisibility(jobApps.isEmpty() ? View.VISIBLE : View.GONE);
    LinearLayout rows = getView().findViewById(R.id.ll_rows);
    // Rows are appended without clearing ll_rows first.
    for (JobApp jobApp : jobApps) {
      TextView row = new TextView(requireContext());
      row.setText(jobApp.getApplicantName() + "  " + jobApp.getActTitle() + "  " + jobApp.getSchFrom());
      row.setPadding(0, 24, 0, 24);
      // Each listener captures its own jobApp, so every row opens its own application.
      row.setOnClickListener(v -> {
        JobAppAssessFragment fragment = new JobAppAssessFragment();
        // The presenter is set before the fragment starts, because JobAppAssessFragment reads it
        // as soon as its views are made.
        fragment.setPresenter(new JobAppAssessPresenter(fragment, jobApp));
        startFragment(fragment);
      });
      rows.addView(row);
    }
  }
}
