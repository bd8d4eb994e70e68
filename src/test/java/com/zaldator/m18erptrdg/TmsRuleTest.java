package com.zaldator.m18erptrdg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18erptrdg.adapter.TMSRuleSearchAdapter;
import com.zaldator.m18erptrdg.bean.TMSRuleBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TMS rule search list (nothing in the app opens it yet): its rows and its rule beans. */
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
  public void eachRowShowsItsRuleDescBesideTheIconInThePrimaryColour() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
    activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    activity.setContentView(list);
    new TMSRuleSearchAdapter(Arrays.asList(rule(1, "R1", "Delivery"), rule(2, "R2", "Pick-up"))).bindToRecyclerView(list);
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);

    assertEquals(2, list.getChildCount());
    assertEquals("Pick-up", ((TextView) list.getChildAt(1).findViewById(R.id.tv_be_desc)).getText().toString());
    ImageView icon = list.getChildAt(1).findViewById(R.id.iv_icon);
    assertNotNull(icon.getDrawable());
    assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), ImageViewCompat.getImageTintList(icon).getDefaultColor());
  }

  @Test
  public void aRuleKeepsItsFieldsAndItsCheckThroughAParcel() {
    TMSRuleBean rule = rule(7, "R7", "Delivery");
    rule.setCheck(true);
    Parcel parcel = Parcel.obtain();
    rule.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    TMSRuleBean copy = TMSRuleBean.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    assertTrue(copy.isCheck());
    assertEquals(7, copy.getId());
    assertEquals("dn", copy.getSrcModule());
    assertEquals("Delivery (R7)", copy.getDescAndCode());
  }
}
