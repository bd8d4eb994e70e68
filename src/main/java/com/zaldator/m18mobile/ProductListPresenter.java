/*
 * Keywords and sort order are kept in the presenter; refresh starts again from the first page, and
 * loadNextPage adds the page after the last one loaded.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erpcore.model.product.Product;

import java.util.List;

/** The product list's presenter: keywords, sort order, pages of 20 and the access check. */
public interface ProductListPresenter extends BaseView2 {
  String getKeywords();

  void setKeywords(String keywords);

  List<Product> getProducts();

  String getSortBy();

  void setSortBy(String sortBy);

  void refresh();

  void loadNextPage();

  void requestAccess();
}
