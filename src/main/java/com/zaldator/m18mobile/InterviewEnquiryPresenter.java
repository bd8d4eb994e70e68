/*
 * Presenter for an interview enquiry filter screen: it holds one InterviewEnquiryFilter, created
 * in onCreate, that the view reads and edits through getter and setter pairs. loadMyInterviews
 * checks access, then, when access is granted and the recruit module is enabled, fetches default
 * dates into the filter and reports the access result to the view. Result choices are two parallel
 * lists of labels and codes whose positions match getResultIndex. The date setters validate the
 * range before storing and ask the view to refresh in every case. onCreate must run before any
 * method that touches filter, because the field starts null.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zaldator.m18recruitessp.R;
import com.zaldator.m18recruitessp.model.AssessStatus;
import com.zaldator.m18recruitessp.model.DefaultDate;
import com.zaldator.m18recruitessp.model.InterviewEnquiryFilter;

import java.util.ArrayList;
import java.util.List;

public class InterviewEnquiryPresenter implements IInterviewEnquiryPresenter {

    public IInterviewEnquiryView view;
    @NonNull
    public InterviewEnquiryFilter filter;

    public InterviewEnquiryPresenter(IInterviewEnquiryView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        filter = new InterviewEnquiryFilter();
    }

    @SuppressLint("checkResult")
    @Override
    public void loadMyInterviews() {
        // Access is checked under the key "myInterview". The chain is bound to the view lifecycle
        // and scheduled by SchedulerProvider3, and any error is shown as a denied result carrying
        // the throwable's message.
        LeaveApi.checkAccess("myInterview")
                .compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onAccessChecked, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.showAccessResult(false, throwable.getMessage());
                    }
                });
    }

    @Override
    public List<String> getResultLabels() {
        // Order matters: label i matches code i in getResultCodes, so N, F and B map to 0, 1 and
        // 2.
        List<String> labels = new ArrayList<>();
        labels.add(view.getString(R.string.m18recruitessp_result_not_yet_filled));
        labels.add(view.getString(R.string.m18recruitessp_result_filled));
        labels.add(view.getString(R.string.m18recruitessp_result_both));
        return labels;
    }

    @Override
    public List<String> getResultCodes() {
        List<String> codes = new ArrayList<>();
        codes.add("N");
        codes.add("F");
        codes.add("B");
        return codes;
    }

    @Override
    public int getResultIndex() {
        // The filter's result must be non-null here, because a switch on a null String throws. Any
        // other code, such as "X", is reset to "N" and gives index 0.
        switch (filter.getResult()) {
            case "N":
                return 0;
            case "F":
                return 1;
            case "B":
                return 2;
            default:
                filter.setResult("N");
                return 0;
        }
    }

    @Override
    public void setResult(String selectedResult) {
        filter.setResult(selectedResult);
    }

    @Override
    public String getAssessStatusSummary() {
        // When CollectionUtils reports the list empty, the summary is the localized "all" label
        // rather than an empty string.
        if (CollectionUtils.isEmpty(filter.getAssessStatusList())) {
            return view.getString(R.string.m18recruitessp_all);
        }
        StringBuilder sb = new StringBuilder();
        for (AssessStatus assessStatus : filter.getAssessStatusList()) {
            String desc = assessStatus.getDesc();
            // Falls back to the code when the description is empty; for example, descriptions
            // "Passed" and "" with code "R" give "Passed, R".
            if (TextUtils.isEmpty(desc)) {
                desc = assessStatus.getCode();
            }
            // The separator is added only once sb already holds text, so the summary has no
            // leading comma.
            if (!TextUtils.isEmpty(sb)) {
                sb.append(", ");
            }
            sb.append(desc);
        }
        return sb.toString();
    }

    @Override
    public String getApplicantName() {
        // A null field comes back as an empty string, so this getter and the other string getters
        // here never return null.
        return filter.getApplicantName() != null ? filter.getApplicantName() : "";
    }

    @Override
    public void setApplicantName(String applicantName) {
        filter.setApplicantName(applicantName);
    }

    @Override
    public String getDateTo() {
        return filter.getDateTo() != null ? filter.getDateTo() : "";
    }

    @Override
    public void setDateTo(String dateToStr) {
        // The new end date is checked against the stored start date. On failure the old value
        // stays and an error has already been shown, yet the view is refreshed either way, so it
        // redraws the old value.
        if (isDateRangeValid(this.getDateFrom(), dateToStr)) {
            filter.setDateTo(dateToStr);
        }
        view.refresh();
    }

    @Override
    public String getTitle() {
        return filter.getTitle() != null ? filter.getTitle() : "";
    }

    @Override
    public void setTitle(String title) {
        filter.setTitle(title);
    }

    @Override
    public void showAssessStatusDialog() {
        MultiSelectRequest selectionPanel = new MultiSelectRequest(
                view.getString(R.string.m18recruitessp_label_assess_status));
        // The selection is copied into a new list, so the filter's own list object is not handed
        // to the request; the filter changes only in setAssessStatusFilter.
        List<AssessStatus> selected = new ArrayList<>();
        if (!CollectionUtils.isEmpty(filter.getAssessStatusList())) {
            selected.addAll(filter.getAssessStatusList());
        }
        selectionPanel.setSelectedItems(selected);
        view.showMultiSelect(selectionPanel);
    }

    @Override
    public String getDateFrom() {
        return filter.getDateFrom() != null ? filter.getDateFrom() : "";
    }

    @Override
    public void setDateFrom(String dateFromStr) {
        if (isDateRangeValid(dateFromStr, this.getDateTo())) {
            filter.setDateFrom(dateFromStr);
        }
        view.refresh();
    }

    @Override
    public InterviewEnquiryFilter getFilter() {
        return filter;
    }

    /**
     * Returns false and shows an error only when both ends are non-empty and the start sorts after
     * the end; equal values pass. String order matches date order only when both values use one
     * fixed-width, most-significant-first format.
     */
    public final boolean isDateRangeValid(String dateFr, String dateTo) {
        //Valid if any of them are blank
        if (TextUtils.isEmpty(dateFr) || TextUtils.isEmpty(dateTo)) {
            return true;
        }

        //Dates are compared as plain strings
        if (dateFr.compareTo(dateTo) > 0) {
            view.showError(R.string.m18recruitessp_error_date_from_must_be_earlier);
            return false;
        }
        return true;
    }

    @Override
    public void setAssessStatusFilter(MultiSelectResult permResult) {
        // Replaces the whole status list with the dialog's selection, then redraws.
        filter.setAssessStatusList(permResult.getSelectedItems());
        view.refresh();
    }

    private void onAccessChecked(Boolean access) throws Exception {
        if (access) {
            if (RecruitUtils.isRecruitModuleEnabled()) {
                ApiRequests.fetchDefaultDate()
                        .compose(view.getLifecycleTransformer().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers())
                        .subscribe(jsonObject -> {
                            // The response must hold a "data" object that maps onto DefaultDate.
                            // Its dates go straight into the filter without the range check, and
                            // errors from this fetch end in the empty onError.
                            DefaultDate defaultDate = jsonObject.getJSONObject("data")
                                    .toJavaObject(DefaultDate.class);
                            filter.setDateFrom(defaultDate.getDateFrom());
                            filter.setDateTo(defaultDate.getDateTo());
                        }, new ErrorConsumer() {
                            @Override
                            public void onError(Throwable throwable) {
                            }
                        });
            }
            // Reported at once, without waiting for the default dates, so the view may read the
            // filter before those dates arrive; the fetch does not call refresh itself.
            view.showAccessResult(true, "");
        } else {
            view.showAccessResult(false, view.getString(R.string.m18base_error_no_access_right));
        }
    }
}
