/*
 * Exercises the horizontal char editor field inside a bare Robolectric activity. Each test sets
 * the field's flags, right or editor type, then drives its input inline or through a dialog. It
 * then checks three things: the stored value from getValue, the text shown, and the strings the
 * change listener passed on. setUp builds a fresh activity and field for every test and wires the
 * listener to heard, so a test can assert the whole sequence of notifications rather than just the
 * last one.
 */
package com.zaldator.m18base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.zaldator.m18base.custom.field.charEditorField.CharEditorFieldHorizontal;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18mobile.DialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CharEditorFieldHorizontalTest {
    private CharEditorFieldHorizontal field;
    /**
     * Every string the field's text-change listener reports, in order. JUnit makes a new instance
     * per test, so it starts empty each time.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        field = new CharEditorFieldHorizontal(activity);
        activity.setContentView(field);
        // The method reference appends each reported text to heard, so the order of notifications
        // is kept.
        field.setOnTextChangeListener(heard::add);
    }

    @Test
    public void requiredStarAndInlineTypingUpperCased() {
        field.setRequire(true);
        assertEquals(View.VISIBLE, field.ivRequire.getVisibility());
        // Upper case is switched on before typing so the inline text is converted as it arrives:
        // "ab-1" is stored, shown and reported as "AB-1".
        field.setUpperCase(true);
        field.metContent.setText("ab-1");
        assertEquals("AB-1", field.getValue());
        assertEquals("AB-1", field.metContent.getText().toString());
        assertEquals("AB-1", heard.get(heard.size() - 1));
    }

    @Test
    public void censoredValueIsMaskedButKept() {
        // The right is set before the value. "secret" is then kept in full while the shown text
        // has one star per character, six here, and the field itself is hidden.
        field.setFieldRight(FieldRight.CENSORED);
        field.setValue("secret");
        assertEquals("******", field.getText().toString());
        assertEquals("secret", field.getValue());
        assertEquals(View.GONE, field.getVisibility());
    }

    @Test
    public void dialogEditSavesOnlyOnConfirm() {
        // With editor type 2 a tap opens a dialog holding the current value instead of editing
        // inline, as the following steps show.
        field.setEditorType(2);
        field.setValue("old");
        // Cleared after setValue so only notifications caused by the dialogs are counted in the
        // final assertion.
        heard.clear();
        field.touch.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText editText = DialogUtils.getCustomView(dialog).findViewById(R.id.et_content);
        assertEquals("old", editText.getText().toString());
        editText.setText("new");
        // Cancelling with the negative button leaves the value as it was, even though the dialog's
        // text was changed.
        DialogActionExtKt.getActionButton(dialog, WhichButton.NEGATIVE).performClick();
        assertEquals("old", field.getValue());

        // The main looper is idled so the first dialog's dismissal completes before the second
        // tap; each tap builds a new dialog, as assertNotSame checks.
        shadowOf(Looper.getMainLooper()).idle();
        field.touch.performClick();
        MaterialDialog second = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        ((EditText) DialogUtils.getCustomView(second).findViewById(R.id.et_content)).setText("new");
        DialogActionExtKt.getActionButton(second, WhichButton.POSITIVE).performClick();
        assertEquals("new", field.getValue());
        assertEquals("new", field.getText().toString());
        // Exactly one notification: the cancelled dialog reported nothing and the confirmed one
        // reported its text once.
        assertEquals(List.of("new"), heard);
    }
}
