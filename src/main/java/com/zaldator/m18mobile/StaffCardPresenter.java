package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.M18App;
import com.zaldator.m18core.R;
import com.zaldator.m18core.bean.User;

/**
 * Presenter for the staff card screen, covering user info, the card fetch and the availability
 * check.
 */
public class StaffCardPresenter  implements StaffCardContract {

    private final ActivityView2 view;
    private User user;

    public StaffCardPresenter(ActivityView2 view) {
        this.view = view;
    }

    @SuppressLint("checkResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cached user is available before fetchUserInfo returns, and saveUserFromJson replaces
        // it later.
        user = AppCache.INSTANCE.getUser();
        ApiService.fetchUserInfo(SessionHelper.getUid())
                .l(view.getSchedulers().getIo())
                .l(SchedulerProvider3.getMainScheduler())
                .T(this::saveUserFromJson, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void scanStaffCard() {
        RxObservable.just(true)
                .D(this::fetchStaffCardIfEnabled)
                .a(new RxObserver<String>() {
                    @Override
                    public void onSubscribe(RxDisposable d) { }
                    @Override
                    public void onNext(String s) {
                        // An empty card string shows the staff-card tip instead of a card.
                        if (!s.isEmpty()) {
                            view.showStaffCard(s);
                        } else {
                            view.showError(view.getString(R.string.m18core_staff_card_tip));
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }
                    @Override
                    public void onComplete() { }
                });
    }

    private RxObservable<String> fetchStaffCardIfEnabled(Boolean isCheckingSignIn) {
        if (isCheckingSignIn) {
            return ApiService.getStaffCardService()
                    .l(view.getSchedulers().getIo())
                    .l(SchedulerProvider3.getMainScheduler())
                    .M(s -> s);
        } else {
            return RxObservable.just("");
        }
    }

    @Override
    public String getUserDisplayName() {
        // Falls back to the code when desc is null or empty.
        return !TextUtils.isEmpty(user.getDesc()) ? user.getDesc() : user.getCode();
    }

    @Override
    public String getBaseUrl() {
        return SessionHelper.getServerAddress();
    }

    @Override
    public String getUserHomeUrl() {
        return UrlUtils.buildUserHomeUrl(user.getUrl(), user.getId());
    }


    @SuppressLint("checkResult")
    @Override
    public void openNfcSettings() {
        NfcSettingsNavigator.INSTANCE.openNfcSettings((AppCompatActivity) view.getActivity());
    }

    @Override
    public void checkStaffCardAvailability() {
        ApiVersionChecker checker = ApiVersionChecker.INSTANCE;
        // Returns silently unless both the ESSP and the STAFFCARD modules are enabled.
        if (!checker.getModuleNavigator().isModuleEnabled(M18App.CH01_ESSP.getCode())) {
            return;
        }
        if (!checker.getModuleNavigator().isModuleEnabled(M18App.CH01_STAFFCARD.getCode())) {
            return;
        }

        RxObservable.just(true)
                .D(this::fetchTimeSheetStatus)
                .D(this::fetchStaffCardByMenu)
                .a(new RxObserver<String>() {

                    @Override
                    public void onSubscribe(RxDisposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // A non-empty card string turns loading on, and an empty one turns it off.
                        view.setLoading(!s.isEmpty());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private RxObservable<String> fetchTimeSheetStatus(Boolean isCheckingSignIn) {
        return ApiService.getTimeSheetService()
                .l(view.getSchedulers().getIo())
                .l(SchedulerProvider3.getMainScheduler())
                .M(s -> s);
    }

    private RxObservable<String> fetchStaffCardByMenu(String menu) {
        // Only the exact string ";staffcard;" requests the card; anything else yields "". menu
        // must not be null.
        if (menu.equals(";staffcard;")) {
            return ApiService.getStaffCardService()
                    .l(view.getSchedulers().getIo())
                    .l(SchedulerProvider3.getMainScheduler())
                    .M(s -> s);
        } else {
            return RxObservable.just("");
        }
    }

    private void saveUserFromJson(JSONObject jsonObject) throws Exception {
        // Round-trips the JSON text into a User bean.
        User savedUser = JSON.parseObject(jsonObject.toJSONString(), User.class);
        // A null parse result leaves the current user and the view untouched.
        if (savedUser != null) {
            // The stored URL always comes from SessionHelper, not from the response.
            savedUser.setUrl(SessionHelper.getUrl3());
            this.user = savedUser;
            AppCache.INSTANCE.saveUser(savedUser);
            AppDataSync.saveUser(view.getContext(), savedUser);
            view.showUserInfo();
        }
    }
}
