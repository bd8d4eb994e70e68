package com.zaldator.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldator.m25.activity.LauncherActivity;
import com.zaldator.stubs.server.ServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part of the README's start command, not a test: starts the server stand-in and the
 * app from its launcher under Robolectric, plays the user's steps (-Dsteps="type <id> <text>;
 * click <id>; tap <text>; back", {server} standing for the stand-in's url), and prints each screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
  private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

  @Test
  public void start() {
    ServerStub server = ServerStub.start();
    System.out.println("== server stand-in at " + server.url());
    screens.push(Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
    settle(2500);
    for (String step : System.getProperty("steps", "").split(";")) {
      String[] words = step.trim().replace("{server}", server.url()).split(" ", 3);
      if (words[0].isEmpty()) continue;
      System.out.println("== step: " + step.trim());
      Activity current = screens.peek().get();
      if (words[0].equals("back")) {
        current.onBackPressed();
      } else if (words[0].equals("tap")) {
        String text = step.trim().substring(4);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        // a text further down a list is scrolled to
        for (int i = 0; i < 20 && !tap(root, text) && scroll(root); i++) {
          shadowOf(Looper.getMainLooper()).idle();
        }
      } else {
        View view = current.findViewById(current.getResources().getIdentifier(words[1], "id", current.getPackageName()));
        if (words[0].equals("type")) ((EditText) view).setText(words.length > 2 ? words[2] : "");
        else view.performClick();
      }
      settle(1500);
    }
    server.stop();
  }

  private int toastsShown;

  /** Lets the app work for a while, opening each screen it starts and dropping those it finished. */
  private void settle(long millis) {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent next = shadowOf(screens.peek().get()).getNextStartedActivity();
      // an intent by URL scheme goes to the activity of this app that the manifest declares for it
      android.content.pm.ResolveInfo target = next == null || next.getComponent() != null ? null
          : screens.peek().get().getPackageManager().resolveActivity(next, 0);
      if (target != null) next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
      if (next != null && next.getComponent() != null) {
        try {
          Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
          screens.peek().pause().stop();
          screens.push(Robolectric.buildActivity(type, next).setup());
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
      while (screens.size() > 1 && screens.peek().get().isFinishing()) {
        screens.pop();
        if (!screens.peek().get().isFinishing()) screens.peek().restart().resume();
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    // Only a toast shown during this step is printed.
    if (ShadowToast.shownToastCount() > toastsShown) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    toastsShown = ShadowToast.shownToastCount();
    print(screens.peek().get());
  }

  static void print(Activity activity) {
    System.out.println("== screen: " + activity.getClass().getName());
    dump(activity.getWindow().getDecorView(), "  ");
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("== dialog:");
      dump(dialog.getWindow().getDecorView(), "  ");
    }
  }

  /** Scrolls the first list that can go further down by its height; false when none can. */
  static boolean scroll(View view) {
    if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown() && view.canScrollVertically(1)) {
      ((androidx.recyclerview.widget.RecyclerView) view).scrollBy(0, view.getHeight());
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (scroll(((ViewGroup) view).getChildAt(i))) return true;
      }
    }
    return false;
  }

  /** Clicks the shown view with that text: a list's row as an item click. */
  static boolean tap(View view, String text) {
    if (!view.isShown()) return false;
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      View row = view;
      while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)
          && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
      if (row.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
        row.performClick();
      } else if (row.getParent() instanceof android.widget.AdapterView) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
      } else {
        // a label inside a clickable row (a menu entry) clicks the row
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        // a text that nothing clicks (a heading) is passed over for the next one
        if (!target.isClickable()) return false;
        target.performClick();
      }
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  static void dump(View view, String indent) {
    if (!view.isShown()) return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
      String shown = text.getText().length() > 0 ? text.getText().toString()
          : (view instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "");
      System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + ": " + shown);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent);
    }
  }
}
