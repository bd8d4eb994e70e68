package com.zaldator.m18mobile;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.zaldator.m18base.R;
import com.kwondo.scopestorage.core.bean.Content;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.AttachCriteria;
import com.zaldator.m18base.model.ImageCriteria;

/** Checks a file against the server's upload limits before it is sent. */
public final class AttachmentValidator {
  private AttachmentValidator() {
  }

  /**
   * The message that stops the upload, or "" when the image may go: a name of 200 characters or
   * more, or a size over the limit for its extension (else over the overall limit).
   */
  public static String validate(Context context, ImageCriteria criteria, String name, long size) {
    if (name.length() >= 200) {
      return context.getString(R.string.m18base_file_name_too_long);
    }
    String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    JSONObject setup = criteria.getImgMaxSizeSetup();
    long limit = setup != null && setup.containsKey(extension) ? setup.getLongValue(extension) : criteria.getImgMaxSize();
    if (limit > 0 && size > limit * 1024) {
      return context.getString(R.string.m18base_error_file_too_large, name, limit);
    }
    return "";
  }

  /**
   * The message that stops the upload, or "" when the attachment may go: a name of 200 characters
   * or more, or a size over the limit for its extension (else over the overall limit).
   */
  public static String validate(Context context, AttachCriteria criteria, String name, String mimeType, long size) {
    ImageCriteria limits = new ImageCriteria();
    limits.setImgMaxSize(criteria.getAttachMaxSize());
    limits.setImgMaxSizeSetup(criteria.getAttachMaxSizeSetup());
    return validate(context, limits, name, size);
  }

  /** The password as it is stored with the attachment: its SHA-256, in hex; "" for no password. */
  public static String hashPassword(String password) {
    if (password == null || password.isEmpty()) {
      return "";
    }
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * A new attachment of a record from a picked file: named after the file, its size and content,
   * by the given author. The record (be id, module, code) is the caller's to send with it.
   */
  public static Attachment createAttachment(Content content, long beId, String module, String code, String author) {
    Attachment attachment = new Attachment();
    String name = content.b();
    attachment.setDesc(name);
    attachment.setExtension(name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
    attachment.setFileSize(content.c());
    attachment.setFileUri(content.d());
    attachment.setAuthor(author);
    return attachment;
  }
}
