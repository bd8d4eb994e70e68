/*
 * Builds an empty-state panel from a shared layout that holds a title, a content line and an
 * image. It fills in a default title and picture, and its setters restyle those child views.
 * Callers add the view returned by getView to their own layout.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zaldator.statelayout.R;

/**
 * empty state view
 */
public class EmptyStateView implements StateLayoutView {
  public View rootView;
  public TextView titleView;
  public TextView contentView;
  public ImageView imageView;

  public EmptyStateView(Context context, ViewGroup container) {
    // Inflated with attachToRoot false, so the container only supplies layout params and the
    // caller must add rootView itself.
    rootView = LayoutInflater.from(context).inflate(R.layout.view_sl_common, container, false);
    titleView = rootView.findViewById(R.id.tv_sl_tips_title);
    contentView = rootView.findViewById(R.id.tv_sl_tips_content);
    imageView = rootView.findViewById(R.id.iv_sl_image);
    titleView.setText(R.string.sl_empty);//设置默认标题
    imageView.setImageResource(R.drawable.ic_sl_empty);//默认图片
  }

  @Override
  public void setImageResId(@DrawableRes int id) {
    imageView.setImageResource(id);
  }

  @Override
  public void setTitleSize(int sp) {
    // TextView.setTextSize(float) reads the value in sp.
    titleView.setTextSize(sp);
  }

  @Override
  public void setTitleColor(int color) {
    titleView.setTextColor(color);
  }

  @Override
  public void setContentSize(int sp) {
    contentView.setTextSize(sp);

  }

  @Override
  public void setContentColor(int color) {
    contentView.setTextColor(color);
  }

  @Override
  public void setTitle(String title) {
    titleView.setText(title);
  }

  @Override
  public View getView() {
    return rootView;
  }
}
