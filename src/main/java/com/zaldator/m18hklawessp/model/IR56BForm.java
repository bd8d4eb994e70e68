/*
 * A plain bean whose three fields each have a getter and a setter, with no checks. Until it is
 * set, fileDataId, a primitive long, reads 0, and the two strings read null.
 */
package com.zaldator.m18hklawessp.model;

/** One IR56B form of the employee: its financial year and the stored PDF. */
public class IR56BForm {
  private String finYear;
  private long fileDataId;
  private String fileName;

  public String getFinYear() { return finYear; }
  public void setFinYear(String finYear) { this.finYear = finYear; }
  public long getFileDataId() { return fileDataId; }
  public void setFileDataId(long fileDataId) { this.fileDataId = fileDataId; }
  public String getFileName() { return fileName; }
  public void setFileName(String fileName) { this.fileName = fileName; }
}
