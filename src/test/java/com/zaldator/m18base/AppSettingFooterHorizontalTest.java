/*
 * Tests the horizontal form adapter on its own, with no app screen or server: settings parsed from
 * JSON fill a RecyclerView in a bare activity, and each setting's displayAs and fieldType choose
 * the row's view class. The test then edits four rows through the dialogs and the switch they
 * open. Form records each saveFieldValue call as name=value/text, so the recorded list shows what
 * the adapter saved and in what order.
 */
package com.zaldator.m18base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.adpater.AppSettingFooterHorizontal;
import com.zaldator.m18base.custom.field.charEditorField.CharEditorFieldHorizontal;
import com.zaldator.m18base.custom.field.colorField.ColorFieldHorizontal;
import com.zaldator.m18base.custom.field.comboField.ComboFieldHorizontal;
import com.zaldator.m18base.custom.field.fileField.FileField;
import com.zaldator.m18base.custom.field.htmlField.HtmlField;
import com.zaldator.m18base.custom.field.imageField.ImageField;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.mapField.MapField;
import com.zaldator.m18base.custom.field.numEditorField.NumEditorFieldHorizontal;
import com.zaldator.m18base.custom.field.signatureField.SignatureField;
import com.zaldator.m18base.custom.field.switchField.SwitchFieldHorizontal;
import com.zaldator.m18base.custom.field.textAreaField.TextAreaField;
import com.zaldator.m18base.custom.field.textViewField.TextViewField;
import com.zaldator.m18base.custom.field.timeField.LogTimeField;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingFooterHorizontalTest {
    /** Field settings as the server sends them, one field of each kind. */
    private static final String FIELDS = "["
            + "{fieldName:'code',fieldLabel:'Code',displayAs:'textfield',fieldType:'varchar',dDesc:'A1',fieldWidth:10},"
            + "{fieldName:'qty',displayAs:'textfield',fieldType:'integer',precision:10},"
            + "{fieldName:'amt',displayAs:'number',precision:18,scale:2},"
            + "{fieldName:'due',displayAs:'date',dDesc:'2024-01-15'},"
            + "{fieldName:'remark',displayAs:'textarea'},"
            + "{fieldName:'memo',displayAs:'html'},"
            + "{fieldName:'active',displayAs:'checkbox'},"
            + "{fieldName:'status',displayAs:'combobox',dDesc:'O',options:[{label:'Open',value:'O'},{label:'Closed',value:'C'}]},"
            + "{fieldName:'cus',displayAs:'lookup'},"
            + "{fieldName:'tint',displayAs:'color'},"
            + "{fieldName:'photo',displayAs:'image',fieldType:'varchar'},"
            + "{fieldName:'doc',displayAs:'file'},"
            + "{fieldName:'start',displayAs:'time'},"
            + "{fieldName:'at',displayAs:'datetime',lookupType:'ALL'},"
            + "{fieldName:'flow',displayAs:'workflow'},"
            + "{fieldName:'custSignature'},"
            + "{fieldName:'where',displayAs:'map'},"
            + "{fieldName:'log',displayAs:'logTime'}]";

    /**
     * The expected row class for each entry of FIELDS, in the same order: textfield is a char row
     * for varchar and a number row for integer, and date, time and datetime all give
     * TimeFieldHorizontal.
     */
    private static final Class<?>[] ROWS = {CharEditorFieldHorizontal.class, NumEditorFieldHorizontal.class,
            NumEditorFieldHorizontal.class, TimeFieldHorizontal.class, TextAreaField.class, HtmlField.class,
            SwitchFieldHorizontal.class, ComboFieldHorizontal.class, LookupFieldHorizontal.class,
            ColorFieldHorizontal.class, ImageField.class, FileField.class, TimeFieldHorizontal.class,
            TimeFieldHorizontal.class, TextViewField.class, SignatureField.class, MapField.class, LogTimeField.class};

    /**
     * Each saveFieldValue call in the order it was made, as name=value/text.
     */
    private final List<String> saved = new ArrayList<>();

    @Test
    public void formShowsEachKindAndSavesEdits() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<AppSettingFooter> fields = JSON.parseArray(FIELDS, AppSettingFooter.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Form(fields));
        // A height of 20000 pixels lays out all 18 rows at once, so every position has a holder;
        // in a shorter list, rows off the screen would have none and the lookups below would fail.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        // Runs the queued layout and binding before the rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(ROWS[i], list.findViewHolderForAdapterPosition(i).itemView.getClass());
        }
        // The starting values come from dDesc: code shows A1, and status shows its option's label
        // Open, not the stored O.
        assertEquals("A1", ((CharEditorFieldHorizontal) row(list, 0)).getText().toString());
        assertEquals("Open", ((ComboFieldHorizontal) row(list, 7)).getText().toString());

        ((CharEditorFieldHorizontal) row(list, 0)).touch.performClick();
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) DialogUtils.getCustomView(edit).findViewById(R.id.et_content)).setText("B2");
        DialogActionExtKt.getActionButton(edit, WhichButton.POSITIVE).performClick();

        ((ComboFieldHorizontal) row(list, 7)).tvContent.performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 in the options' order is Closed, saved with the value C and the text Closed; a
        // null view is enough for the list's click listener.
        choice.getListView().performItemClick(null, 1, 1);

        ((SwitchFieldHorizontal) row(list, 6)).switchView.performClick();

        ((TimeFieldHorizontal) row(list, 3)).tvContent.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero, so 0 is January and the date picked is 2024-01-31.
        date.updateDate(2024, 0, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm posted before the saved list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The saves come in the order of the edits; none of the other rows are touched, so nothing
        // else is recorded.
        assertEquals(List.of("code=B2/B2", "status=C/Closed", "active=true/true", "due=2024-01-31/2024-01-31"), saved);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The form as a screen of the app subclasses it; it records what it is asked to save. */
    private class Form extends AppSettingFooterHorizontal {
        Form(List<AppSettingFooter> data) {
            super(data);
        }

        /**
         * Records instead of saving; value is the stored form and text the shown one, e.g.
         * status=C/Closed.
         */
        @Override
        public void saveFieldValue(AppSettingFooter item, Object value, CharSequence text) {
            saved.add(item.getFieldName() + "=" + value + "/" + text);
        }

        /**
         * The remaining callbacks do nothing, since the test touches no signature, file, image,
         * lookup or html row.
         */
        @Override
        public void openSignature(AppSettingFooter item) {
        }

        @Override
        public void pickFile(AppSettingFooter item) {
        }

        @Override
        public void pickImage(AppSettingFooter item) {
        }

        @Override
        public String getImageBaseUrl() {
            return "http://127.0.0.1/";
        }

        @Override
        public void onImageClicked(String value) {
        }

        @Override
        public void bindFileValue(FileField file, long value) {
        }

        @Override
        public void downloadFile(AppSettingFooter item, long value) {
        }

        @Override
        public void onLookupCleared(AppSettingFooter item) {
        }

        @Override
        public void saveLookup(AppSettingFooter item) {
        }

        @Override
        public void saveHtml(AppSettingFooter item) {
        }

        @Override
        public void downloadImage(AppSettingFooter item, String value) {
        }
    }
}
