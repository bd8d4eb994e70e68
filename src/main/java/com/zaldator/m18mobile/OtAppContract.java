/*
 * Each edited form field reaches the presenter through its own change call, and each editable
 * field has a FieldRight getter that the screen applies. The OT type arrives either picked from
 * the dialog as an OtType or set by its id. Access rights and field rights are loaded by separate
 * calls, and attachments are uploaded or removed one at a time.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18attessp.model.OtApp;
import com.zaldator.m18attessp.model.OtType;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;

import java.util.List;

/** The overtime application's presenter: the form's values and rights, the OT type, attachments, submit. */
public interface OtAppContract extends BaseView2 {
    OtApp getOtApp();

    void loadAccessRight();

    void loadFieldRights();

    void onStartDateChanged(String startDate);

    void onStartTimeChanged(String startTime);

    void onEndDateChanged(String endDate);

    void onEndTimeChanged(String endTime);

    void onFilingDateChanged(String filingDate);

    void onOtMinsChanged(double otMins);

    void onOtTypeSelected(OtType type);

    void onOtTypeIdChanged(int id);

    void onReasonChanged(String reason);

    String getReason();

    FieldRight getStartDateRight();

    FieldRight getStartTimeRight();

    FieldRight getEndDateRight();

    FieldRight getEndTimeRight();

    FieldRight getFilingDateRight();

    FieldRight getOtMinsRight();

    FieldRight getReasonRight();

    List<Attachment> getAttachments();

    void uploadAttachment(Attachment attachment, boolean hasPath);

    void removeAttachment(Attachment attachment);

    void showOtTypeDialog();

    void submit();
}
