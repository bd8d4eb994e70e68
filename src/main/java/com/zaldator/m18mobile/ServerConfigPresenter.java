/*
 * Turns a server choice into a base URL, applies it to AppConfig and stores the resulting server
 * settings. saveServer runs resolveServerUrl, applies the URL, reads the device-registration flag
 * and persists the Server under a lock. checkDomainLogin then stores the domain-login flag and
 * finishes the view. setServerName and setServerUrl apply a URL and test it with fetchServerInfo,
 * and setCompanyCode looks up a company's URL first. These three chains show a loading indicator
 * on subscribe, hide it on next, error and finally, report errors through view.showMessage and
 * keep no Disposable.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zaldator.m18core.R;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18networks.networkSetting.model.RxApiException;

import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class ServerConfigPresenter implements ServerSettingView {

    private ServerProgressView view;
    /**
     * Read for its package name, which picks the cloud domain and product name, and for string
     * resources.
     */
    private Context context;

    public ServerConfigPresenter(Context context, ServerProgressView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    @SuppressLint("checkResult")
    public void saveServer(int serverType, String saasCode, String serverName, String cid) {
        Server server = new Server();
        server.setServerType(serverType);
        server.setSaaSCode(saasCode);
        server.setServerUrl(serverName);
        server.setM18Id(cid);
        // Order matters here. The URL is applied to AppConfig before registerDevice and the login
        // check make their requests, and the Server is persisted only after the device flag is set
        // on it. The chain emits true into checkDomainLogin, and an error at any step skips the
        // rest and goes to showMessage.
        resolveServerUrl(server)
                .map(this::saveServerUrl)
                .flatMap(url -> registerDevice(server, url))
                .map(url -> saveServer(server, url))
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getSchedulers().getIo())
                .doOnSubscribe(this::showSaving)
                .doFinally(view::hideLoading)
                .doOnNext(this::dismissSaving)
                .doOnError(this::dismissSavingOnError)
                .subscribe(this::checkDomainLogin, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    @Override
    @SuppressLint("checkResult")
    public void setServerName(String name) {
        // Stays empty when the package matches none of the four names, and the empty string is
        // still passed to setServerUrl.
        String url = "";
        if (context.getPackageName().contains("m18messp")) {
            url = "https://" + name.toLowerCase(Locale.ROOT) + ".cloud-one.example/";
        } else if (context.getPackageName().contains("m25mobile")) {
            url = "https://" + name.toLowerCase(Locale.ROOT) + ".cloud-two.example/";
        } else if (context.getPackageName().contains("m25messp")) {
            url = "https://" + name.toLowerCase(Locale.ROOT) + ".cloud-two.example/";
        } else if (context.getPackageName().contains("m18mobile")) {
            url = "https://" + name.toLowerCase(Locale.ROOT) + ".cloud-one.example/";
        }
        setServerUrl(url);
    }

    @Override
    public boolean isServerNameValid(String name) {
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.m18core_message_server_url_empty);
            return false;
        }
        // Both the form check and the scheme check must pass; failing either one shows the same
        // illegal-URL toast.
        if (UrlValidator.isWellFormed(name) && UrlValidator.isAllowedScheme(name)) {
            return true;
        }
        view.showToast(R.string.m18core_message_server_url_illegal);
        return false;
    }

    public final Observable<String> resolveServerUrl(@NonNull Server server) {
        // Stays null for an unknown serverType or an empty SaaS code or company id, and is then
        // replaced by an empty string below.
        Observable<String> observable = null;
        int serverType = server.getServerType();
        switch (serverType) {
            case 1:// saas code
                if (!TextUtils.isEmpty(server.getSaaSCode())) {
                    String url = "";
                    if (context.getPackageName().contains("m18messp")) {
                        url = "https://" + server.getSaaSCode().toLowerCase(Locale.ROOT) + ".cloud-one.example/";
                    } else if (context.getPackageName().contains("m25mobile")) {
                        url = "https://" + server.getSaaSCode().toLowerCase(Locale.ROOT) + ".cloud-two.example/";
                    } else if (context.getPackageName().contains("m25messp")) {
                        url = "https://" + server.getSaaSCode().toLowerCase(Locale.ROOT) + ".cloud-two.example/";
                    } else {
                        url = "https://" + server.getSaaSCode().toLowerCase(Locale.ROOT) + ".cloud-one.example/";
                    }
                    observable = Observable.just(url);
                }
                break;
            case 2://url
                // Passed through as typed, without validation; Observable.just rejects null, so
                // the stored URL must not be null.
                observable = Observable.just(server.getServerUrl());
                break;
            case 3://M18 id
                if (!TextUtils.isEmpty(server.getM18Id())) {
                    String url = ServerUrlCache.getCachedUrl(server.getM18Id());
                    // A cached URL for the company id skips the network lookup. Otherwise the
                    // looked-up URL goes through validateCompanyId, which fails the chain on an
                    // empty result.
                    if (url == null || TextUtils.isEmpty(url)) {
                        observable = ApiService.resolveCompanyUrl(server.getM18Id())
                                .map(this::validateCompanyId);
                    } else {
                        observable = Observable.just(url);
                    }
                }
                break;
        }
        if (observable == null) {
            observable = Observable.just("");
        }
        return observable;
    }

    @Override
    public boolean isServerUrlValid(String url) {
        // Only emptiness is checked here; the format rules are in isServerNameValid.
        if (TextUtils.isEmpty(url)) {
            view.showToast(R.string.m18core_message_saas_code_empty);
            return false;
        }

        return true;
    }

    /**
     * Receives the URL that the company lookup returned, and an empty one means no server was
     * found for the id. The message names the product as "M18" when the package contains "m18" and
     * as "aiM18" otherwise, and the thrown RxApiException ends the saveServer chain.
     */
    private String validateCompanyId(String id) throws Exception {
        if (TextUtils.isEmpty(id)) {
            if (context.getPackageName().contains("m18")) {
                throw new RxApiException(400, context.getString(R.string.m18core_message_company_id_error, "M18"));
            } else {
                throw new RxApiException(400, context.getString(R.string.m18core_message_company_id_error, "aiM18"));
            }
        }
        return id;
    }

    /**
     * Stores the server's device-registration flag on the Server record and re-emits url
     * unchanged, so the next step still gets the URL and not the flag.
     */
    private Observable<String> registerDevice(Server server, String url) {
        return ApiService.getDeviceService().map(enableRegDevice -> {
            server.setEnableRegDevice(enableRegDevice);
            return url;
        });
    }

    /**
     * Returns its input so the chain keeps carrying the URL. An exception from applyServerUrl
     * becomes an error of the chain. applyServerUrl below does the same but emits true, for
     * setCompanyCode's Boolean-taking next step.
     */
    private String saveServerUrl(String url) throws Exception {
        AppConfig.getInstance().applyServerUrl(url);
        return url;
    }

    private Boolean applyServerUrl(String url) throws Exception {
        AppConfig.getInstance().applyServerUrl(url);
        return true;
    }

    /**
     * Locks on AppCache.class so the cache write and the synced write happen together relative to
     * other holders of that lock. The url stored is the one AppConfig now reports, not the
     * argument. Returns true, which is what checkDomainLogin receives.
     */
    private Boolean saveServer(Server server, String url) {
        synchronized (AppCache.class) {
            server.setUrl(AppConfig.getInstance().getServerUrl());
            AppCache.INSTANCE.saveServer(server);
            AppDataSync.saveServer(context, server);
        }
        return true;
    }

    private void showSaving(Disposable disposable) throws Exception {
        view.showLoading(view.getString(R.string.m18base_saving));
    }

    /**
     * hideLoading is called from doOnNext, doOnError and doFinally, so the view must accept being
     * hidden more than once.
     */
    private void dismissSaving(Boolean isSaved) throws Exception {
        view.hideLoading();
    }

    private void dismissSavingOnError(Throwable throwable) throws Exception {
        view.hideLoading();
    }

    /**
     * Runs as a second request after saving and shows no indicator. Success stores the server's
     * domain-login flag and finishes the view. Failure also finishes the view and stores false, so
     * the flag is false after a failed check.
     */
    private void checkDomainLogin(Boolean isSave) {
        ApiService.getLoginService().map(this::saveDomainLoginEnabled)
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getSchedulers().getIo())
                .subscribe(this::onServerSaved, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) {
                        view.finishView();
                        PreferenceStore.getInstance(context).put("domainLoginEnabled", false);
                    }
                });
    }

    private Boolean saveDomainLoginEnabled(Boolean isEnable) {
        PreferenceStore.getInstance(context).put("domainLoginEnabled", isEnable);
        return true;
    }

    private void onServerSaved(Boolean isEnable) {
        view.finishView();
    }

    @Override
    public Server getServer() {
        return AppCache.INSTANCE.getServer();
    }

    @Override
    @SuppressLint("checkResult")
    public void setServerUrl(String url) {
        // An IllegalArgumentException from AppConfig shows the illegal-URL toast and skips the
        // connection test.
        try {
            AppConfig.getInstance().applyServerUrl(url);
        } catch (IllegalArgumentException e) {
            view.showToast(R.string.m18core_message_server_url_illegal);
            return;
        }
        // Tests the newly applied URL, passing an empty id. The URL stays applied even when the
        // test reports failure, since nothing here restores the previous one.
        ApiService.fetchServerInfo("")
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getSchedulers().getIo())
                .doOnSubscribe(this::showConnectingForTest)
                .doFinally(view::hideLoading)
                .doOnNext(this::dismissLoadingOnTest)
                .doOnError(this::dismissLoadingOnTestError)
                .subscribe(this::showTestResult, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    private void showConnectingForTest(Disposable disposable) {
        view.showLoading(context.getString(R.string.m18core_message_connecting));
    }

    private void dismissLoadingOnTest(Boolean isConnected) {
        view.hideLoading();
    }

    private void dismissLoadingOnTestError(Throwable throwable) {
        view.hideLoading();
    }

    private void showTestResult(Boolean isConnected) {
        if (isConnected) {
            view.showToast(R.string.m18core_message_server_connected_succeed);
        } else {
            view.showToast(R.string.m18core_message_server_connected_failed);
        }
    }

    @Override
    public boolean isCompanyValid(String companyId) {
        // Example: an empty id under a package containing "m18" shows the message with "M18", and
        // under an "m25" package it shows "aiM18".
        if (TextUtils.isEmpty(companyId)) {
            if (context.getPackageName().contains("m18")) {
                view.showMessage(context.getString(R.string.m18core_message_m18_id_empty, "M18"));
            } else {
                view.showMessage(context.getString(R.string.m18core_message_m18_id_empty, "aiM18"));
            }
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("checkResult")
    public void setCompanyCode(String companyId) {
        Observable<String> observable;
        // Same cache-then-lookup order as resolveServerUrl's company-id case, but without
        // validateCompanyId, so an empty lookup result goes to applyServerUrl as it is.
        String url = ServerUrlCache.getCachedUrl(companyId);
        if (url == null || TextUtils.isEmpty(url)) {
            observable = ApiService.resolveCompanyUrl(companyId);
        } else {
            observable = Observable.just(url);
        }
        // Applies the URL, then fetches server info for the company id and shows the Boolean as a
        // toast. Nothing is persisted here; only saveServer writes the Server record.
        observable.map(this::applyServerUrl)
                .flatMap(aBoolean -> loadServerInfo(companyId, aBoolean))
                .compose(SchedulerProvider3.applySchedulers())
                .compose(view.getSchedulers().getIo())
                .doOnSubscribe(this::showConnectingForSearch)
                .doFinally(view::hideLoading)
                .doOnNext(this::dismissLoading)
                .doOnError(this::dismissLoadingOnError)
                .subscribe(this::showConnectResult, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) {
                        view.showMessage(e.getMessage());
                    }
                });
    }

    private void showConnectingForSearch(Disposable disposable) {
        view.showLoading(context.getString(R.string.m18core_message_connecting));
    }

    private void dismissLoading(Boolean isConnected) {
        view.hideLoading();
    }

    private void dismissLoadingOnError(Throwable throwable) {
        view.hideLoading();
    }

    private void showConnectResult(Boolean isConnected) {
        if (isConnected) {
            view.showToast(R.string.m18core_message_server_connected_succeed);
        } else {
            view.showToast(R.string.m18core_message_server_connected_failed);
        }
    }

    /**
     * Only the id is used; the Boolean just places this request after applyServerUrl in the
     * flatMap.
     */
    private Observable<Boolean> loadServerInfo(String id, Boolean isSave) {
        return ApiService.fetchServerInfo(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }
}
