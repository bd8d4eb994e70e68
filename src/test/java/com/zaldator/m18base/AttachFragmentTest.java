package com.zaldator.m18base;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zaldator.m18base.fragment.AttachFragment;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18mobile.AttachmentEditPresenter;
import com.zaldator.m18mobile.AttachmentSavedEvent;
import com.zaldator.stubs.server.ServerStub;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An attachment's details edited as a form's attachment list opens them. */
@RunWith(RobolectricTestRunner.class)
public class AttachFragmentTest {
  private ServerStub server;
  private HomeActivity home;
  private final List<Attachment> attachments = new ArrayList<>();
  private final List<Integer> saved = new ArrayList<>();

  /**
   * Registered in logIn and unregistered in stop, so one test's events never reach the next test's
   * list.
   */
  @Subscribe
  public void onSaved(AttachmentSavedEvent event) {
    saved.add(event.getOwnerHash());
  }

  @Before
  public void logIn() {
    server = ServerStub.start();
    home = logInToHome(server, "staff", "staff123");
    // Item numbers follow list positions: 0 for invoice.pdf and 1 for receipt.pdf.
    for (String desc : new String[]{"invoice.pdf", "receipt.pdf"}) {
      Attachment attachment = new Attachment();
      attachment.setDesc(desc);
      attachment.setExtension("pdf");
      attachment.setItemNo(attachments.size());
      attachments.add(attachment);
    }
    EventBus.getDefault().register(this);
  }

  @After
  public void stop() {
    EventBus.getDefault().unregister(this);
    server.stop();
  }

  /** Opened the way the leave form opens an attachment: on a copy, with the form's hash code. */
  private AttachFragment open(Attachment attachment) {
    AttachFragment fragment = new AttachFragment();
    // The presenter gets the whole list and a clone, so edits go to the copy until a save writes
    // them into the list; 77 is the owner hash the saved event must carry.
    fragment.setPresenter(new AttachmentEditPresenter(fragment, 77, attachments, attachment.clone()));
    // commitNow adds the fragment over the home screen's content at once, so its view exists when
    // this returns.
    home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    return fragment;
  }

  private static void type(AttachFragment fragment, int id, String text) {
    ((EditText) fragment.getView().findViewById(id)).setText(text);
  }

  @Test
  public void editedDetailsReplaceTheAttachmentInTheList() {
    AttachFragment fragment = open(attachments.get(1));
    assertEquals("receipt.pdf", ((TextView) fragment.getView().findViewById(R.id.tv_title)).getText().toString());
    type(fragment, R.id.et_desc, "taxi receipt.pdf");
    type(fragment, R.id.et_remark, "airport");
    type(fragment, R.id.et_password, "pw1");
    type(fragment, R.id.et_password_confirm, "pw1");
    fragment.getView().findViewById(R.id.tv_save).performClick();
    // The fragment removing itself marks the end of the save.
    idleUntil(() -> !fragment.isAdded());
    assertEquals("taxi receipt.pdf", attachments.get(1).getDesc());
    assertEquals("airport", attachments.get(1).getRemark());
    // The stored password is 64 characters long, not the three typed, so it is not kept as
    // entered.
    assertEquals(64, attachments.get(1).getPassword().length());
    assertEquals(List.of(77), saved);
  }

  @Test
  public void aNameInUseOrUnequalPasswordsAreNotSaved() {
    AttachFragment fragment = open(attachments.get(1));
    // invoice.pdf is the other entry's name, so saving must be refused and the text invoice.pdf
    // (1) is awaited.
    type(fragment, R.id.et_desc, "invoice.pdf");
    fragment.getView().findViewById(R.id.tv_save).performClick();
    assertShown("invoice.pdf (1)");

    type(fragment, R.id.et_desc, "receipt 2.pdf");
    type(fragment, R.id.et_password, "pw1");
    type(fragment, R.id.et_password_confirm, "pw2");
    fragment.getView().findViewById(R.id.tv_save).performClick();
    // With passwords that differ, the inconsistent-password message must show, and nothing is
    // saved: the entry keeps receipt.pdf and no event is posted.
    assertShown(home.getString(R.string.m18base_error_password_entered_twice_inconsistent));
    assertTrue(fragment.isAdded());
    assertEquals("receipt.pdf", attachments.get(1).getDesc());
    assertTrue(saved.isEmpty());
  }

  private void assertShown(String message) {
    // Waits until a view in the home screen's window contains the message; text in a dialog's own
    // window is outside this search.
    idleUntil(() -> {
      ArrayList<android.view.View> shown = new ArrayList<>();
      home.getWindow().getDecorView().findViewsWithText(shown, message, android.view.View.FIND_VIEWS_WITH_TEXT);
      return !shown.isEmpty();
    });
  }
}
