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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The host's part of the README's start command, not a test: starts the app from its launcher
 * under Robolectric, follows the screens it opens, and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() {
    Activity activity = Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    print(activity);
    for (int screens = 0; screens < 5; screens++) {
      Intent next = null;
      for (int i = 0; i < 50 && next == null; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next = shadowOf(activity).getNextStartedActivity();
      }
      if (next == null) break;
      try {
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(type, next).setup().get();
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
      shadowOf(Looper.getMainLooper()).idle();
      print(activity);
    }
  }

  static void print(Activity activity) {
    System.out.println("== screen: " + activity.getClass().getName());
    dump(activity.getWindow().getDecorView(), "  ");
  }

  static void dump(View view, String indent) {
    if (!view.isShown()) return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      String id = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "";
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
