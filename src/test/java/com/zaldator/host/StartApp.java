/*
 * Drives the app from its launcher under Robolectric as a scripted session. start() runs each step
 * of the steps property against the screen on top of a stack of activity controllers, and after
 * each step settle() lets the main looper run, then prints new toasts and the shown view tree.
 * work() is the only place that moves between screens: it turns each started intent into a new
 * controller pushed on the stack, pauses and stops the one below, and pops finished screens,
 * handing their result back down. tap, hit, scroll, first and scan search the tree from root(),
 * which prefers a showing dialog over the top screen.
 */
package com.zaldator.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m25.activity.LauncherActivity;
import com.zaldator.stubs.server.ServerStub;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part of the README's start command, not a test: starts the server stand-in and the
 * app from its launcher under Robolectric, plays the user's steps (-Dsteps="type <id> <text>;
 * enter <id> <text>; click <id>; tap <text>; scan <text>; back", {server} standing for the
 * stand-in's url, {qrkey} for a new QR login session's key), and prints each screen shown, on a
 * phone-sized screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
  /**
   * The started screens, top first; the launcher stays at the bottom because work() pops only
   * while more than one is left.
   */
  private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

  /**
   * Runs under JUnit so that Robolectric's runner supplies the Android environment; it asserts
   * nothing and only prints.
   */
  @Test
  public void start() {
    ServerStub server = ServerStub.start();
    // the device has a camera; what it reads is given by the scan step
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
    System.out.println("== server stand-in at " + server.url());
    // The launcher is built as the system would start it, with the MAIN action and LAUNCHER
    // category, and setup() takes it through create, start and resume before it becomes the bottom
    // screen.
    screens.push(Robolectric.buildActivity(LauncherActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
    // Two and a half seconds let the launcher's first work, and any screen it starts, come before
    // the first step.
    settle(2500);
    // Steps are split on ';' only, so a step's text can't hold one; an unset property gives a
    // single empty step, which is skipped.
    for (String step : System.getProperty("steps", "").split(";")) {
      // {day} becomes today's day of the month with no leading zero, e.g. 7 on the seventh.
      step = step.trim().replace("{server}", server.url())
          .replace("{day}", String.valueOf(java.time.LocalDate.now().getDayOfMonth()));
      // the web page's part: it asks the server for a new QR login session, whose key its code shows
      if (step.contains("{qrkey}")) step = step.replace("{qrkey}", server.createQrKey());
      // At most three parts: the verb, the id, and the rest kept whole, so 'enter et_remark late
      // bus' types 'late bus'.
      String[] words = step.split(" ", 3);
      // A blank step, e.g. after a trailing ';', is skipped before anything is printed.
      if (words[0].isEmpty()) continue;
      System.out.println("== step: " + step);
      // The screen on top when the step starts; the id lookups below re-read the top screen, since
      // waiting can change it.
      Activity current = screens.peek().get();
      if (words[0].equals("back")) {
        current.onBackPressed();
      } else if (words[0].equals("tap")) {
        // Everything after 'tap ', spaces included, is the text looked for, not just the second
        // word.
        String text = step.substring(4);
        // a text further down a list is scrolled to; one not shown yet (a slow answer) is waited for
        for (int i = 0; i < 20 && !tap(root(), text); i++) {
          if (scroll(root())) shadowOf(Looper.getMainLooper()).idle();
          else work(500);
        }
      } else if (words[0].equals("scan")) {
        if (!scan(current.getWindow().getDecorView(), step.substring(5))) System.out.println("== no scanner on screen");
      } else {
        // getIdentifier gives 0 when the app's package has no id of that name, which selects the
        // framework lookup below.
        int appId = current.getResources().getIdentifier(words[1], "id", current.getPackageName());
        // else a framework view's own id (a time picker's mode toggle and edit boxes)
        int id = appId != 0 ? appId : current.getResources().getIdentifier(words[1], "id", "android");
        // the view on screen with that id (a dialog's first), before one of a screen behind it; a screen
        // still on its way is waited for
        View view = null;
        // Up to 21 looks, with half a second of work before each one after the first: the dialog
        // or top window from root() first, then the top screen's window.
        for (int i = 0; i <= 20 && view == null; i++) {
          if (i > 0) work(500);
          view = first(root(), v -> v.getId() == id);
          if (view == null) view = first(screens.peek().get().getWindow().getDecorView(), v -> v.getId() == id);
        }
        // A last resort through findViewById, which, unlike first(), also finds hidden views; the
        // result may still be null.
        if (view == null) view = screens.peek().get().findViewById(id);
        // a form field is typed into through its edit box; enter also presses the keyboard's action key on it
        EditText edit = words[0].equals("click") ? null : (EditText) first(view, v -> v instanceof EditText);
        // A step with no text clears the box.
        if (edit != null) edit.setText(words.length > 2 ? words[2] : "");
        // IME_MASK_ACTION keeps only the action bits of the box's imeOptions, so the listener
        // receives the action the box declared, such as done or next.
        if (words[0].equals("enter")) edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        else if (!words[0].equals("type")) {
          // Only an enabled view is clicked, as a finger's tap on a disabled one has no effect.
          if (view.isEnabled()) view.performClick();
          else System.out.println("== " + words[1] + " is disabled");
        }
      }
      // Each step is followed by a second and a half of work before its screen is printed.
      settle(1500);
    }
    server.stop();
  }

  /**
   * The toast count at the last settle, so each settle prints only a toast shown since then.
   */
  private int toastsShown;
  /**
   * The snackbar text view seen on the last pass of work, so a snackbar is printed once when its
   * view first appears, not on every pass.
   */
  private View snackbarShown;

  /** The shown dialog's window, else the top screen's. */
  private View root() {
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    // A dismissed dialog can still be the latest one, so isShowing decides whether its window or
    // the top screen's is used.
    return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screens.peek().get().getWindow().getDecorView();
  }

  /** Lets the app work for a while, then prints what it shows. */
  private void settle(long millis) {
    work(millis);
    // Only a toast shown during this step is printed.
    if (ShadowToast.shownToastCount() > toastsShown) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    toastsShown = ShadowToast.shownToastCount();
    // The top screen is read after the work, since the work can have pushed or popped screens.
    print(screens.peek().get());
  }

  /** Lets the app work for a while, opening each screen it starts and dropping those it finished. */
  private void work(long millis) {
    // Wall-clock time bounds the loop while each pass advances the looper's clock by 100 ms;
    // passes take at least 20 ms of sleep, so 1500 ms of wall time advances the app's clock by at
    // most about 7.5 seconds.
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // a pager's scroll runs on frames: each view's is computed here as drawing would
      first(root(), v -> {
        // Returning false keeps first() walking every shown view, so each gets its computeScroll.
        v.computeScroll();
        return false;
      });
      // a snackbar is printed when it shows: it is gone again before the step ends
      View snackbar = screens.peek().get().findViewById(com.google.android.material.R.id.snackbar_text);
      if (snackbar != null && snackbar != snackbarShown) System.out.println("== snackbar: " + ((TextView) snackbar).getText());
      snackbarShown = snackbar;
      // getNextStartedActivity takes the intent off the queue, so each started intent is acted on
      // once, one per pass.
      Intent next = shadowOf(screens.peek().get()).getNextStartedActivity();
      // an intent by URL scheme goes to the activity of this app that the manifest declares for it
      android.content.pm.ResolveInfo target = next == null || next.getComponent() != null ? null
          : screens.peek().get().getPackageManager().resolveActivity(next, 0);
      if (target != null) next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
      else if (next != null && next.getComponent() == null) {
        Intent shown = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
        System.out.println("== to another app: " + shown.getAction() + " " + shown.getType() + " " + shown.getData());
      }
      if (next != null && next.getComponent() != null) {
        try {
          // The class is loaded by name, so an intent naming a class that can't be found ends the
          // run with an exception.
          Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
          // The screen below is paused and stopped before the new one is set up and pushed,
          // matching the order the system uses.
          screens.peek().pause().stop();
          screens.push(Robolectric.buildActivity(type, next).setup());
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
      }
      // Pops every finished screen from the top in turn, never the last one, so several screens
      // finishing together unwind within one pass.
      while (screens.size() > 1 && screens.peek().get().isFinishing()) {
        Activity done = screens.pop().get();
        // what a finished screen set as its result goes back to the one that started it
        try {
          // The finished screen's own starting intent is passed so that the screen below can match
          // it to the request it answers, along with the result code and data the finished screen
          // set.
          shadowOf(screens.peek().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
          // it was started without asking for a result
        }
        // The uncovered screen is restarted and resumed only if it is not finishing itself;
        // otherwise the loop pops it as well.
        if (!screens.peek().get().isFinishing()) screens.peek().restart().resume();
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Prints the screen's class and its shown texts, then, below them, the latest dialog's texts
   * when that dialog is still showing.
   */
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
    // Only a shown RecyclerView that can move further down counts; the tree is searched depth
    // first, so the first such list found is the one scrolled.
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

  /**
   * Clicks the shown view with that text as a finger would: the view on top at the text's centre that the
   * app listens on (a row, a row's overlay, a button), a list's row as an item click, and for a form
   * field's label the field's content.
   */
  static boolean tap(View view, String text) {
    // A hidden view is skipped together with everything it holds.
    if (!view.isShown()) return false;
    // a text of several lines (a calendar's day and its mark) is tapped by its first
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString().split("\n")[0])) {
      // A field's label is recognised by being the field's tvLabel, and the tap goes to the
      // field's content instead of the label.
      if (view.getParent() instanceof BaseField && ((BaseField) view.getParent()).tvLabel == view) {
        // the first view of the field's content that the app listens on, passing over icons (tips, clear)
        View content = first(((BaseField) view.getParent()).content,
            v -> !(v instanceof android.widget.ImageView) && v.hasOnClickListeners());
        if (content != null) content.performClick();
        return content != null;
      }
      // The text's centre in window coordinates: a view at (40, 300) that is 200 by 48 is hit at
      // (140, 324).
      int[] at = new int[2];
      view.getLocationInWindow(at);
      View target = hit(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
      // When nothing at that point listens, the text's ancestors are climbed to a row of an
      // AdapterView, which takes the tap as an item click at that row's position and id.
      for (View row = view; target == null && row.getParent() instanceof View; row = (View) row.getParent()) {
        if (row.getParent() instanceof android.widget.AdapterView) {
          android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
          int position = list.getPositionForView(row);
          list.performItemClick(row, position, list.getItemIdAtPosition(position));
          return true;
        }
      }
      // A checkbox or switch with no listener still toggles on click, so it is its own target.
      if (target == null && view instanceof android.widget.CompoundButton) target = view;
      // a text that nothing clicks (a heading), or one under another screen's part, is passed over for the next one
      if (target == null || covered(view, target)) return false;
      target.performClick();
      return true;
    }
    // Children are tried in tree order, so the first matching text that can be tapped wins; a text
    // passed over lets a later one with the same words be tried.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  /** Whether the target is in a part of the screen (a fragment) that the text is not in, laid over it. */
  static boolean covered(View text, View target) {
    View part;
    try {
      // findFragment looks upward from the target for the fragment whose view holds it; a target
      // in no fragment throws and counts as not covered.
      part = androidx.fragment.app.FragmentManager.findFragment(target).getView();
    } catch (IllegalStateException none) {
      return false;
    }
    // Climbs from the text to the root; meeting the target's fragment view means both are in the
    // same part, so nothing covers the text.
    for (View up = text; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
      if (up == part) return false;
    }
    return true;
  }

  /** The view on top at that point of the window that the app listens on, or null. */
  static View hit(View view, int x, int y) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // A hidden view, or one that doesn't contain the point, rules out its whole subtree; the right
    // and bottom edges are outside the view.
    if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
      return null;
    }
    // Children are tried last to first, since later children are drawn over earlier ones; a view
    // that is not a group starts at -1 and skips the loop.
    for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
      View found = hit(((ViewGroup) view).getChildAt(i), x, y);
      if (found != null) return found;
    }
    // a tab selects itself when clicked, without a listener
    return view.hasOnClickListeners() || view instanceof com.google.android.material.tabs.TabLayout.TabView ? view : null;
  }

  /** The first shown view, in the tree's order, that matches. */
  static View first(View view, java.util.function.Predicate<View> match) {
    // isShown fails under any hidden ancestor, so nothing inside a hidden parent is matched or
    // searched.
    if (!view.isShown()) return null;
    // A view is tested before its children, so the outermost match in the tree is returned.
    if (match.test(view)) return view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = first(((ViewGroup) view).getChildAt(i), match);
      if (found != null) return found;
    }
    return null;
  }

  /** Hands the text to the scanner on screen as the code its camera read; false when none is shown. */
  static boolean scan(View root, String text) {
    View scanner = first(root, v -> v instanceof ZXingScannerView);
    if (scanner == null) return false;
    try {
      // The handler the screen registered is read from the scanner's private field and given a
      // QR_CODE result with no raw bytes or result points, in place of a camera reading.
      java.lang.reflect.Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
      handler.setAccessible(true);
      ((ZXingScannerView.ResultHandler) handler.get(scanner)).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
      return true;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Prints each shown TextView, buttons and edit boxes included, one per line, all at the same
   * indent, so the printout is flat and not nested.
   */
  static void dump(View view, String indent) {
    if (!view.isShown()) return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      // Only an id whose top byte is 0x7f is printed by its entry name; other ids, and views with
      // no id, print no name.
      String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
      // An empty edit box shows its hint in brackets, e.g. [Password]; any other empty text prints
      // nothing after the colon.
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
