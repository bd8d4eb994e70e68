/*
 * Bundles a server form's settings: an int code, one header shared by all fields, and one footer
 * per field.
 */
package com.zaldator.m18base.model.appsetting;

import java.util.List;

/** A server form's field settings: its header and one footer a field. */
public class AppSetting {
    private int code;
    private AppSettingHeader header;
    /**
     * Stays null after the no-argument constructor until set.
     */
    private List<AppSettingFooter> footers;

    public AppSetting() {
    }

    /**
     * Parameters come in the order code, footers, header, which differs from the field order.
     */
    public AppSetting(int code, List<AppSettingFooter> footers, AppSettingHeader header) {
        this.code = code;
        this.footers = footers;
        this.header = header;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AppSettingHeader getHeader() {
        return header;
    }

    public void setHeader(AppSettingHeader header) {
        this.header = header;
    }

    public List<AppSettingFooter> getFooters() {
        return footers;
    }

    public void setFooters(List<AppSettingFooter> footers) {
        this.footers = footers;
    }
}
