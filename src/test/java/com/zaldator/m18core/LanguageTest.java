/*
 * Tests the language choice in settings. A locale is saved before login so the app starts in it,
 * and then the settings screen opens its language list. Choosing another language asks for a
 * business entity and restarts home in a new task. It then switches the active locale, the saved
 * config, module names and resource strings. Choosing the already checked language changes
 * nothing. The list rows keep a fixed order, matched by the saved array in the second test:
 * default, English, Simplified Chinese, Traditional Chinese.
 */
package com.zaldator.m18core;

import static com.zaldator.AppTestSupport.follow;
import static com.zaldator.AppTestSupport.idleUntil;
import static com.zaldator.AppTestSupport.logInToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18core.activity.HomeActivity;
import com.zaldator.m18core.activity.SettingActivity;
import com.zaldator.m18core.bean.AppLocale;
import com.zaldator.m18core.model.Module;
import com.zaldator.m18mobile.AppConfigStore;
import com.zaldator.m18mobile.LocaleManager;
import com.zaldator.m18mobile.LocaleUtils;
import com.zaldator.m18mobile.ModuleHelper;
import com.zaldator.stubs.server.ServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
  /**
   * The Robolectric application context, used to reach the saved config store.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private ServerStub server;

  @Before
  public void startServer() {
    server = ServerStub.start();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** The language list, opened from settings with the app started in the saved language. */
  private RadioGroup openLanguages(SettingActivity settings) {
    settings.findViewById(R.id.btn_language).performClick();
    idleUntil(() -> settings.findViewById(R.id.rg_language) != null);
    return settings.findViewById(R.id.rg_language);
  }

  private SettingActivity settingsAfterStart(AppLocale saved) {
    // Saved before logging in, so the app starts in this locale.
    AppConfigStore.getInstance(app).saveLocale(saved);
    HomeActivity home = logInToHome(server, "admin", "admin123");
    home.findViewById(R.id.btn_setting).performClick();
    // The settings button starts SettingActivity, and follow returns that started activity.
    return follow(home, SettingActivity.class);
  }

  @Test
  public void choosingSimplifiedChineseIsSavedAppliedAndRenamesTheMenu() {
    SettingActivity settings = settingsAfterStart(new AppLocale(Locale.ENGLISH));
    RadioGroup languages = openLanguages(settings);
    // Row 2 is Simplified Chinese.
    languages.getChildAt(2).performClick();

    // the admin has business entities: one is picked before the app reopens
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog lists the admin's two business entities, and the second one is chosen.
    assertEquals(2, dialog.getListView().getAdapter().getCount());
    dialog.getListView().performItemClick(null, 1, 1);

    Intent next = shadowOf(settings).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    // Home restarts in a new, cleared task, so no screen from the old language stays behind.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleManager.getLocale());
    // The active locale switches at once, but the saved country code is awaited before it is
    // checked.
    idleUntil(() -> "CN".equals(AppConfigStore.getInstance(app).getAppLocale().getCountry()));
    Module salesOrder = ModuleHelper.INSTANCE.getVisibleModules("root").stream()
        .filter(m -> m.getModule().equals("SalesOrder")).findFirst().get();
    // The module's name is now read in the new language.
    assertEquals("销售订单", ModuleHelper.INSTANCE.getModuleName(salesOrder));
    // a screen opened from now on reads its texts in the language
    SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertEquals("销售订单", reopened.getString(R.string.m18erptrdg_name_sales_order));
  }

  @Test
  public void theSavedLanguageIsTheCheckedOne() {
    AppLocale[] saved = {new AppLocale(), new AppLocale(Locale.ENGLISH),
        new AppLocale(Locale.SIMPLIFIED_CHINESE), new AppLocale(Locale.TRADITIONAL_CHINESE)};
    SettingActivity settings = settingsAfterStart(saved[0]);
    for (int i = 0; i < saved.length; i++) {
      AppConfigStore.getInstance(app).saveLocale(saved[i]);
      // Re-initialised after each save so the newly saved locale takes effect as at start, before
      // a fresh settings screen is built.
      LocaleUtils.initialize();
      RadioGroup languages = openLanguages(Robolectric.buildActivity(SettingActivity.class).setup().get());
      for (int j = 0; j < 4; j++) {
        // Saved index i must check row i and only row i, because the rows follow the order of
        // saved.
        assertEquals("saved " + i + ", row " + j, i == j, ((RadioButton) languages.getChildAt(j)).isChecked());
      }
    }
  }

  @Test
  public void choosingTheCheckedLanguageDoesNothing() {
    SettingActivity settings = settingsAfterStart(new AppLocale(Locale.TRADITIONAL_CHINESE));
    RadioGroup languages = openLanguages(settings);
    Dialog shown = ShadowDialog.getLatestDialog();
    // Row 3 is Traditional Chinese, the language already saved.
    languages.getChildAt(3).performClick();
    // Runs the posted main-thread work so that any dialog or activity start caused by the click
    // would already have appeared.
    shadowOf(Looper.getMainLooper()).idle();
    // Still the language list's dialog: no entity choice opened, nothing was started and the
    // locale is unchanged.
    assertSame(shown, ShadowDialog.getLatestDialog());
    assertNull(shadowOf(settings).getNextStartedActivity());
    assertEquals(Locale.TRADITIONAL_CHINESE, LocaleManager.getLocale());
  }
}
