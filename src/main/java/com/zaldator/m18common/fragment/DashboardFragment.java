/*
 * Shows one dashboard and its widget list. Two presenters share one DashboardData: the dashboard
 * presenter loads it first. The widget presenter is created only after that load, from the loaded
 * data. A refresh posted as a DashboardHolder is pushed into both presenters so they stay on the
 * same data. Tapping a widget selects it and loads its chart, and the result is drawn as a bar
 * chart. The PDF and Excel buttons go through the presenter's rights checks before any export.
 */
package com.zaldator.m18common.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.DashboardData;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.DashboardHolder;
import com.zaldator.m18mobile.DashboardPresenter;
import com.zaldator.m18mobile.DashboardView;
import com.zaldator.m18mobile.DashboardWidgetPresenter;
import com.zaldator.m18mobile.DashboardWidgetView;
import com.zaldator.m18mobile.LifecycleBinder2;
import com.zaldator.m18mobile.M18FragmentBase;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** One dashboard: its widgets, a tapped widget's chart, and its export to PDF or Excel. */
public class DashboardFragment extends M18FragmentBase implements DashboardView, DashboardWidgetView {
  private DashboardPresenter presenter;
  /**
   * This stays null until the dashboard has loaded successfully.
   */
  private DashboardWidgetPresenter widgetPresenter;
  private BaseQuickAdapter<DashboardData.WidgetsBean, BaseViewHolder> widgets;

  @Override
  public int getLayoutId() {
    return R.layout.m18common_fragment_dashboard;
  }

  public void setPresenter(DashboardPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public void initViews() {
    requireView().findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    ((TextView) requireView().findViewById(R.id.tv_title)).setText(presenter.getTitle());
    // The PDF button asks for both the PDF and the Excel right, while the Excel button checks only
    // its own right before downloading.
    requireView().findViewById(R.id.btn_pdf).setOnClickListener(v -> presenter.checkPdfAndExcelRights());
    requireView().findViewById(R.id.btn_excel).setOnClickListener(v -> presenter.checkExcelRightAndDownload());
    RecyclerView list = requireView().findViewById(R.id.rv_widget);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    widgets = new BaseQuickAdapter<DashboardData.WidgetsBean, BaseViewHolder>(R.layout.m18common_item_action) {
      @Override
      protected void convert(BaseViewHolder helper, DashboardData.WidgetsBean item) {
        helper.setText(R.id.tv_action, item.getName());
      }
    };
    widgets.bindToRecyclerView(list);
    widgets.setOnItemClickListener((adapter, view, position) -> {
      // The widget must be selected before loadChart, which loads the chart of the selected
      // widget.
      widgetPresenter.onWidgetSelected(widgets.getItem(position));
      widgetPresenter.loadChart();
    });
    // The result comes back through onDashboardLoaded.
    presenter.loadDashboard();
  }

  @Override
  public void onDashboardLoaded(boolean success, String message) {
    if (!success) {
      showError(message);
      return;
    }
    // This line runs before the rows are filled, so any tapped widget already finds
    // widgetPresenter set. A failed load leaves both the presenter and the list empty.
    widgetPresenter = new DashboardWidgetPresenter(this, presenter.getDashboardData(), null);
    widgets.setNewData(presenter.getWidgets());
  }

  /** The widget presenter loaded the dashboard again: both keep the same one. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDashboardRefreshed(DashboardHolder holder) {
    // The dashboard presenter is updated first, then the widget presenter is given the same data.
    presenter.setDashboardData(holder.getDashboardData());
    widgetPresenter.onDashboardLoaded(holder.getDashboardData());
  }

  @Override
  public void showChart(String chart) {
    // The chart JSON needs "values", "name" and "labels". Each value becomes a bar at its index:
    // values [3, 5.5] give bars at (0, 3) and (1, 5.5).
    JSONObject data = JSON.parseObject(chart);
    JSONArray values = data.getJSONArray("values");
    List<BarEntry> entries = new ArrayList<>();
    for (int i = 0; i < values.size(); i++) {
      entries.add(new BarEntry(i, values.getFloatValue(i)));
    }
    BarChart barChart = requireView().findViewById(R.id.bc_chart);
    barChart.setData(new BarData(new BarDataSet(entries, data.getString("name"))));
    // Without invalidate, the new data is not redrawn.
    barChart.invalidate();
    // The labels are joined by two spaces, so ["Jan","Feb"] shows as "Jan  Feb" under the chart.
    showInfo(String.join("  ", data.getJSONArray("labels").toJavaList(String.class)));
  }

  @Override
  public void showInfo(String message) {
    ((TextView) requireView().findViewById(R.id.tv_chart_message)).setText(message);
  }

  @Override
  public void showError(String message) {
    // Dashboard and chart errors replace the chart message text instead of showing a toast.
    showInfo(message);
  }

  @Override
  public LifecycleBinder2 getLifecycleProvider() {
    return LifecycleBinder2.from(this);
  }

  @Override
  public void showErrorMessage(String message) {
    // Errors reported through this other callback appear as a toast instead.
    showToast(message);
  }

  @Override
  public void showLoading(String message) {
    showLoadingDialog(message);
  }

  /**
   * The paging and empty-list callbacks leave this screen unchanged.
   */
  @Override
  public void setLoadMore(boolean end) {
  }

  @Override
  public void showEmpty() {
  }

  @Override
  public void setHasMore(boolean hasMore) {
  }
}
