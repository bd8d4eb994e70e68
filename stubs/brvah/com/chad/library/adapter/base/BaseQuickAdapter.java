/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served here: a
 * RecyclerView.Adapter over a list, with an empty view, a load-more row at the end, item and
 * child click listeners, and expandable items. Only what the app calls.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  public static final int LOADING_VIEW = 0x222;
  public static final int EMPTY_VIEW = 0x555;

  public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface RequestLoadMoreListener {
    void onLoadMoreRequested();
  }

  protected Context mContext;
  protected LayoutInflater mLayoutInflater;
  protected int mLayoutResId;
  protected List<T> mData;

  private RecyclerView recyclerView;
  private View emptyView;
  private LoadMoreView loadMoreView;
  private RequestLoadMoreListener loadMoreListener;
  private boolean loadMoreEnabled;
  private OnItemClickListener onItemClickListener;
  private OnItemChildClickListener onItemChildClickListener;
  private OnItemLongClickListener onItemLongClickListener;

  public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
    this.mLayoutResId = layoutResId;
    this.mData = data == null ? new ArrayList<>() : data;
  }

  public BaseQuickAdapter(@Nullable List<T> data) {
    this(0, data);
  }

  public BaseQuickAdapter(@LayoutRes int layoutResId) {
    this(layoutResId, null);
  }

  protected abstract void convert(K helper, T item);

  /**
   * BRVAH throws when an adapter is bound a second time; this stub just rebinds to the new list.
   */
  public void bindToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    this.mContext = recyclerView.getContext();
    this.mLayoutInflater = LayoutInflater.from(mContext);
    recyclerView.setAdapter(this);
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  @NonNull
  public List<T> getData() {
    return mData;
  }

  @Nullable
  public T getItem(int position) {
    return position >= 0 && position < mData.size() ? mData.get(position) : null;
  }

  public void setNewData(@Nullable List<T> data) {
    this.mData = data == null ? new ArrayList<>() : data;
    // BRVAH also turns load-more back on here when a load-more listener is set; this stub only
    // resets the row's status.
    if (loadMoreView != null) {
      loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }
    notifyDataSetChanged();
  }

  public void addData(@NonNull Collection<? extends T> newData) {
    // Every change in this stub calls notifyDataSetChanged, where BRVAH sends ranged notifications
    // such as notifyItemRangeInserted.
    mData.addAll(newData);
    notifyDataSetChanged();
  }

  public void remove(int position) {
    mData.remove(position);
    notifyDataSetChanged();
  }

  /** No header views are kept, so data rows start at 0. */
  public int getHeaderLayoutCount() {
    return 0;
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    notifyDataSetChanged();
  }

  /** Needs bindToRecyclerView first: the view is inflated into the list. */
  public void setEmptyView(@LayoutRes int layoutResId) {
    setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
  }

  public View getEmptyView() {
    return emptyView;
  }

  public void setLoadMoreView(LoadMoreView loadMoreView) {
    this.loadMoreView = loadMoreView;
  }

  public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
    this.loadMoreListener = listener;
    this.loadMoreEnabled = true;
    // An unbound adapter is also set on the list as its adapter here; BRVAH only records the list.
    if (this.recyclerView == null) {
      bindToRecyclerView(recyclerView);
    }
  }

  /** Shows or hides the load-more row; turning it on makes it ask for the next page again. */
  public void setEnableLoadMore(boolean enable) {
    if (enable && !loadMoreEnabled && loadMoreView != null) {
      loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }
    loadMoreEnabled = enable;
    notifyDataSetChanged();
  }

  public boolean isLoadMoreEnable() {
    return loadMoreEnabled;
  }

  /** The page arrived; the row asks for the next one when it is shown again. */
  public void loadMoreComplete() {
    setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
  }

  /** No more pages: the row shows its end view and asks for nothing. */
  public void loadMoreEnd() {
    setLoadMoreStatus(LoadMoreView.STATUS_END);
  }

  public void loadMoreFail() {
    setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
  }

  private void setLoadMoreStatus(int status) {
    if (loadMoreView != null) {
      loadMoreView.setLoadMoreStatus(status);
      notifyDataSetChanged();
    }
  }

  /** Once laid out, turns load-more off when all rows fit on the screen. */
  public void disableLoadMoreIfNotFullPage() {
    if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
      return;
    }
    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
    recyclerView.post(() -> {
      if (manager.findFirstCompletelyVisibleItemPosition() <= 0
          && manager.findLastCompletelyVisibleItemPosition() + 1 >= getItemCount()) {
        setEnableLoadMore(false);
      }
    });
  }

  private int getLoadMoreViewCount() {
    return loadMoreListener != null && loadMoreView != null && loadMoreEnabled && !mData.isEmpty() ? 1 : 0;
  }

  private boolean showsEmptyView() {
    return emptyView != null && mData.isEmpty();
  }

  @Override
  public int getItemCount() {
    return showsEmptyView() ? 1 : getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
  }

  @Override
  public int getItemViewType(int position) {
    if (showsEmptyView()) {
      return EMPTY_VIEW;
    }
    int dataPosition = position - getHeaderLayoutCount();
    return dataPosition < mData.size() ? getDefItemViewType(dataPosition) : LOADING_VIEW;
  }

  protected int getDefItemViewType(int position) {
    return 0;
  }

  @NonNull
  @Override
  public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    mContext = parent.getContext();
    mLayoutInflater = LayoutInflater.from(mContext);
    if (viewType == EMPTY_VIEW) {
      if (emptyView.getParent() instanceof ViewGroup) {
        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
      }
      return createBaseViewHolder(emptyView);
    }
    if (viewType == LOADING_VIEW) {
      K holder = createBaseViewHolder(parent, loadMoreView.getLayoutId());
      holder.itemView.setOnClickListener(v -> {
        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
          loadMoreComplete();
        }
      });
      return holder;
    }
    K holder = onCreateDefViewHolder(parent, viewType);
    // a row view that takes its own clicks (a form field) keeps them
    if (!holder.itemView.hasOnClickListeners()) {
      holder.itemView.setOnClickListener(v -> {
        if (onItemClickListener != null) {
          onItemClickListener.onItemClick(this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
        }
      });
    }
    holder.itemView.setOnLongClickListener(v -> onItemLongClickListener != null
        && onItemLongClickListener.onItemLongClick(this, v, holder.getLayoutPosition() - getHeaderLayoutCount()));
    return holder;
  }

  protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
    return createBaseViewHolder(parent, mLayoutResId);
  }

  protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
    return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
  }

  @SuppressWarnings("unchecked")
  protected K createBaseViewHolder(View view) {
    BaseViewHolder holder = new BaseViewHolder(view);
    holder.adapter = this;
    return (K) holder;
  }

  @Override
  public void onBindViewHolder(@NonNull K holder, int position) {
    int viewType = holder.getItemViewType();
    if (viewType == EMPTY_VIEW) {
      return;
    }
    if (viewType == LOADING_VIEW) {
      loadMoreView.convert(holder);
      if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        loadMoreView.convert(holder);
        recyclerView.post(loadMoreListener::onLoadMoreRequested);
      }
      return;
    }
    convert(holder, getItem(position - getHeaderLayoutCount()));
  }

  @Nullable
  public View getViewByPosition(int position, @IdRes int viewId) {
    // Without a bound list this returns null, where BRVAH throws and asks for the list to be bound
    // first.
    RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForLayoutPosition(position);
    return holder == null ? null : ((BaseViewHolder) holder).getView(viewId);
  }

  /** Shows an expandable item's sub items below it; returns how many were added. */
  @SuppressWarnings("unchecked")
  public int expand(int position) {
    T item = getItem(position - getHeaderLayoutCount());
    if (!(item instanceof IExpandable) || ((IExpandable<T>) item).isExpanded()) {
      return 0;
    }
    IExpandable<T> expandable = (IExpandable<T>) item;
    List<T> subItems = expandable.getSubItems() == null ? new ArrayList<>() : expandable.getSubItems();
    expandable.setExpanded(true);
    // Only direct sub items are inserted; BRVAH also inserts the sub items of sub items already
    // marked expanded.
    mData.addAll(position - getHeaderLayoutCount() + 1, subItems);
    notifyDataSetChanged();
    return subItems.size();
  }

  /** Hides the sub items that expand showed; returns how many were removed. */
  @SuppressWarnings("unchecked")
  public int collapse(int position) {
    T item = getItem(position - getHeaderLayoutCount());
    if (!(item instanceof IExpandable) || !((IExpandable<T>) item).isExpanded()) {
      return 0;
    }
    IExpandable<T> expandable = (IExpandable<T>) item;
    // Only direct sub items are counted and removed; BRVAH also removes those of expanded sub
    // items.
    int count = expandable.getSubItems() == null ? 0 : expandable.getSubItems().size();
    expandable.setExpanded(false);
    int from = position - getHeaderLayoutCount() + 1;
    mData.subList(from, from + count).clear();
    notifyDataSetChanged();
    return count;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public OnItemClickListener getOnItemClickListener() {
    return onItemClickListener;
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    this.onItemChildClickListener = listener;
  }

  public OnItemChildClickListener getOnItemChildClickListener() {
    return onItemChildClickListener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    this.onItemLongClickListener = listener;
  }
}
