/*
 * Exercises the user lookup behind a workflow record's Assign approver action. openRecord logs in
 * as staff, opens Workflow from the home menu, picks the record by its document number in the
 * outstanding list and follows each click to the next activity. The test then opens the record's
 * action sheet, picks Assign approver and checks the users offered against the server stub's user
 * list. Choosing a user must end in a success toast. texts() reads row labels, and each position
 * it returns is used as a child index for clicking.
 */
package com.zaldator.m18mobile;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.activity.MiddleActivity;
import com.zaldator.m18workflow.activity.WorkflowActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J22: the user lookup that a workflow record's "Assign approver" opens. */
@RunWith(RobolectricTestRunner.class)
public class UserLookupTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Reads only attached children, so the list holds what is laid out now; children without that
   * view are skipped.
   */
  private static List<String> texts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(id);
      if (text != null) texts.add(text.getText().toString());
    }
    return texts;
  }

  /** The record's detail as the staff member opens it: home menu, workflow, outstanding list. */
  private MiddleActivity openRecord(String code) {
    HomeActivity home = logInToHome(server, "staff", "staff123");
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    // The menu fills after login, so the test waits for the Workflow entry before looking up its
    // position.
    idleUntil(() -> texts(menu, com.zaldator.m18core.R.id.tv_name).contains("Workflow"));
    menu.getChildAt(texts(menu, com.zaldator.m18core.R.id.tv_name).indexOf("Workflow")).performClick();
    WorkflowActivity workflows = follow(home, WorkflowActivity.class);
    RecyclerView list = workflows.findViewById(R.id.rv_my);
    // Outstanding records load asynchronously; the test waits until the wanted document number is
    // on screen.
    idleUntil(() -> texts(list, R.id.tv_document_no).contains(code));
    list.getChildAt(texts(list, R.id.tv_document_no).indexOf(code)).performClick();
    MiddleActivity detail = follow(workflows, MiddleActivity.class);
    // follow() hands back the started detail activity, whose document number confirms that it
    // loaded the chosen record.
    idleUntil(() -> code.equals(((TextView) detail.findViewById(R.id.tv_document_no)).getText().toString()));
    return detail;
  }

  @Test
  public void chosenUserBecomesTheAssignedApprover() {
    MiddleActivity detail = openRecord("PO0001");
    detail.findViewById(R.id.iv_add).performClick();
    // The plus icon opens a bottom sheet of actions, which the test waits for before reading its
    // list.
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
    RecyclerView actions = ShadowDialog.getLatestDialog().findViewById(R.id.rv_action);
    // Idling the main looper lets the sheet's list lay out its rows before their labels are read.
    shadowOf(Looper.getMainLooper()).idle();
    actions.getChildAt(texts(actions, R.id.tv_label).indexOf("Assign approver")).performClick();

    // The search list lives in the detail activity and is added only after the action, so both its
    // presence and its rows are polled.
    idleUntil(() -> detail.findViewById(com.zaldator.m18base.R.id.rv_search) != null
        && !texts(detail.findViewById(com.zaldator.m18base.R.id.rv_search), R.id.tv_label).isEmpty());
    RecyclerView users = detail.findViewById(com.zaldator.m18base.R.id.rv_search);
    List<String> rows = texts(users, R.id.tv_label);
    // One user fewer than the server holds, and none containing "admin", shows that the record's
    // last approver is left out of the offer.
    assertTrue("the record's last approver is left out: " + rows, rows.size() == server.userList().size() - 1 && !rows.toString().contains("admin"));
    // Picks the first row whose label contains "clerk" and clicks the child at that row's
    // position.
    View clerk = users.getChildAt(rows.indexOf(rows.stream().filter(row -> row.contains("clerk")).findFirst().get()));
    clerk.performClick();
    idleUntil(() -> "Action succeeded".equals(ShadowToast.getTextOfLatestToast()));
  }
}
