/*
 * Drives a paged list. search and refresh restart at page 1 and replace the model's items,
 * loadMore fetches the next page and appends it, and scan lookups fetch one item per code. Results
 * go both to the model, which keeps the running list, and to the view. page is the only state held
 * here and counts the last page loaded.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;

import com.zaldator.m18base.model.searchbean.show.ShowBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Presenter of a ShowMultipleFragment over a LeaveSelectModel: fetches the model's pages (from 1)
 * for the typed text, and hands the chosen items back to the model. A failed fetch shows an
 * empty list.
 */
public class ShowFragmentDelegate<T extends ShowBean> {
  private final ShowListView<T> view;
  private final LeaveSelectModel<T> model;
  private int page = 1;

  public ShowFragmentDelegate(ShowListView<T> view, LeaveSelectModel<T> model) {
    this.view = view;
    this.model = model;
  }

  public String getTitle() {
    return model.getTitle();
  }

  public boolean isInBottomView() {
    return true;
  }

  @SuppressLint("CheckResult")
  public void search(String text) {
    // Resetting page makes the next loadMore request page 2.
    page = 1;
    model.fetchItems(text, page).compose(SchedulerProvider3.applySchedulers())
        .subscribe(items -> {
          model.setItems(items);
          view.showResults(items);
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showResults(new ArrayList<>());
          }
        });
  }

  @SuppressLint("CheckResult")
  public void refresh(String text) {
    page = 1;
    model.fetchItems(text, page).compose(SchedulerProvider3.applySchedulers())
        .subscribe(items -> {
          model.setItems(items);
          // The second argument tells whether more pages may follow, so an empty first page turns
          // loading more off.
          view.showItems(items, !items.isEmpty());
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            view.showResults(new ArrayList<>());
          }
        });
  }

  /** Appends the next page; an empty page ends loading. */
  @SuppressLint("CheckResult")
  public void loadMore(String text) {
    // Asks for page + 1 but raises page only on success, so a failed fetch is retried at the same
    // page: with page 2 loaded, a failed fetch of 3 leaves page at 2.
    model.fetchItems(text, page + 1).compose(SchedulerProvider3.applySchedulers())
        .subscribe(items -> {
          page++;
          List<T> all = new ArrayList<>(model.items);
          all.addAll(items);
          model.setItems(all);
          view.showItems(all, !items.isEmpty());
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            // On failure the items already shown stay, and loading more is turned off.
            view.showItems(model.items, false);
          }
        });
  }

  /** Looks each scanned code up and shows the items found. */
  @SuppressLint("CheckResult")
  public void searchByScanResult(ArrayList<String> codes) {
    // concatMap keeps the codes' order, and onErrorResumeNext drops a code whose lookup fails, so
    // toList emits only the items found; an empty code list shows an empty list.
    Observable.range(0, codes.size())
        .concatMap(i -> model.fetchItem(codes.get(i), i).onErrorResumeNext(Observable.empty()))
        .toList().toObservable()
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(view::showResults, new ErrorConsumer() {
        });
  }

  public void confirmSelection(List<T> selected) {
    model.onItemsSelected(selected);
  }

  /** Closing without confirming keeps the model's earlier choice. */
  public void dismiss() {
  }
}
