/*
 * Drives the manager leave-balance screens: one user's balances load straight into the view, while
 * the manager list is fetched page by page into a ResultPool buffer and handed to the view 20 at a
 * time, through refresh for the first batch and loadMore for the rest. Entitlement date ranges are
 * fetched for each balance detail and cached in the LeaveConfig that getConfig reads from the
 * view. The pool is the shared state: onCreate or refresh must create it before loadMore runs, and
 * refresh swaps in a fresh one.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18leaveessp.fragment.ManLeaveBalanceListFragment;
import com.zaldator.m18leaveessp.model.LeaveBalance;
import com.zaldator.m18leaveessp.model.ManLeaveBalance;
import com.zaldator.m18leaveessp.model.ResultPool;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

/**
 * Pages the manager leave-balance list through a ResultPool buffer and hands out 20 items at a
 * time.
 */
public class ManLeaveBalancePresenter implements LeavePresenterContract {

    /**
     * The view is both the display and the source of config, lifecycle binding and the loading
     * dialog.
     */
    public ManLeaveBalanceListFragment view;
    /**
     * Buffers the fetched balances and holds the next page number and totalEmp; refresh replaces
     * it wholesale.
     */
    public ResultPool<ManLeaveBalance> resultPage;

    public ManLeaveBalancePresenter(ManLeaveBalanceListFragment view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Created here so that loadMore has a pool before any refresh.
        this.resultPage = new ResultPool<>();
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadLeaveBalances(long userId) {
        // A userId of 0 shows an empty list without calling the API.
        if (userId != 0) {
            // The loading dialog is shown on subscribe with the disposable, then hidden on a
            // result, on an error, and again when the stream ends or is disposed.
            LeaveApi.fetchLeaveBalances(userId, getConfig().getEmpCode(), getUserId(), getConfig().getBalanceOption())
                   .compose(view.getLifecycleTransformer().bindToLifecycle())
                    .compose(SchedulerProvider3.applySchedulers())
                    .doOnSubscribe(disposable -> this.onDataLoaded(disposable))
                    .doOnNext(jsonObject -> this.onRequestDone(jsonObject))
                    .doOnError(e -> this.onRequestFailed(e))
                    .doFinally(view::hideLoadingDialog)
                    .subscribe(jsonObject -> this.showBalanceList(jsonObject), new ErrorConsumer() {
                        @Override
                        public void onError(Throwable e) {
                            // On failure the list is cleared before the message is shown.
                            view.showLeaveBalances(new ArrayList<>());
                            view.showSnackBar(e.getMessage());
                        }
                    });
        } else {
            view.showLeaveBalances(new ArrayList<>());
        }
    }

    private void onDataLoaded(Disposable disposable) throws Exception {
        this.view.showLoadingDialog(disposable);
    }

    private void onRequestDone(JSONObject jsonObject) throws Exception {
        this.view.hideLoadingDialog();
    }

    private void onRequestFailed(Throwable e) throws Exception {
        this.view.hideLoadingDialog();
    }

    /**
     * Read from the view on each call, so changes the view makes to its LeaveConfig are seen at
     * once.
     */
    public final LeaveConfig getConfig() {
        return view.getConfig2(LeaveConfig.class);
    }

    private void showBalanceList(JSONObject jsonObject) throws Exception {
        // Each entry of data is parsed as a LeaveBalance, and the whole list is shown at once,
        // with no paging.
        final JSONArray data = jsonObject.getJSONArray("data");
        final List<LeaveBalance> list = JSON.parseArray(data.toJSONString(), LeaveBalance.class);

        this.view.showLeaveBalances(list);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadEntitleTypeRanges(List<ManLeaveBalance> manLeaveBalances) {
        // Each detail request runs on its own; nothing waits for them, and results land in the
        // cache in whatever order they arrive.
        for (ManLeaveBalance manLeaveBalance : manLeaveBalances) {
            for (LeaveBalance detail : manLeaveBalance.getDetails()) {
                // Sends one request for each detail of every balance.
                LeaveApi.fetchEntitleDateRange(detail.getEntitleTypeId(), getUserId())
                        .map(jsonObject -> cacheDateRange(detail, jsonObject))
                        .compose(view.getLifecycleTransformer().bindToLifecycle())
                        .compose(SchedulerProvider3.applySchedulers())
                        .subscribe(aBoolean -> onRangeCached(aBoolean), new ErrorConsumer() {
                            @Override
                            public void onError(Throwable e) {
                                // Failures are ignored; the range simply stays uncached.
                            }
                        });
            }
        }
    }

    /**
     * Nothing is done with the flag; the subscription only triggers the request and the caching in
     * map.
     */
    private void onRangeCached(Boolean aBoolean) throws Exception {

    }

    /**
     * Keeps only the first entry of data, stored as a JSON string with dateFrom and dateTo and
     * keyed by entitle type id. Missing or empty data leaves the cache untouched but still returns
     * true.
     */
    private Boolean cacheDateRange(LeaveBalance detail, JSONObject jsonObject) throws Exception {
        // Example: data [{dateFrom: a, dateTo: b}, …] stores {"dateFrom":"a","dateTo":"b"} under
        // the detail's entitle type id, replacing any earlier range for that id.
        final JSONArray data = jsonObject.getJSONArray("data");

        if (data != null && !data.isEmpty()) {
            final JSONObject dateRange = data.getJSONObject(0);
            final JSONObject range = new JSONObject();
            range.put("dateFrom", dateRange.getString("dateFrom"));
            range.put("dateTo", dateRange.getString("dateTo"));

            getConfig().getDateRanges().put(detail.getEntitleTypeId(), range.toJSONString());
        }
        return true;
    }

    // Fetches another page only while fewer than one page of items is buffered.
    @SuppressLint("checkResult")
    public final Observable<List<ManLeaveBalance>> loadPageOrCache() {
        // Example: with 8 items buffered and more allowed, a page is fetched and pushed, then the
        // check runs again on 28 buffered items and pops 20.
        if (resultPage.enableLoadMore() && resultPage.poorSize() < 20) {
            // After a fetch this calls loadPageOrCache again, so fetching repeats until 20 items
            // are buffered or loading more is disabled.
            return fetchBalancePage().flatMap(aBoolean -> reloadAfterRetry(aBoolean));
        } else {
            // Serves from the buffer without a request.
            return Observable.just(resultPage.pop(20));
        }
    }

    public final Observable<Boolean> fetchBalancePage() {
        final String empCode = getConfig().getEmpCode();
        final String myLang = getConfig().getUserId();
        final String effectiveDate = getConfig().getEffectiveDate();
        final ResultPool<ManLeaveBalance> page = resultPage;
        // The pool is captured before the request, and a reply that comes back after refresh has
        // swapped in a new pool fails the filter and is dropped. Old pages therefore never enter
        // the new pool, and the chain completes without a list.
        return LeaveApi.fetchManLeaveBalances(empCode, myLang, getConfig().getFilterType(), effectiveDate, getConfig().getBalanceOption(), page.getPageNo())
                .filter(jsonObject -> page == resultPage)
                .map(this::parseBalancePage);
    }

    private Boolean parseBalancePage(JSONObject jsonObject) throws Exception {
        // totalEmp changes only when the reply carries it; otherwise the pool keeps the count it
        // had.
        if (jsonObject.containsKey("totalEmp")) {
            resultPage.setTotalEmp(jsonObject.getInteger("totalEmp"));
        }

        final JSONArray data = jsonObject.getJSONArray("data");

        // A page with fewer than 20 items is treated as the last one: the page number becomes
        // totalEmp / 20 and is then incremented below. For example, totalEmp 45 gives 2, then 3.
        if (data != null && data.size() < 20) {
            resultPage.setPageNo(resultPage.getTotalEmp() / 20);
        }

        // A reply without data pushes an empty list, yet the page number still advances.
        final List<ManLeaveBalance> list = data == null ? new ArrayList<>() : JSON.parseArray(data.toJSONString(), ManLeaveBalance.class);
        for (ManLeaveBalance balance : list) {
            // Each balance exposes its details as its sub-items.
            balance.setSubItems(balance.getDetails());
        }

        resultPage.push(list);
        resultPage.setPageNo(resultPage.getPageNo() + 1);
        return true;
    }

    /**
     * Ignores the flag and re-enters loadPageOrCache, which either fetches again or serves from
     * the buffer.
     */
    private ObservableSource reloadAfterRetry(Boolean aBoolean) throws Exception {
        return loadPageOrCache();
    }

    @SuppressLint("checkResult")
    @Override
    public void loadMore() {
        // An error from any fetch in the chain, a parse failure included, ends in showError, and
        // the buffer keeps whatever was pushed before the failure.
        loadPageOrCache().compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(manLeaveBalances -> {
                    this.onPageLoaded(manLeaveBalances);
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    private void onPageLoaded(List<ManLeaveBalance> list) throws Exception {
        // Fewer than 20 items tells the view the list has ended.
        this.view.appendList(list, list.size() < 20);
    }

    @SuppressLint("checkResult")
    @Override
    public void refresh() {
        // Refresh discards the buffered items and the page number before loading.
        this.resultPage = new ResultPool<>();
        loadPageOrCache().compose(view.getLifecycleTransformer().bindToLifecycle())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(manLeaveBalances -> {
                    this.onInitialLoaded(manLeaveBalances);
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    private void onInitialLoaded(List<ManLeaveBalance> list) throws Exception {
        // An empty first batch shows the empty state instead of an empty list.
        if (CollectionUtils.isEmpty(list)) {
            this.view.showEmpty();
        } else {
            // Exactly 20 items means more may follow.
            this.view.showList(list, list.size() == 20);
        }
    }

    @Override
    public String getUserId() {
        // The user id comes from the view's LeaveConfig, not from the userId passed to
        // loadLeaveBalances.
        return getConfig().getUserId();
    }

}
