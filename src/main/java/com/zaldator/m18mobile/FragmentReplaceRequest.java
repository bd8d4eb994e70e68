/*
 * Presenter of a SearchMultipleFragment that pages rows through the subclass's fetchPage.
 * getFragment must be called first, because it creates the fragment and keeps it as the view that
 * search, loadMore and confirmSelection use. search restarts at page 1, and loadMore asks for the
 * next page but advances the counter only when that page arrives. confirmSelection hands the
 * ticked rows to publishResults and closes the view. The keyword also serves as the screen's
 * title.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.zaldator.m18base.fragment.SearchMultipleFragment;
import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * A list screen that takes the caller's place, tagged with the caller's request code: a list
 * titled with the keyword where several rows are ticked, a page at a time; the subclass fetches
 * the pages and hands the ticked rows to whoever asked.
 */
public abstract class FragmentReplaceRequest<K extends SearchBean> implements SearchMultiplePresenter<K> {
  public int requestCode;
  public String keyword;
  private SearchMultipleView<K> view;
  /**
   * The last page shown successfully; it starts at 1.
   */
  private int page = 1;

  public FragmentReplaceRequest(String keyword) {
    this.keyword = keyword;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public M18FragmentBase getFragment() {
    // A new fragment on every call, and the view is replaced each time, so only the latest
    // fragment gets results.
    SearchMultipleFragment<K> fragment = new SearchMultipleFragment<>();
    fragment.setPresenter(this);
    view = fragment;
    return fragment;
  }

  /** One page (from 1) of the rows that match the text. */
  public abstract Observable<List<K>> fetchPage(String text, int page);

  /** The rows already ticked. */
  public abstract List<K> getResults();

  /** The ticked rows, for whoever asked. */
  public abstract void publishResults(List<K> results);

  /** Whether a page of that many rows may have a next one. */
  public abstract boolean hasMorePages(int size);

  @SuppressLint("CheckResult")
  @Override
  public void search(String text, boolean isScan) {
    // Resetting before the fetch means a later loadMore continues from page 2 of this search.
    page = 1;
    fetchPage(text, page)
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(rows -> {
          // An empty first page shows the empty state instead of an empty list.
          if (rows.isEmpty()) {
            view.showEmpty();
          } else {
            // Whether more rows are offered is decided from this page's row count alone.
            view.showData(rows, hasMorePages(rows.size()));
          }
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showError(e.getMessage());
          }
        });
  }

  @SuppressLint("CheckResult")
  @Override
  public void loadMore(String text) {
    // Asks for page + 1 without changing page. If the fetch fails, page stays put and the next
    // loadMore retries the same page; text should match the last search.
    fetchPage(text, page + 1)
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(rows -> {
          // The counter advances only on success, so it always matches the pages the view holds.
          page++;
          view.showMoreData(rows, hasMorePages(rows.size()));
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showError(e.getMessage());
          }
        });
  }

  @Override
  public void searchByScanResult(ArrayList<String> codes) {
    // Only the first scanned code is searched, so the list must hold at least one code.
    search(codes.get(0), true);
  }

  @Override
  public void confirmSelection(List<K> rows) {
    // A null selection is published as an empty list, never as null.
    publishResults(rows == null ? new ArrayList<>() : rows);
    view.close();
  }

  @Override
  public List<K> getSelectedData() {
    return getResults();
  }

  @Override
  public String getTitle() {
    return keyword;
  }

  @Override
  public boolean canAdd() {
    return false;
  }

  @Override
  public boolean isSearchEnabled() {
    return true;
  }

  @Override
  public boolean isInBottomView() {
    return false;
  }

  @Override
  public void addNew() {
  }

  @Override
  public void onCreate(Bundle bundle) {
  }
}
