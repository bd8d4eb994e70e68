/*
 * Opens each preview activity the way the app does and checks what it loads, against a logged-in
 * HomeActivity and a stub server. Some are opened by an explicit Intent, others through FileOpener
 * or the home screen's file dialog. Files are first written where FileOpener.getFile places them,
 * from test resources or from the stub server's image endpoint, and only then opened. follow
 * fetches the activity that was started, and idleUntil waits out image loading, PDF rendering and
 * dialogs. aspect tells images apart by width over height, since the seeded images differ in
 * shape.
 */
package com.zaldator.m18base;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18base.activity.CollectionRequestActivity;
import com.zaldator.m18base.activity.HtmlPreviewActivity;
import com.zaldator.m18base.activity.ImgKeyPictureActivity;
import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18base.activity.PictureListZOOMActivity;
import com.zaldator.m18base.activity.PicturePreviewActivity;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18mobile.FileOpener;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The previews, each opened the way the app opens it: by its callers' Intent, or for a downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
  private ServerStub server;
  private HomeActivity home;

  @Before
  public void logIn() throws Exception {
    // FileProvider keeps each authority's roots for the process; each test has its own data folder
    java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
    // sCache is a private static field, so reflection is needed to reach and clear it.
    roots.setAccessible(true);
    ((java.util.Map<?, ?>) roots.get(null)).clear();
    server = ServerStub.start();
    home = logInToHome(server, "staff", "staff123");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** A file as a download leaves it in the app's cache. */
  private File downloaded(String name, String resource) throws Exception {
    // getFile picks the location a download would use. If the resource is missing,
    // getResourceAsStream gives null and readAllBytes throws a NullPointerException.
    File file = FileOpener.getFile(home, name);
    try (InputStream in = getClass().getResourceAsStream("/m18base/" + resource)) {
      Files.write(file.toPath(), in.readAllBytes());
    }
    return file;
  }

  private static String title(Activity activity) {
    // Every preview checked here shows its file name or label in a tv_title view.
    return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
  }

  @Test
  public void imageByKeyComesFromTheServer() {
    home.startActivity(new Intent(home, ImgKeyPictureActivity.class).putExtra("imgKey", "IMG1"));
    ImgKeyPictureActivity activity = follow(home, ImgKeyPictureActivity.class);
    ImageView picture = activity.findViewById(R.id.picture);
    // the seeded image is twice as wide as high; the placeholder and the error image are square
    idleUntil(() -> aspect(picture.getDrawable()) == 2f);
  }

  @Test
  public void imageListShowsTheServersImagesWhateverHostTheirUrlsName() {
    // The two URLs name different hosts and schemes. The images are still expected to come from
    // the stub server, first twice as wide as high, second half as wide.
    home.startActivity(new Intent(home, PictureListZOOMActivity.class).putStringArrayListExtra("data",
        new java.util.ArrayList<>(java.util.Arrays.asList("http://10.0.0.9/jsf/imageServlet?code=IMG1",
            "https://erp.example.com:8443/jsf/imageServlet?code=IMG2&next=/jsf/"))));
    PictureListZOOMActivity list = follow(home, PictureListZOOMActivity.class);
    RecyclerView pictures = list.findViewById(R.id.rc_picture);
    assertEquals(2, pictures.getAdapter().getItemCount());
    idleUntil(() -> aspect(((ImageView) pictures.getChildAt(0)).getDrawable()) == 2f);
    // The second item is bound only after scrolling, so the wait also checks that its view holder
    // exists.
    pictures.scrollToPosition(1);
    idleUntil(() -> pictures.findViewHolderForAdapterPosition(1) != null
        && aspect(((ImageView) pictures.findViewHolderForAdapterPosition(1).itemView).getDrawable()) == 0.5f);
  }

  @Test
  public void unknownImageKeyShowsTheErrorImage() {
    // A key the server does not know ends in the error drawable, matched by the resource it was
    // created from.
    home.startActivity(new Intent(home, ImgKeyPictureActivity.class).putExtra("imgKey", "IMG404"));
    ImageView picture = follow(home, ImgKeyPictureActivity.class).findViewById(R.id.picture);
    idleUntil(() -> picture.getDrawable() != null
        && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.m18base_ic_error);
  }

  /**
   * For null or any non-bitmap drawable this returns 0, so a wait for 2 or 0.5 keeps polling until
   * the real bitmap is in place. A 200 by 100 bitmap gives 2.0.
   */
  private static float aspect(Drawable drawable) {
    if (!(drawable instanceof BitmapDrawable)) return 0;
    return (float) ((BitmapDrawable) drawable).getBitmap().getWidth() / ((BitmapDrawable) drawable).getBitmap().getHeight();
  }

  @Test
  public void downloadedPdfOpensFromTheFileDialogAndShares() throws Exception {
    // Saved as 42.pdf; confirming the file dialog's positive button opens it in the PDF preview.
    File file = downloaded("42.pdf", "two-pages.pdf");
    home.showHandleFileDialog(file);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    PdfPreviewActivity pdf = follow(home, PdfPreviewActivity.class);
    idleUntil(() -> pdf.viewPdf.getPageCount() == 2);
    assertEquals("42.pdf", title(pdf));
    // a hint points at the rotate button, which turns the page to landscape
    String hint = pdf.getString(R.string.m18base_click_to_rotate);
    // The whole window is searched for the hint text, because it appears after rendering and is
    // not tied to one known view.
    idleUntil(() -> {
      java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
      pdf.getWindow().getDecorView().findViewsWithText(shown, hint, android.view.View.FIND_VIEWS_WITH_TEXT);
      return !shown.isEmpty();
    });
    pdf.findViewById(R.id.iv_rotation).performClick();
    assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pdf.getRequestedOrientation());

    // Sharing starts an ACTION_VIEW intent typed as application/pdf.
    pdf.findViewById(R.id.iv_share).performClick();
    Intent share = shadowOf(pdf).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, share.getAction());
    assertEquals("application/pdf", share.getType());
  }

  @Test
  public void protectedPdfAsksForThePasswordUntilItOpens() throws Exception {
    // The display name passed to openFile becomes the title, not the stored file name 7.pdf.
    FileOpener.openFile(home, downloaded("7.pdf", "locked.pdf"), "Payslip.pdf");
    PdfPreviewActivity pdf = follow(home, PdfPreviewActivity.class);
    assertEquals("Payslip.pdf", title(pdf));

    // The first prompt asks for the password. After the wrong one a new prompt says it is
    // incorrect, and the right one lets both pages render.
    enterPassword(pdf, "wrong", R.string.m18base_message_enter_password);
    enterPassword(pdf, "secret", R.string.m18base_message_incorrect_password);
    idleUntil(() -> pdf.viewPdf.getPageCount() == 2);
  }

  private static Dialog passwordDialog() {
    // A one-element array lets the lambda hand back the dialog it found, since a lambda cannot
    // assign a local variable.
    Dialog[] dialog = new Dialog[1];
    // Requiring a showing dialog with an input field skips a password dialog that was just
    // dismissed.
    idleUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
        && dialog[0].findViewById(android.R.id.input) != null);
    return dialog[0];
  }

  /**
   * Checks the prompt's message, types the password and confirms. It then waits for that dialog to
   * close so the next passwordDialog call finds the new one.
   */
  private static void enterPassword(Activity activity, String password, int message) {
    Dialog dialog = passwordDialog();
    assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    ((EditText) dialog.findViewById(android.R.id.input)).setText(password);
    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idleUntil(() -> !dialog.isShowing());
  }

  @Test
  public void cancellingThePasswordLeavesThePreview() throws Exception {
    // Opened without a display name.
    FileOpener.open(home, downloaded("8.pdf", "locked.pdf"));
    PdfPreviewActivity pdf = follow(home, PdfPreviewActivity.class);
    // Cancelling the password prompt makes the preview finish.
    passwordDialog().cancel();
    idleUntil(pdf::isFinishing);
  }

  @Test
  public void downloadedImageOpensInThePicturePreview() throws Exception {
    File file = FileOpener.getFile(home, "photo.png");
    // The image is fetched from the stub server as a download would be; it is half as wide as
    // high.
    try (InputStream in = new java.net.URL(server.url() + "jsf/rfws/image/getImage/IMG2").openStream()) {
      Files.write(file.toPath(), in.readAllBytes());
    }
    FileOpener.openFile(home, file, "Site photo.png");
    PicturePreviewActivity picture = follow(home, PicturePreviewActivity.class);
    assertEquals("Site photo.png", title(picture));
    ImageView image = picture.findViewById(R.id.piv_image);
    idleUntil(() -> aspect(image.getDrawable()) == 0.5f);
  }

  @Test
  public void htmlPreviewShowsFullSizeImagesOnTheServer() {
    // The html holds a relative image path asking for a thumbnail.
    home.startActivity(new Intent(home, HtmlPreviewActivity.class).putExtra("label", "Remark")
        .putExtra("data", "<p>Done</p><img src=\"jsf/imageServlet?thumbnail=true&code=IMG1\">"));
    HtmlPreviewActivity html = follow(home, HtmlPreviewActivity.class);
    assertEquals("Remark", title(html));
    WebView web = (WebView) ((LinearLayout) html.findViewById(R.id.webview)).getChildAt(0);
    // The base URL is the server's, so the relative image path resolves against it. The thumbnail
    // flag is rewritten to false, so the full-size image loads.
    assertEquals(server.url(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("thumbnail=false&code=IMG1"));
  }

  @Test
  public void saveAsCopiesTheFileWhereTheUserChose() throws Exception {
    File file = downloaded("9.pdf", "two-pages.pdf");
    // Given a file name, the activity at once asks the system to create a document with that title
    // and the PDF type.
    CollectionRequestActivity save = Robolectric.buildActivity(CollectionRequestActivity.class,
        new Intent(home, CollectionRequestActivity.class).putExtra("fileName", "9.pdf")).setup().get();
    Intent create = shadowOf(save).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
    assertEquals("application/pdf", create.getType());
    assertEquals("9.pdf", create.getStringExtra(Intent.EXTRA_TITLE));

    // A file: Uri under the app's files folder is returned as the user's choice. The activity
    // copies the file there byte for byte and finishes.
    File chosen = new File(home.getFilesDir(), "copy.pdf");
    shadowOf(save).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
    assertTrue(save.isFinishing());
    assertTrue(java.util.Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(chosen.toPath())));
  }
}
