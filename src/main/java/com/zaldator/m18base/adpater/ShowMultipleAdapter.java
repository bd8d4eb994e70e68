/*
 * Multi-select adapter for ShowBean rows. It reuses SearchMultipleAdapter's ticking by key id and
 * passes no view, so no thumbnails appear.
 */
package com.zaldator.m18base.adpater;

import androidx.annotation.Nullable;

import com.zaldator.m18base.model.searchbean.show.ShowBean;

import java.util.List;

/** The rows of a ShowMultipleFragment: ticked like search rows, without thumbnails. */
public class ShowMultipleAdapter<T extends ShowBean> extends SearchMultipleAdapter<T> {
  /** Told after each tick whether some row is unticked. */
  public interface Listener extends CheckListener {
  }

  public ShowMultipleAdapter(@Nullable List<T> data) {
    // The null view is what turns thumbnails off.
    super(null, data);
  }
}
