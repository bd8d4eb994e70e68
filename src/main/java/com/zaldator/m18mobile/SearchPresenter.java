/*
 * Drives a search list screen through a BaseLookup. search restarts at page 1 and shows the rows.
 * loadMore asks for the next page and advances the counter only when that page arrives. A picked
 * row goes to the lookup before the screen goes back. Whether more pages follow is judged by
 * lookup.isFullPage on each page's row count.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaldator.m18base.fragment.SearchFragment;
import com.zaldator.m18base.model.searchbean.base.SearchBean;

/** Runs a lookup's search for its list screen, a page at a time, and hands on the picked row. */
public class SearchPresenter<T extends SearchBean> implements BaseView2 {
  private final SearchFragment<T> view;
  private final BaseLookup<T> lookup;
  /**
   * The last page shown. loadMore requests page + 1, and a failed load leaves this value
   * unchanged, so the next try asks for the same page again.
   */
  private int page = 1;

  public SearchPresenter(SearchFragment<T> view, BaseLookup<T> lookup) {
    this.view = view;
    this.lookup = lookup;
  }

  @Override
  public void onCreate(Bundle bundle) {
  }

  public String getTitle() {
    return lookup.key;
  }

  @SuppressLint("CheckResult")
  public void search(String query) {
    // A new search always starts over, even if loadMore had advanced the counter.
    page = 1;
    lookup.loadPage(query, page)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(rows -> view.showData(rows, lookup.isFullPage(rows.size())), new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showError(e.getMessage());
          }
        });
  }

  @SuppressLint("CheckResult")
  public void loadMore(String query) {
    lookup.loadPage(query, page + 1)
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(rows -> {
          page++;
          view.showMoreData(rows, lookup.isFullPage(rows.size()));
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            // A failed extra page only marks the footer as failed; the rows already shown stay.
            view.searchAdapter.loadMoreFail();
          }
        });
  }

  /** The lookup posts the row to whoever asked; the list closes. */
  public void onItemSelected(T item) {
    lookup.onItemSelected(item);
    view.goBack();
  }
}
