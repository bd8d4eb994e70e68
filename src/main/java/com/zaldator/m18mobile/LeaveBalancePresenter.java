/*
 * Shows leave balances for a chosen set of entitlement types as of a date. The selected types
 * arrive through onEntitlementsChanged and are joined into comma-separated descriptions for the
 * label and key ids for requests. loadBalanceData makes two requests in sequence: entitlement
 * balances, then, only if those are not empty, leave balances for the same keys, and the view
 * receives both lists. Access, settings, the as-at date and editability live in the LeaveConfig
 * fetched from the view on every getConfig call; loadConfig must succeed before that config is
 * marked initialized.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.M18App;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.EmpLeaveBalance;
import com.zaldator.m18leaveessp.model.EntitlementType;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class LeaveBalancePresenter implements LeaveBalanceContract {
    public String asAtDate;
    public LeaveBalanceView view;
    /**
     * An empty selection is labelled with the localized "all" text; an event may set null, which
     * the join helpers treat as empty.
     */
    public List<EntitlementType> entitlements = new ArrayList<>();

    public LeaveBalancePresenter(LeaveBalanceView view) {
        this.view = view;
    }

    @Override
    public void onEntitlementsChanged(EntitlementsChangedEvent event) {
        entitlements = event.getEntitlements();
        view.refreshView();
    }

    @SuppressLint("checkResult")
    @Override
    public void loadAccess() {
        // The map turns a false result into an RxApiException carrying the no-access message, so
        // denial and request failures both reach the error consumer and report through the same
        // call.
        LeaveApi.checkAccess("myLeaveBalance")
                .map(result-> checkAccessResult(result))
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onAccessGranted,
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.setAccessResult(false, throwable.getMessage());
                            }
                        });

    }

    @SuppressLint("CheckResult")
    @Override
    public void loadConfig() {
        // On success the config is marked initialized, given the "data" balance fields and made
        // editable; on failure it is marked not initialized. Both paths refresh the view.
        LeaveApi.getLeaveConfig()
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::onConfigLoaded, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {
                        LeaveBalancePresenter.this.getConfig().setInitialized(false);
                        view.refreshView();
                    }
                });
    }

    @Override
    public void setAsAtDate(String asAtDate) {
        getConfig().setAsAtDate(asAtDate);
    }

    /**
     * Falls back to stCode when a description is empty and puts commas only between entries:
     * descriptions "A" and an empty one with code "B" give "A,B". If an entry adds nothing, the
     * buffer stays empty and the next entry gets no leading comma.
     */
    public final String entitlementDescriptions() {
        StringBuffer sb = new StringBuffer();
        if (entitlements != null) {
            for (EntitlementType entitlement : entitlements) {
                String desc = entitlement.getDesc();
                if (TextUtils.isEmpty(desc))
                    desc = entitlement.getStCode();
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(",");
                }
                sb.append(desc);
            }
        }
        return sb.toString();
    }

    /**
     * Ids 3 and 7 give "3,7"; an empty or null selection gives "", which loadBalanceData sends as
     * is.
     */
    public final String entitlementKeyIds() {
        StringBuffer sb = new StringBuffer();
        if (entitlements != null) {
            for (EntitlementType entitlementType : entitlements) {
                if (sb.length() == 0)
                    sb.append(entitlementType.getKeyId());
                else {
                    sb.append(",");
                    sb.append(entitlementType.getKeyId());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isEditable() {
        return getConfig().isEditable();
    }

    @Override
    public String getEntitlementLabel() {
        String entitlementDescription = entitlementDescriptions();
        if (entitlementDescription.isEmpty()) {
            entitlementDescription = view.getString(R.string.m18leaveessp_all);
        }
        return entitlementDescription;
    }

    @Override
    public void openEntitlementList() {
        // Copies the selection into a new list, so the lookup never holds the presenter's own
        // list.
        EntitlementListParams params = new EntitlementListParams(
                view.getString(com.zaldator.m18leaveessp.R.string.m18leaveessp_label_entitle_type),
                "empEsspEntitleType");
        List<EntitlementType> items = new ArrayList<>();
        if (!CollectionUtils.isEmpty(entitlements)) {
            items.addAll(entitlements);
        }
        params.setItems(items);
        view.openLookup(params);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
    }

    public final LeaveConfig getConfig() {
        return view.getConfig2(LeaveConfig.class);
    }

    @Override
    public void setEditable(boolean isEditable) {
        getConfig().setEditable(isEditable);
    }

    @SuppressLint("checkResult")
    public final void loadBalanceData() {
        // The keys are computed once and passed on, so the second request uses the same keys even
        // if the selection changes meanwhile.
        String entitlementKeys = entitlementKeyIds();
        LeaveApi.getEntitlementBalances(entitlementKeys, getConfig().getAsAtDate(), isEditable())
                .compose(SchedulerProvider3.applySchedulers())
                .doOnSubscribe(disposable -> showBalanceProgress(disposable))
                .doOnNext(jsonObject -> dismissProgress(jsonObject))
                .doOnError(throwable -> dismissProgressOnError(throwable))
                .doFinally(view::dismissProgress)
                .subscribe(jsonObject -> loadBalances(entitlementKeys, jsonObject),
                        new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.showError(throwable.getMessage());
                            }
                        });
    }

    private void showBalanceProgress(Disposable disposable) throws Exception {
        view.showProgress(disposable);
    }

    private void dismissProgress(JSONObject jsonObject) throws Exception {
        view.dismissProgress();
    }

    private void dismissProgressOnError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    private void loadBalances(String key, JSONObject jsonObject) throws Exception {
        // Expects a "data" array; when it is empty the view shows its empty state and the second
        // request is not made.
        List<EmpLeaveBalance> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), EmpLeaveBalance.class);
        if (CollectionUtils.isEmpty(list)) {
            view.showEmpty();
        } else {
            LeaveApi.getLeaveBalances(0L, key, getConfig().getAsAtDate(), isEditable())
                    .compose(SchedulerProvider3.applySchedulers())
                    .doOnSubscribe(disposable -> showProgress(disposable))
                    .doOnNext(json -> dismissProgressOnNext(json))
                    .doOnError(throwable -> dismissProgressOnBalanceError(throwable))
                    .doFinally(view::dismissProgress)
                    .subscribe(json -> onBalancesLoaded(list, json), new ErrorConsumer() {
                        // When the second request fails, the first list is still shown with an
                        // empty second list before the error message.
                        @Override
                        public void accept(Throwable throwable) {
                            view.showLeaveBalances(list,new ArrayList<>());
                            view.showError(throwable.getMessage());
                        }
                    });
        }
    }

    private void showProgress(Disposable disposable) throws Exception {
        view.showProgress(disposable);
    }

    private void dismissProgressOnNext(JSONObject json) throws Exception {
        view.dismissProgress();
    }

    private void dismissProgressOnBalanceError(Throwable throwable) throws Exception {
        view.dismissProgress();
    }

    private void onBalancesLoaded(List<EmpLeaveBalance> list, JSONObject json) throws Exception {
        // The second response's "data" array is parsed and shown next to the first list, which
        // decides between showing balances and the empty state.
        List<EmpLeaveBalance> response = JSON.parseArray(json.getJSONArray("data").toJSONString(), EmpLeaveBalance.class);
        if (!CollectionUtils.isEmpty(list)) {
            view.showLeaveBalances(list, response);
        } else {
            view.showEmpty();
        }
    }

    @Override
    public void onRefresh() {
        loadBalanceData();
    }

    /**
     * On older server versions the date is read from LeaveConfig straight away. On newer ones a
     * failed request is ignored, leaving the field at its previous value, null before the first
     * success.
     */
    @Override
    public String getAsAtDate() {
        // from this module version on the as-at date is asked from the server
        if (ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_LEAVEESSP.getCode(), "6.017.010")) {
            // Returns the field as it stands when this method ends. onAsAtDateLoaded updates both
            // the field and LeaveConfig, and refreshes the view.
            LeaveApi.getAsAtDateConfig()
                    .compose(SchedulerProvider3.applySchedulers())
                    .subscribe(this::onAsAtDateLoaded, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) {

                        }
                    });
        } else {
            asAtDate = getConfig().getAsAtDate();
        }

        return asAtDate;
    }

    private void onAsAtDateLoaded(JSONObject json) throws Exception {
        // Reads "data.asAtDate", stores it in the field and, through setAsAtDate, in LeaveConfig
        // before refreshing the view.
        JSONObject dataJsonObject = json.getJSONObject("data");
        asAtDate = dataJsonObject.getString("asAtDate");
        setAsAtDate(asAtDate);
        view.refreshView();
    }

    private void onConfigLoaded(JSONObject json) throws Exception {
        getConfig().setInitialized(true);
        getConfig().setBalanceFields(json.getJSONObject("data"));
        getConfig().setEditable(true);
        view.refreshView();
    }

    private Boolean checkAccessResult(Boolean result) throws Exception {
        if (!result) {
            throw new RxApiException(400, view.getString(R.string.m18base_error_no_access_right));
        }
        return true;
    }

    private void onAccessGranted(Boolean result) throws Exception {
        view.setAccessResult(true, "");
    }
}
