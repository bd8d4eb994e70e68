/*
 * Defines what a leave application screen exposes to its callers. It gives current field values as
 * strings, the underlying LeaveApp and LeaveCancel models, and a FieldRight for each field. It
 * also gives boolean states that gate editing and actions, and the reload, save and submit
 * operations. Attachments are changed through removeAttachment and setAttachmentSelected, not
 * through a setter on the list.
 */
package com.zaldator.m18mobile;

import androidx.annotation.StringRes;

import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveCancel;

import java.util.List;

public interface LeaveAppView {

  String getStatus2();

  List<Attachment> getAttachments();

  String getDescription();

  LeaveApp getLeaveApp();

  String getLeaveTypeId();

  String getLeaveTypeDesc();

  String getNote();

  String getStartDate();

  String getEndDate();

  String getStartTime();

  String getEndTime();

  String getFilingDate();

  String getCancelReason();

  String getCancelRemark();

  void removeAttachment(Attachment attachment);

  void setAttachmentSelected(Attachment attachment, boolean selected);

  /**
   * Both methods return Android string resource ids, which must be resolved against resources
   * before they are shown as text.
   */
  @StringRes int getTitleResId();

  @StringRes int getMessageResId();

  String getStatusText();

  LeaveCancel getLeaveCancel();

  FieldRight getLeaveTypeRight();

  FieldRight getLeaveTypeDescRight();

  FieldRight getEntitleRight();

  FieldRight getStartDateRight();

  FieldRight getEndDateRight();

  FieldRight getStartTimeRight();

  FieldRight getEndTimeRight();

  FieldRight getDaysRight();

  FieldRight getPeriodRight();

  FieldRight getFilingDateRight();

  FieldRight getRemarkRight();

  FieldRight getAttachmentRight();

  FieldRight getGrantRight();

  boolean isAttachmentEditable();

  boolean isEntitleUomEmpty();

  boolean isGrantAllowed();

  void reload();

  boolean isDraft();

  boolean isDaysEditable();

  boolean isCancellable();

  boolean isSubmitEnabled();

  void save();

  void submit();
}
