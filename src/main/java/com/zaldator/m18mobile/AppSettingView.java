/*
 * View contract extending BaseView with four ranked footer slots and one general footer slot, each
 * given an AppSettingFooter, plus progress and message display.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

public interface AppSettingView extends BaseView{

    void showPrimaryFooter(AppSettingFooter footer);
    void showSecondaryFooter(AppSettingFooter footer);
    void showTertiaryFooter(AppSettingFooter footer);
    void showQuaternaryFooter(AppSettingFooter footer);

    void showFooter(AppSettingFooter footer);
    void showProgress();
    void showMessage(String message);
}
