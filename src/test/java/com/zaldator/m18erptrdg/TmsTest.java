package com.zaldator.m18erptrdg;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18erptrdg.activity.TMSActivity;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import com.zaldator.m18erptrdg.fragment.TMSDetailFragment;
import com.zaldator.m18erptrdg.fragment.TMSTaskFragment;
import com.zaldator.m18mobile.TmsCacheHelper;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TmsTest {
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The menu's TMS entry, clicked: the task list, its template loaded. */
  private TMSTaskFragment openTms() {
    HomeActivity home = logInToHome(server, "admin", "admin123");
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    idleUntil(() -> menu.getChildCount() > 0);
    menu.layout(0, 0, menu.getWidth(), 10000);
    for (int i = 0; i < menu.getChildCount(); i++) {
      View item = menu.getChildAt(i);
      if ("TMS".equals(((TextView) item.findViewById(com.zaldator.m18core.R.id.tv_name)).getText().toString())) {
        item.performClick();
      }
    }
    TMSActivity activity = follow(home, TMSActivity.class);
    TMSTaskFragment fragment = (TMSTaskFragment) activity.getSupportFragmentManager().getFragments().get(0);
    idleUntil(() -> fragment.tableAdapter.getData().size() == 2);
    return fragment;
  }

  /** The list's open tasks by the default condition (status open). */
  private static void search(TMSTaskFragment fragment) {
    fragment.btnConfirm.performClick();
    idleUntil(() -> fragment.adapter.getData().size() == 2);
  }

  @Test
  public void openTasksAreListedCheckedOnesDownloadedAndATaskOpens() {
    TMSTaskFragment fragment = openTms();
    search(fragment);
    assertEquals("JOB001", fragment.adapter.getData().get(0).getCode());
    assertEquals("JOB002", fragment.adapter.getData().get(1).getCode());

    fragment.rvMy.layout(0, 0, 1000, 4000);
    fragment.rvMy.getChildAt(0).findViewById(R.id.iv_check).performClick();
    assertTrue(fragment.adapter.getData().get(0).isCheck());
    fragment.tvDownload.performClick();
    Context context = RuntimeEnvironment.getApplication();
    idleUntil(() -> TmsCacheHelper.getTaskDetail(context, 0, 501) != null);
    assertFalse(TmsCacheHelper.isTaskDownloaded(context, 0, 502));

    RecyclerView table = fragment.rvMy.getChildAt(0).findViewById(R.id.rv_table);
    table.layout(0, 0, 1000, 2000);
    table.getChildAt(0).findViewById(com.zaldator.m18base.R.id.touch).performClick();
    idleUntil(() -> last(fragment) instanceof TMSDetailFragment);
    TMSDetailFragment detail = (TMSDetailFragment) last(fragment);
    idleUntil(() -> detail.adapter.getData().size() == 6);
    assertEquals("JOB001", detail.adapter.getData().get(0).getdDesc());
  }

  private static Fragment last(Fragment fragment) {
    java.util.List<Fragment> all = fragment.getParentFragmentManager().getFragments();
    return all.get(all.size() - 1);
  }
}
