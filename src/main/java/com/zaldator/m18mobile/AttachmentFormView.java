/*
 * Contract for a form screen that edits one record with attachments. A presenter reads and writes
 * its text fields, checks a FieldRight for each action, triggers refresh, draft and submit, and
 * pushes status and attachment changes back into the view.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;

import java.util.List;

public interface AttachmentFormView extends LoadingView2 {
    void setSubject(String subject);

    String getCurrency();
    void setCurrency(String currency);

    void setAmount(double amount);

    String getReference();
    void setReference(String reference);

    String getDescription();
    void setDescription(String description);

    String getOwnerName();

    String getRemark();
    void setRemark(String remark);

    String getCode();

    String getCreatedBy();

    String getStatus();

    boolean isEditable();

    List<Attachment> getAttachments();

    FieldRight getFormRight();
    FieldRight getAuditRight();
    FieldRight getReadRight();
    FieldRight getWriteRight();
    FieldRight getDeleteRight();
    FieldRight getAttachRight();
    FieldRight getExportRight();
    FieldRight getPrintRight();

    void refresh();

    /**
     * Clearing, saving and submitting are separate calls, and the interface sets no order among
     * them, so callers choose the sequence.
     */
    void clearDraft();
    void saveDraft();
    void submitForm();

    public void setStatus(String status);
    public void setFormListener(FormChangeListener listener);

    public void addAttachment(Attachment attachment);
    public void updateAttachment(Attachment attachment, boolean incrementTotal);

}
