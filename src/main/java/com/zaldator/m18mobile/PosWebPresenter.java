/*
 * Requests a POS token for the current language and session, then has the view load the POS web
 * page with it. The token call goes through the shared scheduler transformer. A failure reports
 * its message through showAccessResult(false, ...), and a success passes the token to buildPosUrl.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

public class PosWebPresenter implements PosWebContract {

    private PosWebView view;

    public PosWebPresenter(PosWebView view) {
        this.view = view;
    }

    @SuppressLint("checkResult")
    @Override
    public void loadPosPage() {
        ModuleNavigator moduleNavigator = ApiVersionChecker.getInstance().getModuleNavigator();
        ApiService.getPosToken(moduleNavigator.getLanguage(), moduleNavigator.getSessionKey())
                .compose(SchedulerProvider3.applySchedulers())
                .subscribe(this::openPosPage, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable e) {
                        view.showAccessResult(false, e.getMessage());
                    }
                });
    }

    private void openPosPage(String token) throws Exception {
        view.loadUrl(buildPosUrl(token));
    }

    public final String buildPosUrl(String token) {
        return AppConfig.getInstance().getServerUrl() +
                "jsf/app.faces" +
                (!TextUtils.isEmpty(token) ? "?nnlKey=" + token : "") +
                "#pos/view/erp/posfront/module/pos/";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { }
}
