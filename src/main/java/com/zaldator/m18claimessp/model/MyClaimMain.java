/*
 * Header of the claim: its id, which is 0 until set, and the remarks text.
 */
package com.zaldator.m18claimessp.model;

/** The claim's header as the server saves it (mainJson). */
public class MyClaimMain {
  private long myClaimId;
  private String remarks;

  public long getMyClaimId() { return myClaimId; }
  public void setMyClaimId(long myClaimId) { this.myClaimId = myClaimId; }
  public String getRemarks() { return remarks; }
  public void setRemarks(String remarks) { this.remarks = remarks; }
}
