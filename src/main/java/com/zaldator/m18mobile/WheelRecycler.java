/*
 * Pools the child views of a wheel picker for reuse. recycleItems removes children whose index
 * falls outside the given range and files each into one of two queues, and getItemView and
 * getEmptyView hand them back first-in, first-out. A view for a position outside the adapter's
 * count goes to the empty queue unless s() returns true.
 */
package com.zaldator.m18mobile;

import android.view.View;
import android.widget.LinearLayout;

import com.jzxiang.pickerview.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

public class WheelRecycler {
  public WheelView wheelView;
  public List<View> itemViews;
  public List<View> emptyViews;

  public WheelRecycler(WheelView wheelView) {
    this.wheelView = wheelView;
  }

  public final List<View> addToList(View view, List<View> cache) {
    if (cache == null) {
      cache = new LinkedList<View>();
    }

    cache.add(view);
    return cache;
  }

  public void clearViews() {
    if (itemViews != null) {
      itemViews.clear();
    }

    if (emptyViews != null) {
      emptyViews.clear();
    }
  }

  public final View removeFirstView(List<View> cache) {
    View view = null;
    if (cache != null && cache.size() > 0) {
      view = cache.get(0);
      cache.remove(0);
    }

    return view;
  }

  public View getEmptyView() {
    // Returns null when the queue is empty or has never been created.
    return this.removeFirstView(this.emptyViews);
  }

  public View getItemView() {
    return this.removeFirstView(this.itemViews);
  }

  public int recycleItems(LinearLayout layout, int first, ItemRange range, int itemsWidth) {
    int index = first;

    // i advances only when a child is kept, because removeViewAt shifts the next child into slot
    // i, while index advances on every pass. Each removal at slot 0 increments first; for example,
    // first 5 with three children and a range holding 6 and 7 but not 5 returns 6.
    for (int i = 0; i < layout.getChildCount(); ++index) {
      if (!range.contains(index)) {
        this.recycleView(layout.getChildAt(i), index, itemsWidth);
        layout.removeViewAt(i);
        if (i == 0) {
          ++first;
        }
      } else {
        ++i;
      }
    }

    return first;
  }

  public final void recycleView(View view, int index, int itemsWidth) {
    int items = this.wheelView.getViewAdapter().c();
    if ((index < 0 || index >= items) && !this.wheelView.s()) {
      this.emptyViews = this.addToList(view, this.emptyViews);
    } else {
      while(index < 0) {
        index += items;
      }

      this.itemViews = this.addToList(view, this.itemViews);
    }

  }
}
