/*
 * Runs the rich editor activity as a form would open it and checks image picking, upload, and the
 * result posted on the EventBus on leaving. It is given html, field name, title and position
 * extras and runs against a stub server. Two of the editor's fragments are also checked on their
 * own. The test object registers on the default bus in logIn and unregisters in stop, so results
 * holds only events from the current test. pick drives the picker round trip by hand: the page's
 * JavaScript bridge, PictureSelectorActivity, the system picker result, and that result handed
 * back to the editor.
 */
package com.zaldator.m18base;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zaldator.m18base.custom.richEditor.FontColorFragment;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18base.custom.richEditor.RichEditorFragment;
import com.zaldator.m18base.custom.richEditor.widget.Summernote;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.stubs.server.ServerStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rich editor as a form opens it: its text, an image picked and uploaded, the text posted back. */
@RunWith(RobolectricTestRunner.class)
public class RichEditorTest {
  private ServerStub server;
  private HomeActivity home;
  /**
   * RichEditorResultEvents posted while this test runs, in order.
   */
  private final List<RichEditorResultEvent> results = new ArrayList<>();

  @Subscribe
  public void onResult(RichEditorResultEvent event) {
    results.add(event);
  }

  @Before
  public void logIn() throws Exception {
    // Same as in the preview tests: FileProvider's static cache of roots is cleared so URIs map
    // into this test's data folders.
    java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((java.util.Map<?, ?>) roots.get(null)).clear();
    server = ServerStub.start();
    home = logInToHome(server, "staff", "staff123");
    // Registered after login and before any editor opens, so no result can be missed.
    EventBus.getDefault().register(this);
  }

  @After
  public void stop() {
    EventBus.getDefault().unregister(this);
    server.stop();
  }

  /**
   * The relative image in the html and the field name, title and position extras all reappear in
   * the assertions and the posted event.
   */
  private RichEditorActivity openEditor() {
    home.startActivity(new Intent(home, RichEditorActivity.class)
        .putExtra("html", "<p>Checked</p><img src=\"jsf/imageServlet?code=IMG1\">")
        .putExtra("fieldName", "remark").putExtra("title", "Remark").putExtra("position", 3));
    return follow(home, RichEditorActivity.class);
  }

  /** The user taps the page's image button and picks the file in the system picker. */
  private void pick(RichEditorActivity editor, File file) {
    ((Summernote.Bridge) shadowOf(editor.editor).getJavascriptInterface("android")).onPickImage();
    // The bridge call opens the library's picker activity, which in turn asks the system for an
    // image.
    PictureSelectorActivity picker = follow(editor, PictureSelectorActivity.class);
    Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
    assertEquals("image/*", system.getType());
    // The file must lie under the provider's roots for getUriForFile to accept it, which is why
    // files come from FileOpener.getFile.
    Uri uri = FileProvider.getUriForFile(picker, picker.getPackageName() + ".fileprovider", file);
    shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(uri));
    assertTrue(picker.isFinishing());
    Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
    // Robolectric does not pass results between activities, so the picker's result code and intent
    // are handed to the editor's pending request by hand.
    shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
  }

  @Test
  public void pickedImageIsUploadedAndTheTextGoesBackToTheForm() throws Exception {
    RichEditorActivity editor = openEditor();
    assertEquals("Remark", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
    // On loading, the editor turns the relative image path into an absolute one on the server.
    assertTrue(editor.editor.getText().contains("src=\"" + server.url() + "jsf/imageServlet?code=IMG1\""));

    File photo = FileOpener.getFile(editor, "site.png");
    try (InputStream in = new URL(server.url() + "jsf/rfws/image/getImage/IMG2").openStream()) {
      Files.write(photo.toPath(), in.readAllBytes());
    }
    pick(editor, photo);
    String inserted = server.url() + "jsf/imageServlet?thumbnail=false&code=IMG3";
    // The new image reaches the page through a URL load on the editor's WebView, which is expected
    // to contain the full-size image URL.
    idleUntil(() -> String.valueOf(shadowOf(editor.editor).getLastLoadedUrl()).contains(inserted));
    // The image served at that URL has exactly the bytes of the picked file.
    try (InputStream in = new URL(inserted).openStream()) {
      assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
    }

    // Going back posts one result carrying the position and field name. In its html the server
    // prefix is turned back into a root-relative path.
    editor.findViewById(R.id.iv_back).performClick();
    assertTrue(editor.isFinishing());
    assertEquals(1, results.size());
    assertEquals(3, results.get(0).getPosition());
    assertEquals("remark", results.get(0).getFieldName());
    assertEquals("<p>Checked</p><img src=\"/jsf/imageServlet?code=IMG1\">", results.get(0).getHtml());
  }

  @Test
  public void imageOverTheServersLimitIsNotUploaded() throws Exception {
    RichEditorActivity editor = openEditor();
    File big = FileOpener.getFile(editor, "big.gif");
    // 2048 zero bytes under a gif name, expected to be rejected as too large.
    Files.write(big.toPath(), new byte[2048]);
    pick(editor, big);
    // The expected message is formatted with the file name and 1.
    String message = editor.getString(R.string.m18base_error_file_too_large, "big.gif", 1);
    idleUntil(() -> {
      Dialog dialog = ShadowDialog.getLatestDialog();
      return dialog.isShowing() && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    });
    // No insertImage call was loaded into the page.
    assertFalse(String.valueOf(shadowOf(editor.editor).getLastLoadedUrl()).contains("insertImage"));
  }

  @Test
  public void fontColourIsHandedOnAndThePaletteCloses() {
    FontColorFragment palette = new FontColorFragment();
    List<String> colours = new ArrayList<>();
    palette.setOnColorChangeListener(colours::add);
    // commitNow attaches the palette at once, so its view can be searched straight away.
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, palette).commitNow();
    ((android.view.ViewGroup) palette.getView().findViewById(R.id.cpv_color)).getChildAt(2).performClick();
    idleUntil(() -> !palette.isAdded());
    assertEquals(java.util.Collections.singletonList("#FF0000"), colours);
  }

  @Test
  public void editorToolbarShowsItsActions() {
    RichEditorFragment toolbar = new RichEditorFragment();
    // Added with commitNow so its views are attached and can be checked for visibility
    // immediately.
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, toolbar).commitNow();
    assertTrue(toolbar.ivActionCodeBlock.isShown());
    assertTrue(toolbar.wvContainer.isShown());
  }
}
