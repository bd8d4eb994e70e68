package com.zaldator.m18attessp;

import static com.zaldator.AppTestSupport.openModule;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.m18attessp.AttTestSupport.loaded;
import static com.zaldator.m18attessp.AttTestSupport.lookupDialog;
import static com.zaldator.m18attessp.AttTestSupport.pick;
import static com.zaldator.m18attessp.AttTestSupport.workingDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldator.m18attessp.activity.OtAppActivity;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.numEditorField.NumEditorField;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18mobile.DateFormatter;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The overtime application from the menu: times, minutes recomputed, OT type, submitted; times that run backwards refused. */
@RunWith(RobolectricTestRunner.class)
public class OtAppTest {
  private ServerStub server;
  private OtAppActivity activity;
  /**
   * A working day of the current month, worked out afresh for each test, since JUnit makes a new
   * instance for every test method.
   */
  private final String day = DateFormatter.formatDay(workingDay(1), "yyyy-MM-dd");

  @Before
  public void openForm() {
    server = ServerStub.start();
    activity = openModule(server, "staff", "staff123", "Overtime Application", OtAppActivity.class);
    loaded();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** What the picker hands on once that value is picked. */
  private void pickTime(int id, String value) {
    ((TimeFieldHorizontal) activity.findViewById(id)).onDateSelectListener.onDateSelected(value);
  }

  private String minutes() {
    return ((NumEditorField) activity.findViewById(R.id.ne_ot_mins)).getText().toString();
  }

  /** 18:00 to 20:30 of one day. */
  private void fillTimes() {
    // Times are picked before the dates; with both dates on one day, 18:00 to 20:30 gives the 150
    // minutes checked after this.
    pickTime(R.id.dp_start_time, "18:00:00");
    pickTime(R.id.dp_end_time, "20:30:00");
    pickTime(R.id.dp_start_date, day);
    pickTime(R.id.dp_end_date, day);
  }

  @Test
  public void overtimeWithItsTypeIsSubmitted() {
    fillTimes();
    assertEquals("150", minutes());
    assertEquals(day, ((TimeFieldHorizontal) activity.findViewById(R.id.dp_filing_date)).getValue());
    ((LookupFieldHorizontal) activity.findViewById(R.id.lf_ot_type)).tvContent.performClick();
    pick(lookupDialog(), "Weekday Overtime");
    LookupFieldHorizontal type = activity.findViewById(R.id.lf_ot_type);
    // The chosen type shows only after the dialog's work has run, so the test waits for it instead
    // of reading it at once.
    idleUntil(() -> "Weekday Overtime (WD)".equals(type.getValue()));
    activity.findViewById(R.id.btn_submit).performClick();
    idleUntil(activity::isFinishing);
    assertEquals("Overtime application 1 submitted", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void anEndBeforeTheStartIsRefusedAndMinutesTypedOverTheTimesAreRefusedByTheServer() {
    fillTimes();
    // An end of 17:00 on the same day is before the 18:00 start, so the screen refuses it with a
    // toast and the minutes stay at 150.
    pickTime(R.id.dp_end_time, "17:00:00");
    assertEquals(activity.getString(R.string.m18attessp_error_start_date_late_than_end_date), ShadowToast.getTextOfLatestToast());
    assertEquals("150", minutes());
    ((NumEditorField) activity.findViewById(R.id.ne_ot_mins)).etContent.setText("100");
    activity.findViewById(R.id.btn_submit).performClick();
    idleUntil(() -> "The overtime must end after it starts, and its minutes must match".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(!activity.isFinishing());
  }
}
