/*
 * Keeps the user's outstanding workflow tasks in one list, which paging and the actions share.
 * loadWorkflows and loadMoreWorkflows both go through fetch, which reads the view's filter again
 * each time and sends the current page number; loadWorkflows goes back to page 0 and replaces the
 * list, and loadMoreWorkflows appends to it. Pass and reject take records from that list, by
 * instance id or by check mark, run their actions one at a time and then have the view reload.
 * Every request is bound to the view's lifecycle and given its threads by SchedulerProvider3.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.m18workflow.model.MyWorkflowFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/** The user's outstanding records: the filtered list 20 at a time, and pass or reject from the list. */
public class MyWorkflowPresenter implements LoadingView2 {
  /**
   * The page size sent to the server and also the test for more pages: a page of 20 or more items
   * means another page may follow.
   */
  private static final int PAGE_SIZE = 20;

  private final MyWorkflowView view;
  private final List<MyWorkflow> workflows = new ArrayList<>();
  /**
   * Zero-based page of the latest fetch; loadWorkflows resets it, and loadMoreWorkflows raises it
   * and lowers it again on failure.
   */
  private int page = 0;

  public MyWorkflowPresenter(MyWorkflowView view) {
    this.view = view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  @Override
  public void hideLoading() {
    view.hideLoading();
  }

  /** The alert limit sets the list's first date; the view then loads the list. */
  @SuppressLint("CheckResult")
  public void initData() {
    // On success the server's alertLimit and alertLimitUnit go to the view with the limit enabled.
    WorkflowApi.getAlertLimit()
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(setup -> view.setAlertLimit(true, setup.getInteger("alertLimit"), setup.getString("alertLimitUnit")),
            new ErrorConsumer() {
              @Override
              public void handleError(Throwable e) {
                // Any failure turns the limit off and passes 0 and an empty unit in place of
                // values.
                view.setAlertLimit(false, 0, "");
              }
            });
  }

  private Observable<List<MyWorkflow>> fetch() {
    // The filter is read on every call, so a page loaded after the filter changes follows the new
    // filter.
    MyWorkflowFilter filter = view.getFilter();
    Map<String, Object> params = new HashMap<>();
    params.put("keyword", filter.getKeyword());
    params.put("dateFrom", filter.getDateFrom());
    params.put("dateTo", filter.getDateTo());
    params.put("sortBy", filter.getSortBy());
    // The page sent is the field's value at call time, so loadMoreWorkflows has to raise it before
    // it calls fetch.
    params.put("page", page);
    params.put("size", PAGE_SIZE);
    // The values array of the response is parsed into tasks; the lifecycle binding ends the
    // request together with the view.
    return WorkflowApi.getTasks(params)
        .map(o -> JSON.parseArray(o.getJSONArray("values").toJSONString(), MyWorkflow.class))
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers());
  }

  @SuppressLint("CheckResult")
  public void loadWorkflows() {
    // Back to the first page before fetching, so a refresh works after any amount of paging.
    page = 0;
    fetch().subscribe(list -> {
      // The list is cleared only when the response arrives, so the old list stays shown while the
      // request runs and stays unchanged if the request fails.
      workflows.clear();
      workflows.addAll(list);
      // An empty first page shows the empty state and leaves hasMore as it was.
      if (list.isEmpty()) {
        view.showEmpty();
      } else {
        // A full page means more may exist: 20 items give true and 19 give false.
        view.setHasMore(list.size() >= PAGE_SIZE);
      }
    }, new ErrorConsumer() {
      @Override
      public void handleError(Throwable e) {
        view.showError(e.getMessage());
      }
    });
  }

  @SuppressLint("CheckResult")
  public void loadMoreWorkflows() {
    // Raised before the fetch because fetch sends whatever page is current.
    page++;
    fetch().subscribe(list -> {
      workflows.addAll(list);
      // The view gets true when the page is short of 20 items, for example 7, and false when the
      // page is full.
      view.setLoadingMore(list.size() < PAGE_SIZE);
    }, new ErrorConsumer() {
      @Override
      public void handleError(Throwable e) {
        // The failed page is taken back, so the next loadMoreWorkflows asks for the same page
        // again.
        page--;
        view.setLoadingMore(false);
      }
    });
  }

  /**
   * Returns the live list itself, which every load changes in place.
   */
  public List<MyWorkflow> getWorkflows() {
    return workflows;
  }

  public void openWorkflow(MyWorkflow workflow) {
    view.showWorkflow(workflow);
  }

  public void passWorkflow(long instanceId) {
    // The instance id chooses the records; the false flag makes find ignore check marks.
    act(find(instanceId, false), "passAtvty");
  }

  public void rejectWorkflow(long instanceId) {
    act(find(instanceId, false), "rejectAtvty");
  }

  public void passSelected() {
    // Acts on every checked record; the id of 0 plays no part, because the true flag makes find
    // test only the check marks.
    act(find(0, true), "passAtvty");
  }

  public void rejectSelected() {
    act(find(0, true), "rejectAtvty");
  }

  private List<MyWorkflow> find(long instanceId, boolean checked) {
    List<MyWorkflow> found = new ArrayList<>();
    for (MyWorkflow workflow : workflows) {
      // checked picks the test, either the check mark or an equal instance id; every match is
      // kept, so all records with the same id get the action.
      if (checked ? workflow.isCheck() : workflow.getInstanceId() == instanceId) found.add(workflow);
    }
    return found;
  }

  /** The action on each record in turn; the list is loaded again after them all. */
  @SuppressLint("CheckResult")
  private void act(List<MyWorkflow> selected, String actionCode) {
    // When nothing matches, for example because the id is no longer in the list or nothing is
    // checked, a message is shown and no request is sent.
    if (selected.isEmpty()) {
      view.showSnackBar(view.getString(R.string.m18workflow_message_no_selection));
      return;
    }
    // concatMap sends one action at a time in list order; the success message appears only when
    // all of them complete.
    Observable.fromIterable(selected)
        .concatMap(w -> WorkflowService.doAction(w.getInstanceId(), w.getActivityId(), actionCode))
        .compose(view.getLifecycleTransformer().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .doFinally(view::refreshList)
        .subscribe(done -> { }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            // An error stops the remaining actions; its message is shown, and doFinally still
            // reloads the list in either case.
            view.showSnackBar(e.getMessage());
          }
        }, () -> view.showSnackBar(view.getString(R.string.m18workflow_message_action_success)));
  }
}
