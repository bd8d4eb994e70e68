/*
 * Sets up the lookup's list as a vertical list whose rows come from UserSearchAdapter. Its empty
 * view re-runs the search, and reaching its bottom loads the next page through the attached
 * load-more view.
 */
package com.zaldator.m18mobile;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaldator.m18base.fragment.SearchFragment;
import com.zaldator.m18workflow.adapter.UserSearchAdapter;
import com.zaldator.m18workflow.model.User;

/** The user lookup's list: a user's code, name and photo a row. */
public class LookupSearchFragment extends SearchFragment<User> {
  @Override
  public void initRecyclerView() {
    rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
    searchAdapter = new UserSearchAdapter(null);
    searchAdapter.bindToRecyclerView(rvSearch);
    searchAdapter.setupStatusViews();
    searchAdapter.setOnEmptyClickListener(this::refreshSearch);
    // A tapped row goes to the presenter as the User at that position in the adapter.
    searchAdapter.setOnItemClickListener((adapter, view, position) -> presenter.onItemSelected(searchAdapter.getItem(position)));
    searchAdapter.setLoadMoreView(new SearchLoadMoreView());
    searchAdapter.setOnLoadMoreListener(this::loadMore, rvSearch);
  }
}
