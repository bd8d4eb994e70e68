/*
 * View contract for a TMS detail screen, extending BaseView2 with footer display, showing a lookup
 * selection and returning the current detail edit rows.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.bean.TMS.TMSDetailEdit;

import java.util.List;

public interface TmsDetailContract extends BaseView2 {
    void showFooter(AppSettingFooter footer, long value);

    void showFooterWithValue(AppSettingFooter footer, Object obj, CharSequence psUdf, long value);

    void showDetail(LookupSelectedEvent event);

    List<TMSDetailEdit> getDetailEdits();
}
