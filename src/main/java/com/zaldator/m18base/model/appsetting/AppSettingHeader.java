/*
 * Holds two settings that apply to every field of a server form, the showIntOnly flag and a
 * template id; they read false and 0 until set.
 */
package com.zaldator.m18base.model.appsetting;

/** The settings that a server form gives for all its fields. */
public class AppSettingHeader {
    private boolean showIntOnly;
    private long templateId;

    public boolean isShowIntOnly() {
        return showIntOnly;
    }

    public void setShowIntOnly(boolean showIntOnly) {
        this.showIntOnly = showIntOnly;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
}
