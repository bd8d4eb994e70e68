/*
 * Base for a searchable selection list of ShowBean items. Subclasses say whether several items may
 * be chosen, load pages of items for a search term, load one item and receive the chosen items.
 * createFragment wraps the model in a ShowFragmentDelegate set as presenter of a new
 * ShowMultipleFragment. The title is fixed at construction, while items, callback, selected id and
 * request code are set through setters.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.fragment.ShowMultipleFragment;
import com.zaldator.m18base.model.searchbean.show.ShowBean;

import java.util.List;

import io.reactivex.Observable;

public abstract class LeaveSelectModel<T extends ShowBean> {
    public final String title;
    public List<T> items;
    public ShowListView<T> callback;
    public long selectedId;
    public int requestCode;

    public LeaveSelectModel(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public abstract boolean isMultiple();

    public abstract Observable<List<T>> fetchItems(String searchTerm, int pageNo);

    public abstract Observable<T> fetchItem(String keyword, int position);

    public abstract void onItemsSelected(List<T> items);

    /**
     * Each call builds a new fragment and delegate around this same model, so state shared between
     * them lives in this model.
     */
    public ShowMultipleFragment<T> createFragment() {
        final ShowMultipleFragment<T> fragment = new ShowMultipleFragment<>();
        final ShowFragmentDelegate delegate = new ShowFragmentDelegate(fragment, this);
        fragment.setPresenter(delegate);

        return fragment;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getTitle() {
        return title;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setCallback(ShowListView<T> callback) {
        this.callback = callback;
    }

}
