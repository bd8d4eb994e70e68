/*
 * Shows a list of image strings from the "data" extra as a horizontal, snapping RecyclerView.
 * initData replaces the default empty list with the extra. initView sets a horizontal
 * LinearLayoutManager, binds a PictureAdapter created empty, attaches a LinearSnapHelper, and then
 * hands the list to the adapter.
 */
package com.zaldator.m18base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.adpater.PictureAdapter;
import com.zaldator.m18base.base.m18.M18Activity;

import java.util.ArrayList;
import java.util.List;

public class PictureListZOOMActivity extends M18Activity {

  @BindView(R2.id.iv_back)
  public ImageView ivBack;
  @BindView(R2.id.rc_picture)
  public RecyclerView recyclerView;

  public String label = "";

  public List<String> imageList = new ArrayList<>();

  public PictureAdapter adapter;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_picture_zoom;
  }

  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(@Nullable Bundle data) {
    if (data != null && data.containsKey("data")) {
      // Bundle returns null when the extra is not a string list, and that null then replaces the
      // default empty list.
      imageList = data.getStringArrayList("data");
    }
  }

  @Override
  public void initView() {
    ivBack.setOnClickListener(this::onBackClick);

    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    // The adapter starts empty and is bound to the RecyclerView before data arrives. setNewData
    // below supplies the actual list.
    adapter = new PictureAdapter(new ArrayList<>());
    adapter.bindToRecyclerView(recyclerView);
    // After a fling or drag, the item nearest the center settles in the center, giving
    // one-picture-at-a-time paging.
    new LinearSnapHelper().attachToRecyclerView(recyclerView);
    adapter.setNewData(imageList);

  }

  private void onBackClick(View v) {
    onBackPressedSupport();
  }
}
