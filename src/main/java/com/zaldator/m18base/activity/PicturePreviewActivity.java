/*
 * Shows one local image file with pinch zoom, a title, and an optional share button. initData
 * reads the "file" extra, an optional display name, and the share flag, and finishes when there is
 * no bundle at all. initView sets the title and share button, then loads the image through the URI
 * built by FileDownloader.getFileUri with the session authority. Sharing either copies the file
 * under the display name or opens it directly.
 */
package com.zaldator.m18base.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.custom.view.PinchImageView;
import com.zaldator.m18mobile.FileDownloader;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.ImageLoading;
import com.zaldator.m18mobile.UserSession;

import java.io.File;

public class PicturePreviewActivity extends M18Activity {

  @BindView(R2.id.iv_back) public ImageView ivBack;
  @BindView(R2.id.tv_title) public TextView tvTitle;
  @BindView(R2.id.iv_share) public ImageView ivShare;
  @BindView(R2.id.piv_image) public PinchImageView pivImage;

  public File file;
  public boolean shareEnabled;
  public String fileName;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_picture_preview;
  }

  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(@Nullable Bundle data) {
    // initView still runs after finish(), and its isFinishing check keeps it from touching the
    // null file.
    if (data == null) {
      finish();
      return;
    }
    file = (File) data.getSerializable("file");
    if (data.containsKey("fileName")) {
      fileName = data.getString("fileName");
    }
    shareEnabled = data.getBoolean("enableShare", true);
  }

  @Override
  public void initView() {
    if (isFinishing()) return;
    ivBack.setOnClickListener(this::onBackClick);
    // Prefers the caller's display name and falls back to the file's own name when none was passed
    // or it is empty.
    if (fileName != null && !fileName.isEmpty()) {
      tvTitle.setText(fileName);
    } else {
      tvTitle.setText(file.getName());
    }

    // INVISIBLE, unlike the PDF screen's GONE, keeps the button's space in the layout when sharing
    // is off.
    ivShare.setVisibility(shareEnabled ? View.VISIBLE : View.INVISIBLE);
    ivShare.setOnClickListener(this::onShareClick);

    ImageLoading.with(this).load(getFileUri()).into(pivImage);
  }

  public final Uri getFileUri() {
    // The URI is built from the file with the session's authority, not a plain file path.
    return FileDownloader.getFileUri(this, UserSession.getAuthority(), file);
  }

  private void onBackClick(View v) {
    onBackPressedSupport();
  }

  private void onShareClick(View v) {
    // With a display name, the file is copied under that name and the copy is opened. Otherwise
    // the original is opened.
    if (fileName != null && !fileName.isEmpty()) {
      FileOpener.copyFile(this, file.getName(), fileName);
      FileOpener.openFile(this, FileOpener.getFile(this, fileName));
    } else {
      FileOpener.openFile(this, file);
    }
  }
}
