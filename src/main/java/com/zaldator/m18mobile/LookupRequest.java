/*
 * Builds the query for one page of the "user" search, turns the reply into User objects, and
 * judges from a page's size whether to ask for the next. getResults returns the very list given to
 * the constructor, and publishResults passes a finished pick straight on to onSelected.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18workflow.model.User;

import java.util.List;

import io.reactivex.Observable;

/**
 * A user lookup where several users are ticked (20 a page, the last approver left out); the
 * subclass hands the ticked users to the screen that asked, under its request code.
 */
public abstract class LookupRequest extends FragmentReplaceRequest<User> {
  private final long lastUserId;
  private final List<User> selected;

  public LookupRequest(String title, long lastUserId, List<User> selected) {
    super(title);
    this.lastUserId = lastUserId;
    this.selected = selected;
  }

  /** The ticked users, for whoever asked. */
  public abstract void onSelected(List<User> users);

  @Override
  public Observable<List<User>> fetchPage(String query, int page) {
    // Rows are 1-based and inclusive: page 3 asks for rows 41 to 60. The conds term drops
    // lastUserId from every page, and only the id, code and desc fields are asked for.
    String url = "quickSearchStr=" + UrlUtils.encode(query) + "&startRow=" + ((page - 1) * 20 + 1) + "&endRow=" + page * 20
        + "&resultFields=id;code;desc&sorts=code&conds=id=unequal=" + lastUserId + "&lookupField=true";
    return SearchApi.search("user", url).map(LookupRequest::parseUsers);
  }

  static List<User> parseUsers(JSONObject response) {
    return SearchBean.parseArray(response.getJSONArray("values"), response.getJSONObject("formatFieldDesc"), User.class);
  }

  @Override
  public List<User> getResults() {
    return selected;
  }

  @Override
  public void publishResults(List<User> users) {
    onSelected(users);
  }

  @Override
  public boolean hasMorePages(int size) {
    // A full page of 20 may have more behind it, so a last page of exactly 20 costs one more,
    // empty fetch.
    return size == 20;
  }
}
