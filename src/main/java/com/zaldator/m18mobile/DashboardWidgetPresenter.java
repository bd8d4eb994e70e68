/*
 * Loads chart data for the selected widget of a dashboard and hands it to the view. Each load
 * cancels any pending one first. When the dashboard's stored expiry time has passed, the dashboard
 * is fetched again, its widgets are filtered, it is broadcast over EventBus and its context id is
 * refreshed. The chart is then requested with that context id. The running subscription is kept in
 * disposable from subscribe until a result or error arrives.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.DashboardData;

import java.io.IOException;
import java.util.Iterator;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

public class DashboardWidgetPresenter implements DashboardCallback {
    public DashboardWidgetView view;
    @NonNull
    public DashboardData dashboard;
    public DashboardData.WidgetsBean widget;
    public Disposable disposable;

    public DashboardWidgetPresenter(DashboardWidgetView view, @NonNull DashboardData dashboard, @Nullable DashboardData.WidgetsBean widget) {
        this.view = view;
        this.dashboard = dashboard;
        this.widget = widget;
    }

    @Override
    public void onDashboardLoaded(DashboardData dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onWidgetSelected(DashboardData.WidgetsBean widget) {
        this.widget = widget;
    }

    @Override
    @SuppressLint("checkResult")
    public void loadChart() {
        // With no widget selected nothing is requested; the view only shows the empty-chart
        // message.
        if (null == widget) {
            view.showInfo(view.getString(R.string.m18common_message_empty_chart));
            return;
        }
        // Disposing the previous request keeps an older, slower response from overwriting a newer
        // chart.
        if (disposable != null) {
            disposable.dispose();
        }
        // Format id and widget key are read now, so a widget selected while the request runs does
        // not change what it asks for.
        long currentId = dashboard.getFormatId();
        // getTimeStamp holds an expiry moment. When that moment lies in the past, the dashboard is
        // fetched anew and its context id is used; otherwise the cached context id goes straight
        // to the chart call.
        String currentKey = widget.getKey();
        //数据过期, 先加载数据, 再加载上下文
        ((dashboard.getTimeStamp() < System.currentTimeMillis())
                ? DashboardApi.getDashboard(currentId).map(this::fetchDashboard)
                : Observable.just(dashboard.getContextId()))
                .flatMap(contextId -> DashboardApi.getChartData(currentId, contextId, currentKey))
                .compose(view.getLifecycleProvider().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(this::storeDisposable)
                .subscribe(this::onChartLoaded, new ErrorConsumer() {
                    @Override
                    public void handleError(Throwable throwable) {
                        // Clearing the handle on error marks that no request is pending.
                        DashboardWidgetPresenter.this.disposable = null;
                        view.showError(throwable.getMessage());
                    }
                });

    }

    private Long fetchDashboard(JSONObject response) throws Exception {
        DashboardData data = JSON.parseObject(response.toJSONString(), DashboardData.class);
        // A null parse result becomes an IOException so the chain fails into the error handler.
        if (data == null) {
            throw new IOException();
        }
        // loadChart calls made before this moment reuse this dashboard and skip the refetch.
        data.setTimeStamp(System.currentTimeMillis() + 210000L);//限时3分30秒
        // Widgets are removed through the iterator, which avoids a ConcurrentModificationException
        // from removing while looping.
        if (!CollectionUtils.isEmpty(data.getWidgets())) {
            Iterator<DashboardData.WidgetsBean> iterator = data.getWidgets().iterator();
            while (iterator.hasNext()) {
                DashboardData.WidgetsBean widgetsBean = iterator.next();
                if (!widgetsBean.isRightFull()) {//没有全部权限, 删除
                    iterator.remove();
                }
            }
        }
        // The filtered dashboard replaces the field and is posted, wrapped in a DashboardHolder,
        // to other EventBus subscribers.
        dashboard = data;
        EventBus.getDefault().post(new DashboardHolder(dashboard));
        return dashboard.getContextId();//获得上下文之后加载数据
    }

    private void storeDisposable(Disposable d) throws Exception {
        this.disposable = d;
    }

    private void onChartLoaded(String chart) throws Exception {
        this.disposable = null;
        view.showChart(chart);
    }

}
