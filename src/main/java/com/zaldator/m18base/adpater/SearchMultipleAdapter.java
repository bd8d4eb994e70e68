/*
 * Multi-select list of search rows. The ticks live in a map keyed by getKeyId, so they outlive the
 * current data. A tap toggles a row, updates its check flag, redraws the list and tells both
 * listeners. convert builds each row's text from keyDescMap and shows a photo thumbnail only when
 * a view was given and the row has a "photoCode".
 */
package com.zaldator.m18base.adpater;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.R;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.SearchMultipleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows that the user ticks. Ticks are kept by key id, so rows of other pages and searches stay
 * ticked. A row with a photo code shows a thumbnail that opens the image.
 */
public class SearchMultipleAdapter<T extends SearchBean> extends SearchAdapter<T> {
  public interface CheckListener {
    void onCheckChange(boolean checked);
  }

  private final SearchMultipleView<T> view;
  /**
   * Insertion order is kept, so getSelectedData returns rows in the order they were ticked. Rows
   * with the same key id share one tick.
   */
  private final LinkedHashMap<Long, T> selected = new LinkedHashMap<>();
  private CheckListener onItemCheckChangeListener;
  private CheckListener onItemCheckAllListener;

  public SearchMultipleAdapter(SearchMultipleView<T> view, @Nullable List<T> data) {
    super(R.layout.m18base_adapter_search_multiple, data);
    this.view = view;
    // A tap anywhere on a row toggles its tick.
    setOnItemClickListener((adapter, itemView, position) -> toggle(getItem(position)));
  }

  @Override
  protected void convert(BaseViewHolder helper, T item) {
    StringBuilder text = new StringBuilder();
    // A row without keyDescMap shows empty text.
    if (item.keyDescMap != null) {
      for (Map.Entry<String, String> entry : item.keyDescMap.entrySet()) {
        String value = item.getFieldValue(entry.getKey());
        if (text.length() > 0) {
          text.append('\n');
        }
        // For example, a desc of "Code" with the value "A1" gives "Code: A1", an empty desc gives
        // just "A1", and a null value gives "Code: ".
        text.append(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue() + ": ").append(value == null ? "" : value);
      }
    }
    String photoCode = item.getFieldValue("photoCode");
    // With a null view, as in ShowMultipleAdapter, no row ever shows a photo.
    boolean hasPhoto = view != null && !TextUtils.isEmpty(photoCode);
    helper.setText(R.id.tv_content, text)
        .setImageResource(R.id.iv_check, isSelected(item) ? R.drawable.m18base_ic_check : R.drawable.m18base_ic_check_no)
        .setGone(R.id.iv_photo, hasPhoto);
    ImageView ivPhoto = helper.getView(R.id.iv_photo);
    // The listener is cleared on rows without a photo, because rows are reused for other items.
    ivPhoto.setOnClickListener(hasPhoto ? v -> view.showImage(photoCode) : null);
  }

  private boolean isSelected(T item) {
    return selected.containsKey(item.getKeyId());
  }

  private void toggle(T item) {
    boolean checked = !isSelected(item);
    if (checked) {
      selected.put(item.getKeyId(), item);
    } else {
      selected.remove(item.getKeyId());
    }
    item.setCheck(checked);
    notifyDataSetChanged();
    if (onItemCheckChangeListener != null) {
      onItemCheckChangeListener.onCheckChange(checked);
    }
    if (onItemCheckAllListener != null) {
      // The listener receives true while any row of the current data is unticked.
      onItemCheckAllListener.onCheckChange(!isAllSelected());
    }
  }

  public List<T> getSelectedData() {
    // A copy, so the caller can change it without touching the ticks.
    return new ArrayList<>(selected.values());
  }

  /**
   * Replaces all ticks, and a null list clears them. Check flags on the items are left unchanged.
   */
  public void setSelectedData(List<T> data) {
    selected.clear();
    if (data != null) {
      for (T item : data) {
        selected.put(item.getKeyId(), item);
      }
    }
    notifyDataSetChanged();
  }

  /** True when the list has rows and every one is ticked. */
  public boolean isAllSelected() {
    for (T item : getData()) {
      if (!isSelected(item)) {
        return false;
      }
    }
    // An empty list counts as not all selected.
    return !getData().isEmpty();
  }

  public void selectAll() {
    // Only rows of the current data are added, and earlier ticks are kept.
    for (T item : getData()) {
      item.setCheck(true);
      selected.put(item.getKeyId(), item);
    }
    notifyDataSetChanged();
  }

  public void deselectAll() {
    // Clears the flag on every ticked item, including items not in the current data, before
    // dropping them.
    for (T item : selected.values()) {
      item.setCheck(false);
    }
    selected.clear();
    notifyDataSetChanged();
  }

  public void setOnItemCheckChangeListener(CheckListener listener) {
    this.onItemCheckChangeListener = listener;
  }

  /** Called after each tick with true while some row is unticked. */
  public void setOnItemCheckAllListener(CheckListener listener) {
    this.onItemCheckAllListener = listener;
  }
}
