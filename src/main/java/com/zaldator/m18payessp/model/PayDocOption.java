/*
 * Holds one document option as the server lists it: a code in docOption, its shown text in
 * docOptionMess, and an integer order.
 */
package com.zaldator.m18payessp.model;

/** A kind of payroll document the employee may list (e.g. pay slips, salary payments), in its order. */
public class PayDocOption {
  private String docOption;
  private String docOptionMess;
  private int order;

  public String getDocOption() { return docOption; }
  public void setDocOption(String docOption) { this.docOption = docOption; }
  public String getDocOptionMess() { return docOptionMess; }
  public void setDocOptionMess(String docOptionMess) { this.docOptionMess = docOptionMess; }
  public int getOrder() { return order; }
  public void setOrder(int order) { this.order = order; }
}
