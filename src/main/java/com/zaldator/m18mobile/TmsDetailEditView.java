/*
 * View for a TMS detail edit screen; its default methods only forward to getConfig2 and
 * getLifecycleTransformer from the parent view.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.TMS.TMSDetailEdit;

public interface TmsDetailEditView extends BaseView3 {
    void showDetailEdit(TMSDetailEdit tmsDetailEdit);
    void openLookup(FilterConfig config);
    default <K extends EmptyViewModel> K getRepository(Class<K> modelClass) {
        return getConfig2(modelClass);
    }
    default LifecycleBinder2 getLifecycleProvider() {
        return getLifecycleTransformer();
    }
}
