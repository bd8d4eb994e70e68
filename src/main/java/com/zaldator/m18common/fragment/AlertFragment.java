/*
 * Shows a pull-to-refresh list of alerts whose loading, refreshing and read updates are handled by
 * an AlertPresenter, which setPresenter must supply before initViews runs. Results come back
 * through onAlertsLoaded and are moved onto the UI thread. They are then stored in the shared
 * AlertConfig and handed to the adapter. EventBus carries action-menu events in and tab-visibility
 * and detail requests out. Actions for page 1 either call the presenter or rebuild the adapter
 * data from the alerts cached in AlertConfig, so the local filters reflect the latest completed
 * load.
 */
package com.zaldator.m18common.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18common.R;
import com.zaldator.m18common.R2;
import com.zaldator.m18common.adapter.AlertAdapter;
import com.zaldator.m18common.model.Alert;
import com.zaldator.m18mobile.AlertAnnouncement;
import com.zaldator.m18mobile.AlertConfig;
import com.zaldator.m18mobile.AlertPresenter;
import com.zaldator.m18mobile.AlertView;
import com.zaldator.m18mobile.ListFragmentBase;
import com.zaldator.m18mobile.LoadingView2;
import com.zaldator.m18mobile.RefreshEvent;
import com.zaldator.m18mobile.StringIntPair;
import com.zaldator.m18mobile.TabVisibilityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlertFragment extends ListFragmentBase implements AlertView {

    @BindView(R2.id.rv_field)
    public RecyclerView rvField;
    @BindView(R2.id.sl_refresh)
    public SwipeRefreshLayout srlRefresh;

    /**
     * Must be set before initViews, which calls loadAlerts on it; getPresenter also returns it as
     * the LoadingView2.
     */
    public AlertPresenter presenter;
    /**
     * Created in initViews; notifyDataChanged, showError, refreshAlerts and the event handlers all
     * use it, so none may run before initViews.
     */
    public AlertAdapter alertAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.m18common_fragment_announcement;
    }

    public void setPresenter(AlertPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataChanged() {
        alertAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTabs() {
        // AnnouncementAndAlertFragment subscribes to this event; a true flag makes it show the
        // action icon again and reload announcements.
        EventBus.getDefault().post(new TabVisibilityEvent(true));
    }

    @Override
    public void updateAlert(long alertId, int mobileRead) {
        presenter.updateAlert(alertId, mobileRead);
    }

    @Override
    public void showError(String message) {
        srlRefresh.setRefreshing(false);
        // Empties the list before the error message is shown, so earlier rows don't appear with
        // the error.
        alertAdapter.setNewData(null);
        alertAdapter.showErrorMessage(message);
    }

    @Override
    public void onAlertsLoaded(List<Alert> alerts) {
        // The presenter may call back off the main thread, so the view update is posted to the UI
        // thread; requireActivity throws if the fragment is no longer attached.
        requireActivity().runOnUiThread(() -> showAlerts(alerts));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        setLayoutStyle(0);
        rvField.setLayoutManager(new LinearLayoutManager(getContext()));
        alertAdapter = new AlertAdapter(this);
        alertAdapter.bindToRecyclerView(rvField);
        alertAdapter.setEmptyView();
        alertAdapter.setOnItemClickListener((adapter, view, position) -> onAlertItemClick(adapter, view, position));
        // Loading starts only after the adapter is bound, because the results reach showAlerts,
        // which writes into alertAdapter.
        presenter.loadAlerts();
        srlRefresh.setColorSchemeResources(com.zaldator.m18base.R.color.colorPrimary);
        srlRefresh.setOnRefreshListener(this::refreshAlerts);
    }

    /**
     * Reads from the adapter's current data, so the position indexes the list as displayed, which
     * may be filtered. The announcement slot is null, which makes the detail handler build an
     * alert-style detail page.
     */
    public static void onAlertItemClick(BaseQuickAdapter adapter, View view, int position) {
        Alert bean = (Alert) adapter.getData().get(position);
        EventBus.getDefault().post(new AlertAnnouncement(null, bean));
    }

    private void refreshAlerts() {
        // Clearing first means pull-to-refresh shows no stale rows while presenter.refresh
        // reloads.
        alertAdapter.setNewData(null);
        presenter.refresh();
    }

    @Override
    public LoadingView2 getPresenter() {
        return presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onActionEvent(StringIntPair action) {
        // page index 1 is the alert tab
        if (action.getNumber() == 1) {
            if (action.getText().equals(getString(R.string.m18common_action1))) {
                presenter.onAction1();
            } else if (action.getText().equals(getString(R.string.m18common_action2))) {
                presenter.onAction2();
            } else if (action.getText().equals(getString(R.string.m18common_action3))) {
                presenter.onAction3();
            } else if (action.getText().equals(getString(R.string.m18common_action4))) {
                presenter.filterByRead(false);
            } else if (action.getText().equals(getString(R.string.m18common_action5))) {
                presenter.filterByRead(true);
            } else if (action.getText().equals(getString(R.string.m18common_action6))) {
                alertAdapter.setNewData(getConfig2(AlertConfig.class).getAlerts());
            } else if (action.getText().equals(getString(R.string.m18common_action7))) {
                List<Alert> alerts = new ArrayList<>();
                for (Alert alert : getConfig2(AlertConfig.class).getAlerts()) {
                    if (!alert.isUnread()) {
                        alerts.add(alert);
                    }
                }
                alertAdapter.setNewData(alerts);
            } else if (action.getText().equals(getString(R.string.m18common_action8))) {
                List<Alert> alerts = new ArrayList<>();
                for (Alert alert : getConfig2(AlertConfig.class).getAlerts()) {
                    if (alert.isUnread()) {
                        alerts.add(alert);
                    }
                }
                alertAdapter.setNewData(alerts);
            }
        } else if (action.getNumber() == 3) {
            // Page number 3 only redraws the current rows without changing the data.
            alertAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    public void onRefreshEvent(RefreshEvent event) {
        presenter.onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Caches the list in AlertConfig so that later filter actions work on this load.
     */
    private void showAlerts(List<Alert> alerts) {
        // Re-enables pull-to-refresh and stops its spinner.
        srlRefresh.setEnabled(true);
        srlRefresh.setRefreshing(false);
        getConfig2(AlertConfig.class).setAlerts(alerts);
        // An empty result leaves the adapter data as it is and shows the empty view instead; on
        // pull-to-refresh that data was already cleared by refreshAlerts.
        if (alerts.isEmpty()) {
            alertAdapter.showEmptyView();
        } else {
            alertAdapter.setNewData(alerts);
        }
    }
}
