/*
 * Shows a leave application read only. On setup it asks its presenter to refresh, and once the
 * presenter calls onLoaded it copies each of the presenter's prepared texts into a fixed text
 * view. The presenter must be set before initViews runs, because initViews uses it at once. Errors
 * reach the user as toasts.
 */
package com.zaldator.m18roster.fragment;

import android.view.View;
import android.widget.TextView;

import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.RosterLeaveAppPresenter;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.SessionView;
import com.zaldator.m18roster.R;

/** A leave of the roster, read only: its number, type, status, dates, period, times and days. */
public class LeaveAppDetailFragment extends M18FragmentBase implements SessionView {
    /**
     * Set through setPresenter by whoever creates the fragment; the fragment never builds one
     * itself.
     */
    private RosterLeaveAppPresenter presenter;

    public void setPresenter(RosterLeaveAppPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseView2 getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18roster_fragment_leave_app_detail;
    }

    @Override
    public void initViews() {
        requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        presenter.refresh();
    }

    private void show(int id, String text) {
        ((TextView) requireView().findViewById(id)).setText(text);
    }

    @Override
    public void onLoaded() {
        show(R.id.tv_label, presenter.getLabel());
        show(R.id.tv_name, presenter.getName());
        // A zero resource id means no status and shows as empty text, because getString(0) would
        // throw Resources.NotFoundException.
        show(R.id.tv_status, presenter.getTitleRes() == 0 ? "" : getString(presenter.getTitleRes()));
        show(R.id.tv_dates, presenter.getDeleteText());
        show(R.id.tv_summary, presenter.getSummary());
        show(R.id.tv_title, presenter.getTitle());
        // This id is not checked for zero, so the presenter must always supply a real string
        // resource here.
        show(R.id.tv_period, getString(presenter.getDeleteRes()));
        show(R.id.tv_description, presenter.getDescription());
        show(R.id.tv_info, presenter.getInfo());
        show(R.id.tv_hint, presenter.getHint());
        show(R.id.tv_submit, presenter.getSubmitText());
        show(R.id.tv_cancel, presenter.getCancelText());
        requireView().findViewById(R.id.tv_editable).setVisibility(presenter.isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public View getSelectorView() {
        return null;
    }

    @Override
    public boolean isInBottomView() {
        return false;
    }
}
