package com.zaldator.m18attessp;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.asiabasehk.mcalendarview.CalendarDay;
import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.stubs.server.ServerStub;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The attendance, overtime and roster tests' steps: a module from the menu, a lookup's dialog, a working day. */
public final class AttTestSupport {
  private AttTestSupport() {
  }

  /** Logged in as that user and on the screen of the menu's module of that name. */
  public static <T extends Activity> T openModule(ServerStub server, String user, String password, String module,
      Class<T> type) {
    HomeActivity home = logInToHome(server, user, password);
    RecyclerView menu = home.findViewById(com.zaldator.m18core.R.id.rv_module);
    View[] item = new View[1];
    idleUntil(() -> (item[0] = menuItem(menu, module)) != null);
    item[0].performClick();
    return follow(home, type);
  }

  private static View menuItem(RecyclerView menu, String name) {
    // the merged menu is longer than the screen: each row is scrolled to before it is read
    for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getItemCount(); i++) {
      menu.scrollToPosition(i);
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
      View row = menu.findViewHolderForAdapterPosition(i).itemView;
      TextView text = row.findViewById(com.zaldator.m18core.R.id.tv_name);
      if (name.equals(text.getText().toString())) return row;
    }
    return null;
  }

  /** The lookup dialog shown last, once its rows have come. */
  public static AlertDialog lookupDialog() {
    AlertDialog[] shown = new AlertDialog[1];
    idleUntil(() -> {
      for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
          shown[0] = (AlertDialog) dialog;
        }
      }
      return shown[0] != null;
    });
    return shown[0];
  }

  /** Waits until no dialog is showing: what was loading has come. */
  public static void loaded() {
    idleUntil(() -> {
      for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog.isShowing()) return false;
      }
      return true;
    });
  }

  /** Picks the row of the lookup dialog whose text holds that name. */
  public static void pick(AlertDialog dialog, String name) {
    ListView list = dialog.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (String.valueOf(list.getAdapter().getItem(i)).contains(name)) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return;
      }
    }
    throw new AssertionError("no row " + name);
  }

  /** The first Monday to Friday of this month, from that day of the month on. */
  public static CalendarDay workingDay(int from) {
    CalendarDay today = CalendarDay.n();
    for (int d = from; ; d++) {
      CalendarDay day = CalendarDay.b(today.getYear(), today.getMonth(), d);
      int weekday = day.e().get(Calendar.DAY_OF_WEEK);
      if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) return day;
    }
  }
}
