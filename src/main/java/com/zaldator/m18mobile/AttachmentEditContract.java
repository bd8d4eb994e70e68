/*
 * Declares read access to an attachment's code, size, file, upload time and extension. It gives
 * read and write access to its name, author, remark, tags and the password entered twice, and
 * declares save.
 */
package com.zaldator.m18mobile;

import android.net.Uri;

/** The presenter of the attachment screen: the attachment's details, read and edited, then saved. */
public interface AttachmentEditContract extends BaseView2 {
  String getCode();

  String getDesc();

  void setDesc(String desc);

  String getExtension();

  long getFileSize();

  Uri getFileUri();

  String getUploadTime();

  String getAuthor();

  void setAuthor(String author);

  String getRemark();

  void setRemark(String remark);

  String getTags();

  void setTags(String tags);

  String getPasswordTemp();

  void setPassword(String password);

  String getPasswordConfirm();

  void setPasswordConfirm(String passwordConfirm);

  void save();
}
