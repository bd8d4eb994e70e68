package com.zaldator.m18mobile;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;

import java.util.List;

/**
 * View contract for an attachment screen. Each FieldRight getter gives the right for one action:
 * view, upload, edit, delete, approve, print or limit.
 */
public interface AttachmentView extends LoadingView2 {
    String getBeText();
    void setRowIndex(int i);
    List<Attachment> getAttachments();
    String getUploaderName();
    void setAmount2(double amount);
    void setCurrency2(String currencyCode);
    void addAttachment(Attachment attachment);
    void clearSelection();
    void setDocumentType(ClaimTypeEvent et);
    void removeAttachment(Attachment attachment, boolean maintainSelection);
    void setCode(String code);
    void hideEmptyState();
    String getDocumentName();
    void refreshAttachments();
    String getDescriptionText();
    String getRemarkText();
    String getDocumentCode();
    void setStatusFilter(CurrencyEvent se);
    FieldRight getLimitRight();
    FieldRight getEditRight();
    void setRemark(String text);
    FieldRight getDeleteRight();
    void showEmptyState();
    FieldRight getViewRight();
    FieldRight getUploadRight();
    FieldRight getApproveRight();
    FieldRight getPrintRight();
    double getAmount2();
    String getSummaryText();
}
