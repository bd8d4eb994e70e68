/*
 * Helpers for self-service module tests. open() logs in through the home screen and clicks the
 * menu entry whose label matches the module name. It catches the intent that the click starts,
 * resolves it through the package manager and asserts that it reaches the expected activity class.
 * It then builds that activity with the same intent. row() reads a list row's text whether the row
 * is itself a TextView or wraps one.
 */
package com.zaldator.m18payessp;

import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18core.R;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.stubs.server.ServerStub;

import org.robolectric.Robolectric;

/** A self-service module as the home menu opens it: by the URL scheme of the server's module setting. */
public final class EsspModules {
  /**
   * Only static helpers, so the class is never instantiated.
   */
  private EsspModules() {
  }

  public static <T extends Activity> T open(ServerStub server, String loginCode, String password, String module, Class<T> type) {
    HomeActivity home = logInToHome(server, loginCode, password);
    RecyclerView menu = home.findViewById(R.id.rv_module);
    idleUntil(() -> menu.getChildCount() > 0);
    // RecyclerView binds only rows near the screen, so each position is scrolled to and the looper
    // idled before its view holder is fetched.
    for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
      menu.scrollToPosition(i);
      shadowOf(android.os.Looper.getMainLooper()).idle();
      View item = menu.findViewHolderForAdapterPosition(i).itemView;
      if (module.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
        item.performClick();
        break;
      }
    }
    // The menu click starts an intent that is matched by the module setting's URL scheme;
    // resolving it shows which activity it would reach.
    Intent intent = shadowOf(home).getNextStartedActivity();
    ResolveInfo target = home.getPackageManager().resolveActivity(intent, 0);
    assertEquals(type.getName(), target.activityInfo.name);
    // The class name is set explicitly so Robolectric can build the activity while keeping the
    // intent's data and extras.
    return Robolectric.buildActivity(type, intent.setClassName(home, target.activityInfo.name)).setup().get();
  }

  /** The text of the i-th row of a list. */
  public static String row(Activity activity, int listId, int i) {
    View row = ((android.view.ViewGroup) activity.findViewById(listId)).getChildAt(i);
    // Plain rows are TextViews themselves; other rows carry their text in tv_text.
    TextView text = row instanceof TextView ? (TextView) row : row.findViewById(com.zaldator.m18payessp.R.id.tv_text);
    return text.getText().toString();
  }
}
