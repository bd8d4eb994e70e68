/*
 * Looks up seven views by id and assigns each to the matching field of
 * AnnouncementAndAlertFragment. Every lookup throws if its view is missing or has another type, so
 * the layout must contain all seven with the expected classes. unbind only drops this binder's own
 * reference to the fragment and leaves the fragment's view fields as they were.
 */
package com.zaldator.m18common.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zaldator.m18common.R;

public class AnnouncementAndAlertFragment_ViewBinding implements Unbinder {
  public AnnouncementAndAlertFragment target;

  @UiThread
  public AnnouncementAndAlertFragment_ViewBinding(AnnouncementAndAlertFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", AppCompatImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tl_menu, "field 'tabMenu'", TabLayout.class);
    target.vpFragment = Utils.findRequiredViewAsType(source, R.id.vp_fragment, "field 'vpFragment'", ViewPager.class);
    target.tableMenu = Utils.findRequiredViewAsType(source, R.id.table_menu, "field 'tableMenu'", RelativeLayout.class);
    target.actionMenu = Utils.findRequiredViewAsType(source, R.id.action_menu, "field 'actionMenu'", RecyclerView.class);
    target.ivActionTable = Utils.findRequiredViewAsType(source, R.id.iv_action_table, "field 'ivActionTable'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Only the binder's reference is cleared, so calling unbind again has no further effect.
    target = null;
  }
}
