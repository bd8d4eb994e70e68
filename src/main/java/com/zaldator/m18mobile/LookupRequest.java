package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.fragment.SearchMultipleFragment;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18workflow.model.User;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * A user lookup where several users are ticked (20 a page, the last approver left out); the
 * subclass hands the ticked users to the screen that asked, under its request code.
 */
public abstract class LookupRequest extends FragmentReplaceRequest<User> implements SearchMultiplePresenter<User> {
  private final String title;
  private final long lastUserId;
  private final List<User> selected;
  private SearchMultipleView<User> view;
  private int page = 1;

  public LookupRequest(String title, long lastUserId, List<User> selected) {
    this.title = title;
    this.lastUserId = lastUserId;
    this.selected = selected;
  }

  /** The ticked users, for whoever asked. */
  public abstract void onSelected(List<User> users);

  @Override
  public M18FragmentBase getFragment() {
    SearchMultipleFragment<User> fragment = new SearchMultipleFragment<>();
    fragment.setPresenter(this);
    view = fragment;
    return fragment;
  }

  Observable<List<User>> loadPage(String query, int page) {
    String url = "quickSearchStr=" + UrlUtils.encode(query) + "&startRow=" + ((page - 1) * 20 + 1) + "&endRow=" + page * 20
        + "&resultFields=id;code;desc&sorts=code&conds=id=unequal=" + lastUserId + "&lookupField=true";
    return SearchApi.search("user", url).map(LookupRequest::parseUsers);
  }

  static List<User> parseUsers(JSONObject response) {
    return SearchBean.parseArray(response.getJSONArray("values"), response.getJSONObject("formatFieldDesc"), User.class);
  }

  @SuppressLint("CheckResult")
  @Override
  public void search(String text, boolean isScan) {
    page = 1;
    loadPage(text, page)
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(users -> {
          if (users.isEmpty()) {
            view.showEmpty();
          } else {
            view.showData(users, users.size() == 20);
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
    loadPage(text, page + 1)
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(users -> {
          page++;
          view.showMoreData(users, users.size() == 20);
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            view.showError(e.getMessage());
          }
        });
  }

  @Override
  public void searchByScanResult(ArrayList<String> codes) {
    search(codes.get(0), true);
  }

  @Override
  public void confirmSelection(List<User> users) {
    onSelected(users == null ? new ArrayList<>() : users);
    view.close();
  }

  @Override
  public List<User> getSelectedData() {
    return selected;
  }

  @Override
  public String getTitle() {
    return title;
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
