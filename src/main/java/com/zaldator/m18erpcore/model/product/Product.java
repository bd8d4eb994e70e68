/*
 * Holds a product row with id, code, description and price. ProductListActivity shows the code,
 * the description and the price formatted to 2 decimal places. No field is checked, and price
 * reads 0 until set.
 */
package com.zaldator.m18erpcore.model.product;

/** A product as the product list shows it. */
public class Product {
  private long id;
  private String code;
  private String desc;
  private double price;

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public double getPrice() { return price; }
  public void setPrice(double price) { this.price = price; }
}
