/*
 * Writes a checked TMSRuleBean to a Parcel, rewinds it and reads a copy back through CREATOR,
 * showing that id, module and the check flag survive the round trip. getDescAndCode then joins the
 * description and the code as "Delivery (R7)".
 */
package com.zaldator.m18erptrdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zaldator.m18erptrdg.bean.TMSRuleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TMS rule beans (nothing in the app opens the rule search list yet). */
@RunWith(RobolectricTestRunner.class)
public class TmsRuleTest {
  private static TMSRuleBean rule(long id, String code, String desc) {
    TMSRuleBean rule = new TMSRuleBean();
    rule.setId(id);
    rule.setBeId(3);
    rule.setCode(code);
    rule.setDesc(desc);
    rule.setSrcModule("dn");
    return rule;
  }

  @Test
  public void aRuleKeepsItsFieldsAndItsCheckThroughAParcel() {
    TMSRuleBean rule = rule(7, "R7", "Delivery");
    rule.setCheck(true);
    Parcel parcel = Parcel.obtain();
    rule.writeToParcel(parcel, 0);
    // Without rewinding, createFromParcel would read from the end of the written data.
    parcel.setDataPosition(0);
    TMSRuleBean copy = TMSRuleBean.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertTrue(copy.isCheck());
    assertEquals(7, copy.getId());
    assertEquals("dn", copy.getSrcModule());
    assertEquals("Delivery (R7)", copy.getDescAndCode());
  }
}
