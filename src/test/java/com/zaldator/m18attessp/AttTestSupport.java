/*
 * Steps shared by the attendance, overtime and roster tests: lookupDialog and loaded wait through
 * AppTestSupport.idleUntil on Robolectric's record of shown dialogs, pick clicks a row of a found
 * dialog's list, and workingDay gives a weekday of the current month.
 */
package com.zaldator.m18attessp;

import static com.zaldator.AppTestSupport.idleUntil;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.asiabasehk.mcalendarview.CalendarDay;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The attendance, overtime and roster tests' steps: a lookup's dialog, a working day. */
public final class AttTestSupport {
  private AttTestSupport() {
  }

  /** The lookup dialog shown last, once its rows have come. */
  public static AlertDialog lookupDialog() {
    // A one-element array lets the lambda hand out what it finds; later dialogs overwrite earlier
    // ones, so the last one shown that is still showing and has a list wins.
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
        // Any dialog still showing keeps the wait going, whatever kind it is.
        if (dialog.isShowing()) return false;
      }
      return true;
    });
  }

  /** Picks the row of the lookup dialog whose text holds that name. */
  public static void pick(AlertDialog dialog, String name) {
    ListView list = dialog.getListView();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // A row matches when its item's text contains the name, so a partial name picks the first
      // row that holds it, e.g. 'Weekday' matches 'Weekday Overtime (WD)'.
      if (String.valueOf(list.getAdapter().getItem(i)).contains(name)) {
        // The row's position is passed as its id as well.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return;
      }
    }
    throw new AssertionError("no row " + name);
  }

  /** The first Monday to Friday of this month, from that day of the month on. */
  public static CalendarDay workingDay(int from) {
    CalendarDay today = CalendarDay.n();
    // The loop has no bound and stops at the first d that falls Monday to Friday, so from a
    // Saturday it takes two more tries.
    for (int d = from; ; d++) {
      CalendarDay day = CalendarDay.b(today.getYear(), today.getMonth(), d);
      int weekday = day.e().get(Calendar.DAY_OF_WEEK);
      if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) return day;
    }
  }
}
