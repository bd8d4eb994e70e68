/*
 * Shows a local PDF file with a back button, a title, an optional share button, and a rotation
 * toggle. initData checks that the "file" extra is an existing regular file, or finishes. It reads
 * the optional display name and share flag, shows an intro hint on the rotation button, and wires
 * the toggle. initView then loads the PDF. A password error opens a dialog, and the password
 * submitted there is stored and used for a reload. A configuration change reloads with the stored
 * password.
 */
package com.zaldator.m18base.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.ThrottledClickListener;
import com.shockwave.pdfium.PdfPasswordException;

import java.io.File;

public class PdfPreviewActivity extends M18Activity implements
    OnLoadCompleteListener, OnErrorListener {

  @BindView(R2.id.iv_back) public ImageView ivBack;
  @BindView(R2.id.tv_title) public TextView tvTitle;
  @BindView(R2.id.iv_share) public ImageView ivShare;
  @BindView(R2.id.iv_rotation) public ImageView ivRotation;
  @BindView(R2.id.view_pdf) public PDFView viewPdf;
  @BindView(R2.id.linearlayout) public LinearLayout linearLayout;

  public File file;
  public String fileName;
  public boolean shareEnabled;
  public boolean passwordEntered;
  public String password;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_pdf_preview;
  }

  @Override
  public void bindConfig() {

  }

  @Override
  public void initData(@Nullable Bundle data) {
    // A null bundle yields a null file, so the finish branch also covers a missing bundle. Past
    // this check, data is never null.
    file = data == null ? null : (File) data.getSerializable("file");
    if (file == null || !file.exists() || file.isDirectory()) {
      finish();
      return;
    }
    if (data.containsKey("fileName")) {
      fileName = data.getString("fileName");
    }
    // Sharing is on unless the caller passes enableShare false.
    shareEnabled = data.getBoolean("enableShare", true);

    // The hint targets the rotation button, waits 200 ms, and uses the package name as its usage
    // id.
    MaterialIntroView.Builder rotation = new MaterialIntroView.Builder(this)
        .setUsageId(getPackageName())
        .setFocusGravity(FocusGravity.CENTER)
        .setFocusType(Focus.MINIMUM)
        .setDelayMillis(200)
        .enableFadeAnimation(false)
        .enableIcon(false)
        .enableDotAnimation(true)
        .setInfoText(getString(R.string.m18base_click_to_rotate))
        .setTarget(ivRotation);
    rotation.show();

    ivRotation.setVisibility(View.VISIBLE);
    ivRotation.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Toggles between two states. Portrait or any other request switches to landscape, and
        // landscape switches back to unspecified, so a second tap releases the forced orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
      }
    });
  }

  @Override
  public void initView() {
    // initView still runs after finish() in initData. This guard keeps it from using a null or
    // invalid file.
    if (isFinishing()) return;
    ivBack.setOnClickListener(this::onBackClick);
    // Prefers the caller's display name and falls back to the file's own name when none was passed
    // or it is empty.
    if (fileName != null && !fileName.isEmpty()) {
      tvTitle.setText(fileName);
    } else {
      tvTitle.setText(file.getName());
    }

    ivShare.setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
    ivShare.setOnClickListener(this::onShareClick);


    loadPdf();
  }

  /**
   * First load, without a password. A protected file reaches onError with a PdfPasswordException.
   */
  public final void loadPdf() {
    viewPdf.fromFile(file)
        .onLoad(this)
        .onError(this)
        .pageFitPolicy(FitPolicy.WIDTH)
        .load();
  }

  public final void loadPdfWithPassword(String password) {
    viewPdf.fromFile(file)
        .password(password)
        .onLoad(this)
        .onError(this)
        .pageFitPolicy(FitPolicy.WIDTH)
        .load();
  }

  @Override
  public void onError(Throwable t) {
    // Only a password failure is recoverable here. Other errors show their message, and
    // String.valueOf turns a null message into the text null.
    if (t instanceof PdfPasswordException) {
      showPasswordDialog();
    } else {
      showToast(String.valueOf(t.getMessage()));
    }
  }

  public final void showPasswordDialog() {
    // Before any submission the dialog asks for a password. After the first submission, every
    // later password failure says it was incorrect.
    new DialogBuilder().setTitle(R.string.m18base_hint_password)
        .setMessage(!passwordEntered ? R.string.m18base_message_enter_password : R.string.m18base_message_incorrect_password)
        .setInput(getString(R.string.m18base_hint_password), "", InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true, false, this::onPasswordEntered)
        .setPositiveButton(R.string.m18base_btn_submit)
        .setOnCancelListener(this::onPasswordCancel)
        .create(this).show();
  }

  /**
   * The password is kept so onConfigurationChanged can reload with it. passwordEntered switches
   * the dialog text for the next failure.
   */
  private void onPasswordEntered(DialogInterface dialog, CharSequence input) {
    final String password = input.toString();
    passwordEntered = true;
    this.password = password;
    loadPdfWithPassword(password);
  }

  /**
   * Cancelling the dialog closes the screen, because a protected file cannot be shown without the
   * password.
   */
  private void onPasswordCancel(DialogInterface dialog) {
    finish();
  }

  @Override
  public void loadComplete(int nbPages) {

  }

  private void onBackClick(View v) {
    onBackPressedSupport();
  }

  private void onShareClick(View v) {
    // With a display name, the file is first copied under that name and the copy is opened, so the
    // receiving app sees the display name. Otherwise the original file is opened.
    if (fileName != null && !fileName.isEmpty()) {
      FileOpener.copyFile(this, file.getName(), fileName);
      FileOpener.openFile(this, FileOpener.getFile(this, fileName));
    } else {
      FileOpener.openFile(this, file);
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    loadPdfWithPassword(password);
  }
}
