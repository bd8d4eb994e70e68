/*
 * View contract for a screen showing a TMS task with a function id, and a footer list whose items
 * can be shown, hidden, updated, added and removed. It also covers messages, dialogs and opening
 * lookups from a FilterConfig. Its two default methods forward to inherited members: getModel to
 * getConfig2, and getLifecycleProvider to getLifecycleTransformer.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;

import java.util.List;

public interface TmsTaskFooterView extends AccessCheckView {
    void showTmsTask(TMSTask tmsTask, String funcId);
    void showMessage(String message);
    void showFooter(AppSettingFooter item);
    void hideFooter(AppSettingFooter item);
    void updateFooter(AppSettingFooter item);
    void showFooterList(List<AppSettingFooter> list);
    void addFooter(AppSettingFooter item);
    void removeFooter(AppSettingFooter item);
    Context getContext();
    void showCommonDialog(String title, String message);
    void openLookup(FilterConfig config);
    default <K extends EmptyViewModel> K getModel(Class<K> modelClass) {
        return getConfig2(modelClass);
    }
    default LifecycleBinder2 getLifecycleProvider() {
        return getLifecycleTransformer();
    }
}
