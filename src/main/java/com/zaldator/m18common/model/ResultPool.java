/*
 * Buffers items between page loads and tracks paging state. push appends fetched items to one
 * internal list, pop hands them out in batches from the front, and the page fields let callers
 * decide whether another page remains.
 */
package com.zaldator.m18common.model;

import com.zaldator.m18mobile.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultPool<T> {


  private int totalEmp = 40;

  private int pageNo = 0;

  private int pageSize = 20;

  private List<T> stack;

  public ResultPool() {
  }


  /**
   * True while the rows covered by the pages read so far are fewer than the total. With the
   * defaults, 40 > 20 * 0 gives true; once pageNo is 2, 40 > 40 gives false.
   */
  public boolean enableLoadMore(){
    return totalEmp > pageSize * pageNo;
  }

  public int getPageNo() {
    return pageNo;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getTotalEmp() {
    return totalEmp;
  }

  public int poorSize() {
    return stack == null ? 0 : stack.size();
  }

  /**
   * Takes up to resultPoolSpare items from the front, oldest first. With 25 held, pop(10) returns
   * 10 and keeps 15; with 5 held, it returns all 5 and empties the pool.
   */
  public List<T> pop(int resultPoolSpare) {
    List<T> newItems = new ArrayList<>();

    if (!CollectionUtils.isEmpty(stack)) {

      if (stack.size() < resultPoolSpare) {
        newItems = new ArrayList<>(stack);
        stack.clear();
      } else {
        newItems = new ArrayList<>(stack.subList(0, resultPoolSpare));
        stack = new ArrayList<>(stack.subList(resultPoolSpare, stack.size()));
      }

    }
    return newItems;
  }


  public void push(List<T> items) {
    if (stack == null) {
      stack = new ArrayList<>();
    }
    if (!CollectionUtils.isEmpty(items)) {
      stack.addAll(items);
    }
  }

  public void setPageNo(int pageNo) {
    this.pageNo = pageNo;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setTotalEmp(int totalRow) {
    totalEmp = totalRow;
  }
}
