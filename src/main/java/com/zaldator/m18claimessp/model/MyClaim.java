/*
 * Groups one claim in progress: a header, a single footer line and the attachment list. The fields
 * are final, so these objects are created once and changed in place, never replaced.
 */
package com.zaldator.m18claimessp.model;

import com.zaldator.m18base.model.Attachment;

import java.util.ArrayList;
import java.util.List;

/** One expense claim being filled in: its header, its one claim line and its attachments. */
public class MyClaim {
  private final MyClaimMain orderMain = new MyClaimMain();
  private final MyClaimFooter orderFooter = new MyClaimFooter();
  private final List<Attachment> orderAttaches = new ArrayList<>();

  public MyClaimMain getOrderMain() { return orderMain; }
  public MyClaimFooter getOrderFooter() { return orderFooter; }
  public List<Attachment> getOrderAttaches() { return orderAttaches; }
}
