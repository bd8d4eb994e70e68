/*
 * Every method is declared abstractly for a screen built on BaseView2. Most claim fields come as
 * getter and setter pairs, and the amount is exposed both as a double and as text. Lookups are
 * split in two: openClaimTypeLookup and openCurrencyLookup start them, and setClaimType and
 * setCurrency take the resulting event objects. Every editable field has its own FieldRight
 * getter. Attachments are listed, opened by index, uploaded with an update flag or removed, and
 * requestAccess stands beside them.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;

import java.util.List;

/**
 * What the claim screen asks of its presenter: the claim's fields, its lookups and attachments,
 * submit, and each field's right.
 */
public interface AttachmentView extends BaseView2 {
    String getDate();
    void openAttachment(int i);
    List<Attachment> getAttachments();
    String getCurrencyText();
    void setAmount(double amount);
    void setDescription(String description);
    void removeAttachment(Attachment attachment);
    void submit();
    void setClaimType(ClaimTypeEvent et);
    void uploadAttachment(Attachment attachment, boolean update);
    void setRemarks(String remarks);
    void loadDefaultCurrency();
    String getPaymentDate();
    void openClaimTypeLookup();
    String getDescription();
    String getRemarks();
    String getClaimTypeText();
    void setCurrency(CurrencyEvent se);
    FieldRight getAmountRight();
    FieldRight getPaymentDateRight();
    void setDate(String text);
    FieldRight getCurrencyRight();
    void openCurrencyLookup();
    FieldRight getRemarksRight();
    FieldRight getDateRight();
    FieldRight getDescriptionRight();
    FieldRight getClaimTypeRight();
    double getAmount();
    String getAmountText();
    void requestAccess();
}
