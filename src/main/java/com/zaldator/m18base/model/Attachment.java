/*
 * Plain bean for one attachment, read and written as JSON through its getters and setters, with a
 * clone for copying. Every setter stores its value as given, null included, with no checks.
 */
package com.zaldator.m18base.model;

import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One attachment of a record: the file (a local path or Uri before upload, the server's file id
 * after), its description (shown as its name), the details the user edits, and its place in the
 * record's list (itemNo).
 */
public class Attachment implements Cloneable {
  private String code;
  private String desc;
  private String extension;
  private long fileSize;
  /**
   * Left out of JSON both ways: a parsed attachment has a null fileUri, and the written JSON omits
   * it.
   */
  @JSONField(serialize = false, deserialize = false)
  private Uri fileUri;
  private String path;
  /**
   * 0 until set.
   */
  private long filedataId;
  private int itemNo;
  private String author;
  private String remark;
  private String tags;
  private String uploadTime;
  private String createDate;
  private String password;
  private String passwordTemp;
  private String passwordConfirm;

  /**
   * A field-by-field copy. All fields are primitives, String or Uri, which are immutable, so
   * changing a property on the copy leaves the original unchanged.
   */
  @Override
  public Attachment clone() {
    try {
      return (Attachment) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot happen, since the class implements Cloneable; the checked exception is turned into
      // an unchecked one.
      throw new IllegalStateException(e);
    }
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public Uri getFileUri() {
    return fileUri;
  }

  public void setFileUri(Uri fileUri) {
    this.fileUri = fileUri;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public long getFiledataId() {
    return filedataId;
  }

  public void setFiledataId(long filedataId) {
    this.filedataId = filedataId;
  }

  public int getItemNo() {
    return itemNo;
  }

  public void setItemNo(int itemNo) {
    this.itemNo = itemNo;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getTags() {
    return tags;
  }

  public void setTags(String tags) {
    this.tags = tags;
  }

  public String getUploadTime() {
    return uploadTime;
  }

  public void setUploadTime(String uploadTime) {
    this.uploadTime = uploadTime;
  }

  public String getCreateDate() {
    return createDate;
  }

  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPasswordTemp() {
    return passwordTemp;
  }

  public void setPasswordTemp(String passwordTemp) {
    this.passwordTemp = passwordTemp;
  }

  public String getPasswordConfirm() {
    return passwordConfirm;
  }

  public void setPasswordConfirm(String passwordConfirm) {
    this.passwordConfirm = passwordConfirm;
  }
}
