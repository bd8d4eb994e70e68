/*
 * Two plain public fields, filled by the caller before the upload.
 */
package com.zaldator.m18mobile;

/** The body of an attachment upload (WorkflowApi2.uploadAttach): the file's name and content. */
public class AttachUploadBody {
  public String fileName;
  public byte[] content;
}
