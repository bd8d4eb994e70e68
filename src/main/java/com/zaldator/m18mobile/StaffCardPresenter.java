/*
 * Backs a staff-card screen: it loads the signed-in user, fetches the staff card and decides
 * whether the card entry is offered. onCreate first takes the cached user, then requests fresh
 * info, and saveUserFromJson replaces the field, AppCache and synced copy before calling
 * showUserInfo. scanStaffCard shows the fetched card string, or a tip when it is empty.
 * checkStaffCardAvailability needs two modules, then fetches the time-sheet menu string and
 * requests the card only for one exact value, toggling the entry on whether the result is empty.
 * Request errors go to view.showError.
 */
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class StaffCardPresenter  implements StaffCardContract {

    private final ActivityView2 view;
    /**
     * Set from AppCache in onCreate and replaced when the server copy arrives. The display-name
     * and home-URL getters dereference it, so they need onCreate to have run.
     */
    private User user;

    public StaffCardPresenter(ActivityView2 view) {
        this.view = view;
    }

    @SuppressLint("checkResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        user = AppCache.INSTANCE.getUser();
        ApiService.getUserSimpleInfo(SessionHelper.getUid())
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::saveUserFromJson, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable e) {
                        view.showError(e.getMessage());
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void scanStaffCard() {
        // The seed is always true, so fetchStaffCardIfEnabled always makes the card request here.
        Observable.just(true)
                .flatMap(this::fetchStaffCardIfEnabled)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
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

    private Observable<String> fetchStaffCardIfEnabled(Boolean isCheckingSignIn) {
        if (isCheckingSignIn) {
            return ApiService.getStaffCardService()
                    .compose(view.getSchedulers().io())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(s -> s);
        } else {
            return Observable.just("");
        }
    }

    @Override
    public String getUserDisplayName() {
        // Falls back to the user code when the description is null or empty.
        return !TextUtils.isEmpty(user.getDesc()) ? user.getDesc() : user.getCode();
    }

    @Override
    public String getBaseUrl() {
        return SessionHelper.getServerAddress();
    }

    @Override
    public String getUserHomeUrl() {
        return PhotoUrlBuilder.build(user.getUrl(), user.getId());
    }


    @SuppressLint("checkResult")
    @Override
    public void openNfcSettings() {
        // The view's activity must be an AppCompatActivity, or the cast throws ClassCastException.
        NfcSettingsNavigator.INSTANCE.openNfcSettings((AppCompatActivity) view.getActivity());
    }

    @Override
    public void checkStaffCardAvailability() {
        ApiVersionChecker checker = ApiVersionChecker.getInstance();
        // Both the ESSP and staff-card modules must be present; otherwise the method returns
        // without touching the view.
        if (!checker.hasModule(M18App.CH01_ESSP.getCode())) {
            return;
        }
        if (!checker.hasModule(M18App.CH01_STAFFCARD.getCode())) {
            return;
        }

        Observable.just(true)
                .flatMap(this::fetchTimeSheetStatus)
                .flatMap(this::fetchStaffCardByMenu)
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // A non-empty card string shows the card's entry, and an empty one hides it.
                        view.setStaffCardAvailable(!s.isEmpty());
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

    private Observable<String> fetchTimeSheetStatus(Boolean isCheckingSignIn) {
        return ApiService.getTimeSheetService()
                .compose(view.getSchedulers().io())
                .compose(SchedulerProvider3.applySchedulers())
                .map(s -> s);
    }

    private Observable<String> fetchStaffCardByMenu(String menu) {
        // Only an exact match fetches the card. ";staffcard;" does, while any other menu string,
        // even one containing it, emits "" and hides the entry.
        if (menu.equals(";staffcard;")) {
            return ApiService.getStaffCardService()
                    .compose(view.getSchedulers().io())
                    .compose(SchedulerProvider3.applySchedulers())
                    .map(s -> s);
        } else {
            return Observable.just("");
        }
    }

    private void saveUserFromJson(JSONObject jsonObject) throws Exception {
        // Maps the JSON onto User by way of a JSON string. A null result leaves the field, cache
        // and view untouched. On success the URL is replaced with SessionHelper.getUrl3().
        User savedUser = JSON.parseObject(jsonObject.toJSONString(), User.class);
        if (savedUser != null) {
            savedUser.setUrl(SessionHelper.getUrl3());
            this.user = savedUser;
            AppCache.INSTANCE.setUser(savedUser);
            AppDataSync.saveUser(view.getContext(), savedUser);
            view.showUserInfo();
        }
    }
}
