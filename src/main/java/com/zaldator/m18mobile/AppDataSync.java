/*
 * Persists login, account and configuration data into several stores, and mirrors some of it into
 * AppDataCache, which the load methods read from. Most save methods wrap their writes in a
 * single-item Observable subscribed on Schedulers.io. Those calls therefore return before the
 * writes finish, and the writes run off the calling thread. saveTheme and syncModules instead
 * write on the caller's thread. Within each chain the store writes run in the order written, and
 * an exception from one stops the writes after it.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zaldator.m18core.bean.Account;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18core.bean.AppTheme;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18core.bean.M18Info;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18core.bean.User;
import com.zaldator.m18core.bean.UserBusinessEntities;
import com.zaldator.m18core.bean.UserModules;
import com.zaldator.m18core.model.MobileModuleSetting;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class AppDataSync {

    /**
     * Writes the same Account to LoginStore and then AccountStore on an io thread; if the
     * LoginStore write throws, the AccountStore write is skipped.
     */
    public static void saveAccount(Context context, Account account) {
        LoginStore loginStore = LoginStore.getInstance(context);
        AccountStore accountStore = new AccountStore(context);
        Observable.just(Boolean.TRUE)
                .map(ret -> {
                    loginStore.saveAccount(account);
                    accountStore.saveAccount(account);
                    return ret;
                })
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {

                })
                .subscribe(ret -> {

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Unlike most savers here, this writes the theme synchronously on the calling thread.
     */
    public static void saveTheme(Context context, AppTheme theme) {
        AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
        appConfigStore.saveTheme(theme);
    }

    /**
     * Builds one UserBusinessEntities from the account and the list, then writes it on an io
     * thread to AppConfigStore, then M18InfoStore, then the in-memory cache.
     */
    public static void syncBusinessEntities(Context context, Account account, List<BusinessEntity> entities) {
        AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
        M18InfoStore m18InfoStore = new M18InfoStore(context);
        Observable.just(Boolean.TRUE)
                .map(ret -> {
                    UserBusinessEntities userBusinessEntities = LocaleUtils.buildUserEntities(account, entities);
                    appConfigStore.saveBusinessEntities(userBusinessEntities);
                    m18InfoStore.saveUserBusinessEntities(userBusinessEntities);
                    AppDataCache.cacheEntities(userBusinessEntities);
                    return ret;
                })
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {

                })
                .subscribe(ret -> {

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Stores the locale through AppConfigStore on an io thread; the method returns before the
     * write happens.
     */
    public static void saveLocale(Context context, AppLocale locale) {
        AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
        Observable.just(Boolean.TRUE)
                .map(ret -> {
                    appConfigStore.saveLocale(locale);
                    return Boolean.TRUE;
                })
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {

                })
                .subscribe(ret -> {

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    public static void saveM18Info(Context context, M18Info m18Info) {
        M18InfoStore m18InfoStore = new M18InfoStore(context);
        // subscribeOn placed before map still moves the map step, and so both writes, onto an io
        // thread; its position in this chain does not change that.
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.io())
                .map(ret -> {
                    m18InfoStore.saveInfo(m18Info);
                    AppDataCache.cacheM18Info(m18Info);
                    return ret;
                })
                .doOnError(throwable -> {

                })
                .subscribe(ret -> {

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Runs entirely on the calling thread. It builds UserModules from the account and the
     * settings, then stores them in AppConfigStore, M18InfoStore and the cache, so all three are
     * written when the method returns.
     */
    public static void syncModules(Context context, Account account, List<MobileModuleSetting> moduleSettings) {
        AppConfigStore appConfigStore = AppConfigStore.getInstance(context);
        M18InfoStore m18InfoStore = new M18InfoStore(context);
        UserModules userModules = LocaleUtils.buildUserModules(account, moduleSettings);
        appConfigStore.saveModules(userModules);
        m18InfoStore.saveUserModules(userModules);
        AppDataCache.cacheModules(userModules);
    }

    /**
     * Passes the same server string to both LoginStore.saveRegKey and AccountStore.saveLoginName
     * on an io thread.
     */
    public static void saveServerUrl(Context context, String server) {
                LoginStore loginStore = LoginStore.getInstance(context);
                AccountStore accountStore = new AccountStore(context);
                Observable.just(Boolean.TRUE)
                        .map(ret -> {
                            loginStore.saveRegKey(server);
                            accountStore.saveLoginName(server);
                            return ret;
                        })
                        .subscribeOn(Schedulers.io())
                        .doOnError(throwable -> {

                        })
                        .subscribe(ret -> {

                        }, new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) {

                            }
                        });
    }

    /**
     * Writes the Server to LoginStore and then AccountStore on an io thread.
     */
    public static void saveServer(Context context, Server server) {
        LoginStore loginStore = LoginStore.getInstance(context);
        AccountStore accountStore = new AccountStore(context);
        Observable.just(Boolean.TRUE)
                .map(ret -> {
                    loginStore.saveServer(server);
                    accountStore.saveServer(server);
                    return ret;
                })
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {

                })
                .subscribe(ret -> {

                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    @SuppressLint("checkResult")
    public static void saveUser(Context context, User user) {
        LoginStore loginStore = LoginStore.getInstance(context);
        AccountStore accountStore = new AccountStore(context);
        // Here the writes sit in the subscriber's onNext rather than in a map step. They still run
        // on the io thread, because nothing in the chain moves delivery back.
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {

                })
                .subscribe(ret -> {
                    // The cache only receives a non-null user with a non-empty url, while both
                    // stores below are handed the user even when it is null.
                    if (user != null && !TextUtils.isEmpty(user.getUrl())) {
                        AppDataCache.cacheUser(user);
                    }
                    loginStore.saveUser(user);
                    accountStore.saveUser(user);
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Reads straight from AppDataCache on the calling thread, passing the context along; a save
     * started just before may not have finished yet.
     */
    public static User loadUser(Context context, String url, long uid) {
        return AppDataCache.getUser(context, url, uid);
    }

    /**
     * Cache-only lookup keyed by server url and user id, with no context or store access.
     */
    public static UserBusinessEntities loadUserBusinessEntities(String url, long uid) {
        return AppDataCache.getUserEntities(url, uid);
    }

    public static UserModules loadUserModules(String url, long uid) {
        return AppDataCache.getUserModules(url, uid);
    }

}
