package com.zaldator.m18workflow;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18workflow.activity.WorkflowActivity;
import com.zaldator.m18workflow.adapter.MyWorkflowAdapter;
import com.zaldator.m18workflow.model.MyWorkflow;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The workflow module as that user opens it from the home menu. */
  private WorkflowActivity open(String loginCode, String password) {
    HomeActivity home = logInToHome(server, loginCode, password);
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    idleUntil(() -> menu.getChildCount() > 0);
    for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
      menu.scrollToPosition(i);
      shadowOf(Looper.getMainLooper()).idle();
      View item = menu.findViewHolderForAdapterPosition(i).itemView;
      if ("Workflow".equals(((TextView) item.findViewById(com.zaldator.m18core.R.id.tv_name)).getText().toString())) {
        item.performClick();
        break;
      }
    }
    return follow(home, WorkflowActivity.class);
  }

  private static List<String> texts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(id);
      if (text != null) texts.add(text.getText().toString());
    }
    return texts;
  }

  /** The document codes of the outstanding list's records. */
  private static List<String> codes(RecyclerView list) {
    List<String> codes = new ArrayList<>();
    for (MyWorkflow workflow : ((MyWorkflowAdapter) list.getAdapter()).getData()) codes.add(workflow.getDocumentCode());
    return codes;
  }

  @Test
  public void outstandingListShowsTheUsersRecords() {
    WorkflowActivity activity = open("admin", "admin123");
    RecyclerView list = activity.findViewById(R.id.rv_my);
    idleUntil(() -> codes(list).size() == 2);
    assertEquals("[LV0001, CL0001]", codes(list).toString());
  }
}
