/*
 * A search list for claim lookups that shows each row as one line of its field values. Picking a
 * row hands it to the presenter, a tap on the empty view runs the search again, and reaching the
 * end of the list loads the next page.
 */
package com.zaldator.m18claimessp.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.adpater.SearchAdapter;
import com.zaldator.m18base.fragment.SearchFragment;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18claimessp.R;
import com.zaldator.m18mobile.SearchLoadMoreView;

/** The list of a claim lookup (claim type, currency): each row's fields as the lookup names them. */
public class ClaimLookupFragment<T extends SearchBean> extends SearchFragment<T> {
  @Override
  public void initRecyclerView() {
    rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
    searchAdapter = new SearchAdapter<T>(R.layout.m18claimessp_item_lookup, null) {
      @Override
      protected void convert(BaseViewHolder helper, T item) {
        StringBuilder text = new StringBuilder();
        // Labels are ignored: values are joined by two spaces in keyDescMap order, so code A1 and
        // desc Taxi give "A1  Taxi". A missing value is appended by StringBuilder as the text
        // null.
        for (String field : item.getKeyDescMap().keySet()) {
          text.append(text.length() == 0 ? "" : "  ").append(item.getFieldValue(field));
        }
        helper.setText(R.id.tv_text, text.toString());
      }
    };
    searchAdapter.bindToRecyclerView(rvSearch);
    searchAdapter.setupStatusViews();
    searchAdapter.setOnEmptyClickListener(this::refreshSearch);
    searchAdapter.setOnItemClickListener((adapter, view, position) -> presenter.onItemSelected(searchAdapter.getItem(position)));
    searchAdapter.setLoadMoreView(new SearchLoadMoreView());
    searchAdapter.setOnLoadMoreListener(this::loadMore, rvSearch);
  }
}
