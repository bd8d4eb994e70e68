/*
 * Robolectric tests of the document screen against a ServerStub that is started and stopped around
 * each test. openDocument waits for the three-row list, taps the row with the given title and
 * waits until DmsFileFragment has a view. typePassword waits for the newest showing AlertDialog
 * and confirms it with the given text. The tests cover downloading and opening a document,
 * building the file name from title and extension, and refusing a wrong password before accepting
 * the right one.
 */
package com.zaldator.m18common;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18common.AnnouncementTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18common.activity.DmsActivity;
import com.zaldator.m18common.fragment.DmsFileFragment;
import com.zaldator.m18common.model.DMSData;
import com.zaldator.m18mobile.DmsFilePresenter;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DmsTest {
  private ServerStub server;

  @Before
  public void startServer() {
    // A fresh stub for each test, so files and answers from one test do not carry into the next.
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The document of that title, tapped in the list: its page. */
  private static View openDocument(DmsActivity screen, String title) {
    RecyclerView list = screen.findViewById(R.id.rv_field);
    // The helper expects exactly three rows before it looks for the title.
    idleUntil(() -> list.getChildCount() == 3);
    for (int i = 0; i < list.getChildCount(); i++) {
      // Every row whose text equals the title is clicked; if none matches, no page opens.
      if (title.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
    }
    Fragment[] page = new Fragment[1];
    // The one-element array lets the lambda keep the fragment it found, and the wait also needs
    // that fragment's view to exist.
    idleUntil(() -> (page[0] = screen.getSupportFragmentManager().findFragmentByTag(DmsFileFragment.class.getName())) != null
        && page[0].getView() != null);
    return page[0].getView();
  }

  private static void typePassword(String password) {
    Dialog[] shown = new Dialog[1];
    // Waits until the latest dialog is an AlertDialog that is showing, so the input is not looked
    // up too early.
    idleUntil(() -> (shown[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && shown[0].isShowing());
    ((EditText) shown[0].findViewById(android.R.id.input)).setText(password);
    ((AlertDialog) shown[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  @Test
  public void documentIsDownloadedCachedAndOpenedUnderItsTitle() {
    DmsActivity screen = open(server, "admin", "DMS", DmsActivity.class);
    View page = openDocument(screen, "Staff handbook");
    // Open is disabled until the document is downloaded.
    assertFalse(page.findViewById(R.id.btn_open).isEnabled());
    page.findViewById(R.id.btn_download).performClick();
    idleUntil(() -> page.findViewById(R.id.btn_open).isEnabled());
    // The download is cached as D1.pdf.
    assertTrue(new File(screen.getCacheDir(), "D1.pdf").exists());

    page.findViewById(R.id.btn_open).performClick();
    Intent opened = shadowOf(screen).getNextStartedActivity();
    assertEquals(PdfPreviewActivity.class.getName(), opened.getComponent().getClassName());
    // The preview gets the title plus the extension as its file name, not the cache file's name.
    assertEquals("Staff handbook.pdf", opened.getStringExtra("fileName"));
  }

  @Test
  public void aTitleHoldingItsExtensionBeforeTheEndStillGetsIt() {
    DMSData data = new DMSData();
    data.setTitle("pdf notes");
    data.setExtension("pdf");
    // No view is needed here; only dmsData is set before the title is read.
    DmsFilePresenter presenter = new DmsFilePresenter(null);
    presenter.dmsData = data;
    // "pdf notes" starts with its extension, and the extension is still added at the end.
    assertEquals("pdf notes.pdf", presenter.getTitleWithExt());
  }

  @Test
  public void documentWithAPasswordIsRefusedAWrongOne() {
    DmsActivity screen = open(server, "admin", "DMS", DmsActivity.class);
    View page = openDocument(screen, "Salary scale");
    page.findViewById(R.id.btn_download).performClick();
    typePassword("guess");
    idleUntil(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    assertEquals("Wrong password", ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    // A wrong password leaves no file in the cache.
    assertFalse(new File(screen.getCacheDir(), "D2.xlsx").exists());

    page.findViewById(R.id.btn_download).performClick();
    typePassword("hr2026");
    idleUntil(() -> page.findViewById(R.id.btn_open).isEnabled());
    // After the right password, the file is cached under the document's title with its extension.
    assertTrue(new File(screen.getCacheDir(), "Salary scale.xlsx").exists());
  }
}
