/*
 * Binds a list of AppSettingFooter form items to horizontal field widgets in a multi-type list
 * adapter, picking a layout and widget for each numeric item type. convert resets the item's
 * modified flag and configures the widget from the item: label, displayed value, note, required
 * flag and an access right from resolveFieldRight. It then attaches listeners that pass edits
 * through private handlers into abstract hooks such as saveFieldValue, saveLookup and saveHtml,
 * which a subclass implements. Most cases remove the old listener before setting values and attach
 * the new one last, so a recycled view reports to the item bound most recently. headerSettings is
 * optional and only read for numeric rows; htmlFields collects bound HTML views for
 * releaseHtmlFields.
 */
package com.zaldator.m18base.adpater;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.adapter.BaseMultiItemAdapter;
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
import com.zaldator.m18base.custom.view.HtmlWebView;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.appsetting.AppSettingHeader;
import com.zaldator.m18mobile.TimeType;
import com.zaldator.m18mobile.UniqueIdClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply storage, pickers, downloads and the image base URL. Each item's getItemType
 * must be one of the codes registered below for convert to configure a widget.
 */
public abstract class AppSettingFooterHorizontal extends BaseMultiItemAdapter<AppSettingFooter, BaseViewHolder> {

    /**
     * Null when the one-argument constructor is used; convert checks for null before reading it.
     */
    public AppSettingHeader headerSettings;
    /**
     * Holds each distinct HtmlField bound so far. In this class entries are only added, and
     * releaseHtmlFields does not clear the list.
     */
    public final List<HtmlField> htmlFields = new ArrayList<>();

    /**
     * Item types are registered here, before any row is bound.
     */
    public AppSettingFooterHorizontal(List<AppSettingFooter> data) {
        super(data);
        registerItemTypes();

    }

    /**
     * The header settings only affect numeric editors, through setShowIntOnly.
     */
    public AppSettingFooterHorizontal(List<AppSettingFooter> data, AppSettingHeader headerSettings) {
        super(data);
        registerItemTypes();
        this.headerSettings = headerSettings;
    }

    /**
     * Several codes share a layout: 8 and 9 both use the numeric editor, and 2, 13 and 14 all use
     * the horizontal time layout, which convert sets to a different TimeType for each. Because the
     * constructors call this public method, an override runs before a subclass's own field
     * initialisers.
     */
    public void registerItemTypes() {
        addItemType(1, R.layout.m18base_adapter_field_char_editor_horizontal);
        addItemType(9, R.layout.m18base_adapter_field_num_editor_horizontal);
        addItemType(8, R.layout.m18base_adapter_field_num_editor_horizontal);
        addItemType(2, R.layout.m18base_adapter_field_time_hor);
        addItemType(3, R.layout.m18base_adapter_field_text_area);
        addItemType(4, R.layout.m18base_adapter_field_html);
        addItemType(5, R.layout.m18base_adapter_field_check_horizontal);
        addItemType(6, R.layout.m18base_adapter_field_combo_horizontal);
        addItemType(7, R.layout.m18base_adapter_field_lookup_horizontal);
        addItemType(10, R.layout.m18base_adapter_field_color_horizontal);
        addItemType(11, R.layout.m18base_adapter_field_image);
        addItemType(17, R.layout.m18base_adapter_field_signature);
        addItemType(12, R.layout.m18base_adapter_field_file);
        addItemType(13, R.layout.m18base_adapter_field_time_hor);
        addItemType(14, R.layout.m18base_adapter_field_time_hor);
        addItemType(16, R.layout.m18base_adapter_text_view_show);
        addItemType(18, R.layout.m18base_adapter_field_map);
        addItemType(19, R.layout.m18base_adapter_field_log_time);
    }

    /**
     * A type with no case here, or type 18, gets no widget setup beyond the modified-flag reset
     * below.
     */
    @Override
    public void convert(BaseViewHolder helper, AppSettingFooter item) {
        // Runs on every bind, so the flag only covers changes made after the row was last shown.
        item.setModified(false);
        switch (item.getItemType()) {
            case 1:
                CharEditorFieldHorizontal charEditor = helper.getView(R.id.field_char_editor);
                charEditor.setTipsShow(false);
                charEditor.setShowType(item.isType());
                charEditor.setEditorType(2);
                charEditor.setTextColor(item.getTextColor());
                // Removing the listener first means a change raised while setValue runs below, if
                // any, reaches no listener; the listener for this item is attached at the end.
                charEditor.setOnTextChangeListener(null);
                charEditor.setLabel(item.getFieldLabel());
                charEditor.setMaxLength(item.getFieldWidth());
                // Upper-casing applies only when the lookup type is exactly "tranno".
                charEditor.setUpperCase("tranno".equals(item.getLookupType()));//自動將小寫轉為大寫
                // The displayed text comes from dDesc, not from the raw value.
                charEditor.setValue(item.getdDesc());
                // A null or empty note leaves the tip hidden, as set at the top of this case.
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    charEditor.setTipsShow(true);
                    charEditor.setNote(item.getFieldInfo());
                }
                charEditor.setUniqueId(item.isUniqueId());
                charEditor.setOnUniqueIdClickListener(new UniqueIdClickListener() {
                    @Override
                    public void onClick() {
                        onUniqueIdClicked(item);
                    }
                });
                charEditor.setLabelShow(item.isHideLabel());
                charEditor.setRequire(item.isFieldRequired());
                // Read-only, censored or hidden rights come from the item's field-right code; see
                // resolveFieldRight.
                charEditor.setFieldRight(resolveFieldRight(item));
                // The typed text goes to saveFieldValue as the value and the widget's display text
                // as the text.
                charEditor.setOnTextChangeListener(text -> {
                    onCharEditorChanged(item, charEditor, text);
                });
                break;
            // Both numeric type codes share this widget and setup.
            case 8:
            case 9:
                NumEditorFieldHorizontal numEditor = helper.getView(R.id.field_num_editor);
                numEditor.setEditorType(2);
                numEditor.setOnTextChangeListener(null);
                numEditor.setLabel(item.getFieldLabel());
                numEditor.setTextColor(item.getTextColor());
                numEditor.setNumericFormat(0);
                // Integer digits are precision minus scale: precision 18 and scale 4 allow 14
                // integer digits and 4 decimals.
                numEditor.setIntegerLength(item.getPrecision() - item.getScale());
                numEditor.setDecimalLength(item.getScale());
                // Limits are applied only when the item defines them.
                if (item.getMin() != null) {
                    numEditor.setMinValue(item.getMin());
                }
                if (headerSettings != null) {
                    numEditor.setShowIntOnly(headerSettings.isShowIntOnly());
                }
                numEditor.setLabelShow(item.isHideLabel());
                numEditor.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    numEditor.setTipsShow(true);
                    numEditor.setNote(item.getFieldInfo());
                }
                if (item.getMax() != null) {
                    numEditor.setMaxValue(item.getMax());
                }
                // A null value is replaced by 0.0 on the item itself; any other value must already
                // be a Double, or the cast below throws ClassCastException.
                if (item.getValue() == null) {
                    item.setValue(0.0);
                }
                numEditor.setValue((Double) item.getValue());
                numEditor.setRequire(item.isFieldRequired());
                numEditor.setFieldRight(resolveFieldRight(item));
                numEditor.setOnTextChangeListener(text -> {
                    onNumEditorChanged(item, numEditor, text);
                });
                break;
            // Type 2 picks a date only, with year, month and day.
            case 2:
                TimeFieldHorizontal date = helper.getView(R.id.field_time);
                date.setType(TimeType.YEAR_MONTH_DAY);
                date.setOnDateSelectListener(null);
                date.setLabel(item.getFieldLabel());
                date.setValue(item.getdDesc());
                date.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    date.setTipsShow(true);
                    date.setNote(item.getFieldInfo());
                }
                date.setLabelShow(item.isHideLabel());
                date.setRequire(item.isFieldRequired());
                date.setFieldRight(resolveFieldRight(item));
                date.setOnDateSelectListener(text -> {
                    onDateChanged(item, date, text);
                });
                break;
            // Type 13 picks a time of day, with hours, minutes and seconds.
            case 13:
                TimeFieldHorizontal hourMin = helper.getView(R.id.field_time);
                hourMin.setType(TimeType.HOUR_MIN_SECOND);
                hourMin.setOnDateSelectListener(null);
                hourMin.setLabel(item.getFieldLabel());
                hourMin.setValue(item.getdDesc());
                hourMin.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    hourMin.setTipsShow(true);
                    hourMin.setNote(item.getFieldInfo());
                }
                hourMin.setLabelShow(item.isHideLabel());
                hourMin.setRequire(item.isFieldRequired());
                hourMin.setFieldRight(resolveFieldRight(item));
                hourMin.setOnDateSelectListener(text -> {
                    onHourMinuteChanged(item, hourMin, text);
                });
                break;
            // Type 14 picks date and time together; the note is set even when it is null or empty,
            // and only the tip's visibility depends on it.
            case 14:
                TimeFieldHorizontal dateTime = helper.getView(R.id.field_time);
                dateTime.setType(TimeType.ALL);
                dateTime.setOnDateSelectListener(null);
                dateTime.setLabel(item.getFieldLabel());
                dateTime.setValue(item.getdDesc());
                dateTime.setTipsShow(item.getFieldInfo() != null && !item.getFieldInfo().isEmpty());
                dateTime.setNote(item.getFieldInfo());
                dateTime.setLabelShow(item.isHideLabel());
                dateTime.setRequire(item.isFieldRequired());
                dateTime.setFieldRight(resolveFieldRight(item));
                dateTime.setOnDateSelectListener(text -> {
                    onDateTimeChanged(item, dateTime, text);
                });
                break;
            case 4:
                HtmlField html = helper.getView(R.id.field_html);
                // Each view is listed once, however often it is bound; releaseHtmlFields releases them.
                if (!htmlFields.contains(html)) {
                    htmlFields.add(html);
                }
                html.setLabel(item.getFieldLabel());
                // The image base URL is passed with the HTML so the widget can resolve image
                // paths.
                html.setHtmlValue(item.getdDesc(), getImageBaseUrl());
                html.setLabelShow(item.isHideLabel());
                html.setRequire(item.isFieldRequired());
                html.setFieldRight(resolveFieldRight(item));
                html.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    html.setTipsShow(true);
                    html.setNote(item.getFieldInfo());
                }
                // HTML edits copy the widget text into dDesc and call saveHtml instead of
                // saveFieldValue.
                html.setOnHtmlEditListener(view -> {
                    onHtmlChanged(item, html, view);
                });
                break;
            case 3:
                TextAreaField textArea = helper.getView(R.id.field_text_area);
                textArea.setLabelShow(item.isHideLabel());
                textArea.setTextColor(item.getTextColor());
                textArea.setOnTextChangeListener(null);
                textArea.setLabel(item.getFieldLabel());
                textArea.setValue(item.getdDesc());
                textArea.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    textArea.setTipsShow(true);
                    textArea.setNote(item.getFieldInfo());
                }
                textArea.setRequire(item.isFieldRequired());
                textArea.setFieldRight(resolveFieldRight(item));
                textArea.setOnTextChangeListener(text -> {
                    onTextAreaChanged(item, textArea, text);
                });
                break;
            // The log-time row sets no tip, required flag or label visibility.
            case 19:
                LogTimeField logTime = helper.getView(R.id.field_log_time);
                logTime.setOnDateSelectListener(null);
                logTime.setLabel(item.getFieldLabel());
                logTime.setValue(item.getdDesc());
                logTime.setFieldRight(resolveFieldRight(item));
                logTime.setOnDateSelectListener(text -> {
                    onLogTimeChanged(item, logTime, text);
                });
                break;
            case 5:
                SwitchFieldHorizontal checkBox = helper.getView(R.id.field_check);
                checkBox.setOnCheckListener(null);
                checkBox.setTipsShow(false);
                checkBox.setLabel(item.getFieldLabel());
                // Any value that is not a Boolean, null included, becomes false on the item, so
                // the cast below cannot fail.
                if (!(item.getValue() instanceof Boolean)) {
                    item.setValue(false);
                }
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    checkBox.setTipsShow(true);
                    checkBox.setNote(item.getFieldInfo());
                }
                checkBox.setSelected((boolean) item.getValue());
                checkBox.setRequire(item.isFieldRequired());
                checkBox.setFieldRight(resolveFieldRight(item));
                // The switch state goes to saveFieldValue as a Boolean value.
                checkBox.setOnCheckListener(value -> {
                    onCheckChanged(item, checkBox, value);
                });
                break;
            case 6:
                ComboFieldHorizontal combo = helper.getView(R.id.field_combo);
                combo.setOnTextChangeListener(null);
                combo.setLabel(item.getFieldLabel());
                // Values and labels are passed as two separate lists; the current selection is
                // matched by dDesc below.
                combo.setOptions(item.getOptionValues(), item.getOptionLabels());
                combo.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    combo.setTipsShow(true);
                    combo.setNote(item.getFieldInfo());
                }
                combo.setLabelShow(item.isHideLabel());
                combo.setSelection(item.getdDesc());
                combo.setRequire(item.isFieldRequired());
                combo.setFieldRight(resolveFieldRight(item));
                combo.setOnTextChangeListener(text -> {

                    onComboChanged(item, combo, text);
                });
                break;
            // Unlike the other cases this reads getDDesc, the accessor that onLookupChanged writes
            // through setDDesc.
            case 7:
                LookupFieldHorizontal lookup = helper.getView(R.id.field_lookup);
                lookup.setOnLookupListener(null);
                lookup.setShowType(item.isType());
                lookup.setTextColor(item.getTextColor());
                lookup.setLabel(item.getFieldLabel());
                lookup.setRequire(item.isFieldRequired());
                lookup.setValue(item.getDDesc());
                lookup.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    lookup.setTipsShow(true);
                    lookup.setNote(item.getFieldInfo());
                }
                lookup.setLabelShow(item.isHideLabel());
                lookup.setFieldRight(resolveFieldRight(item));
                lookup.setOnLookupListener(view -> {
                    onLookupChanged(item, lookup, view);
                });
                // The clear listener is not removed first; each bind replaces it with one for the
                // current item.
                lookup.setOnClearClickListener(new LookupFieldHorizontal.OnClearClickListener() {
                    @Override
                    public void onClear() {
                        onLookupCleared(item);
                    }
                });
                break;
            case 10:
                ColorFieldHorizontal color = helper.getView(R.id.field_color);
                color.setOnTextChangeListener(null);
                color.setLabel(item.getFieldLabel());
                color.setColor(item.getdDesc());
                color.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    color.setTipsShow(true);
                    color.setNote(item.getFieldInfo());
                }
                color.setLabelShow(item.isHideLabel());
                color.setRequire(item.isFieldRequired());
                color.setFieldRight(resolveFieldRight(item));
                color.setOnTextChangeListener(text -> {
                    onColorChanged(item, color, text);
                });
                break;
            // The select, download and clear listeners are removed before the value is set; the
            // click listener is only replaced.
            case 11:
                ImageField image = helper.getView(R.id.field_image);
                image.setOnSelectImageListener(null);
                image.setOnDownloadImageListener(null);
                image.setOnClearImageListener(null);
                image.setLabel(item.getFieldLabel());
                image.setImageValue(item.getdDesc(), getImageBaseUrl());
                image.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    image.setTipsShow(true);
                    image.setNote(item.getFieldInfo());
                }
                image.setLabelShow(item.isHideLabel());
                image.setRequire(item.isFieldRequired());
                image.setFieldRight(resolveFieldRight(item));
                image.setOnClearImageListener(() -> {
                    onImageCleared(item);
                });
                image.setOnSelectImageListener(() -> {
                    onImageSelected(item);
                });
                image.setOnClickImageListener(new ImageField.OnClickImageListener() {
                    @Override
                    public void onClickImage(String image) {
                        onImageClicked(image);
                    }
                });
                // Before the download hook runs, the widget's text is copied into dDesc.
                image.setOnDownloadImageListener(value -> {
                    onImageDownloadRequested(item, image, value);
                });
                break;
            case 17:
                // The signature layout reuses the view id field_image.
                SignatureField signature = helper.getView(R.id.field_image);
                signature.setOnClearImageListener(null);
                signature.setLabel(item.getFieldLabel());
                signature.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    signature.setTipsShow(true);
                    signature.setNote(item.getFieldInfo());
                }
                signature.setSignatureValue(item.getdDesc(), getImageBaseUrl());
                signature.setRequire(item.isFieldRequired());
                signature.setFieldRight(resolveFieldRight(item));
                signature.setOnClearImageListener(() -> {
                    onSignatureCleared(item);
                });
                // Tapping the signature area calls openSignature; the subclass supplies the
                // signing screen.
                signature.setOnSignatureListener(new SignatureField.OnSignatureListener() {
                    @Override
                    public void onSignature() {
                        openSignature(item);
                    }
                });
                break;
            case 12:
                FileField file = helper.getView(R.id.field_file);
                file.setOnSelectFileListener(null);
                file.setOnDownloadFileListener(null);
                file.setOnClearFileListener(null);
                file.setLabel(item.getFieldLabel());
                file.setLabelShow(item.isHideLabel());
                file.setRequire(item.isFieldRequired());
                file.setFieldRight(resolveFieldRight(item));
                // With no value, the id comes from fieldValue when it is a Long, else 0. Otherwise
                // the value's string form is parsed: "123" gives 123, while a Double 12.0 gives
                // "12.0", which fails to parse, so 0 is used, as for any other failure.
                if (item.getValue() == null) {
                    if (item.getFieldValue() instanceof Long) {
                        bindFileValue(file, (long) item.getFieldValue());
                    } else {
                        bindFileValue(file, 0L);
                    }
                } else {
                    try {
                        bindFileValue(file, Long.parseLong(String.valueOf(item.getValue())));
                    } catch (Exception e) {
                        bindFileValue(file, 0L);
                    }
                }
                file.setTipsShow(false);
                if (item.getFieldInfo() != null && !item.getFieldInfo().isEmpty()) {
                    file.setTipsShow(true);
                    file.setNote(item.getFieldInfo());
                }
                file.setOnClearFileListener(() -> {
                    onFileCleared(item);
                });
                file.setOnSelectFileListener(() -> {
                    onFileSelected(item);
                });
                // Only the file id is passed on; the file name is dropped.
                file.setOnDownloadFileListener((id, fileName) -> {
                    onFileDownloadRequested(item, id, fileName);
                });
                break;
            case 16:
                TextViewField textViewField = helper.getView(R.id.text_view);
                textViewField.setLabel(item.getFieldLabel());
                textViewField.setValue(item.getdDesc());
                // This row is always read-only, whatever the item's own field right is.
                textViewField.setFieldRight(FieldRight.READ_ONLY);
                break;
            case 18:
                // The map view is looked up but not configured here.
                MapField map = helper.getView(R.id.field_map);
                break;
        }
    }

    /**
     * Each change handler forwards the callback value and the widget's current display text to
     * saveFieldValue, and the subclass decides what to store.
     */
    private void onCharEditorChanged(AppSettingFooter item, CharEditorFieldHorizontal charEditor, String text) {
        saveFieldValue(item, text, charEditor.getText());
    }

    private void onNumEditorChanged(AppSettingFooter item, NumEditorFieldHorizontal numEditor, String text) {
        saveFieldValue(item, text, numEditor.getText());
    }

    /**
     * Clearing stores an empty string as both value and text; signature and file clears do the
     * same.
     */
    private void onImageCleared(AppSettingFooter item) {
        saveFieldValue(item, "", "");
    }

    private void onImageSelected(AppSettingFooter item) {
        pickImage(item);
    }

    /**
     * dDesc is synced from the widget text before downloadImage receives the listener's value.
     */
    private void onImageDownloadRequested(AppSettingFooter item, ImageField image, String value) {
        item.setdDesc(image.getText().toString());
        downloadImage(item, value);
    }

    private void onSignatureCleared(AppSettingFooter item) {
        saveFieldValue(item, "", "");
    }

    private void onFileCleared(AppSettingFooter item) {
        saveFieldValue(item, "", "");
    }

    private void onFileSelected(AppSettingFooter item) {
        pickFile(item);
    }

    /**
     * The file name from the widget is not used; only the id reaches downloadFile.
     */
    private void onFileDownloadRequested(AppSettingFooter item, long id, String fileName) {
        downloadFile(item, id);
    }

    private void onHourMinuteChanged(AppSettingFooter item, TimeFieldHorizontal hourMin, String text) {
        saveFieldValue(item, text, hourMin.getText());
    }

    private void onLogTimeChanged(AppSettingFooter item, LogTimeField logTime, String text) {
        saveFieldValue(item, text, logTime.getText());
    }

    private void onDateChanged(AppSettingFooter item, TimeFieldHorizontal date, String text) {
        saveFieldValue(item, text, date.getText());
    }

    private void onDateTimeChanged(AppSettingFooter item, TimeFieldHorizontal dateTime, String text) {
        saveFieldValue(item, text, dateTime.getText());
    }

    private void onTextAreaChanged(AppSettingFooter item, TextAreaField textArea, String text) {
        saveFieldValue(item, text, textArea.getText());
    }

    /**
     * The edited HTML reaches the subclass through dDesc, not through saveFieldValue.
     */
    private void onHtmlChanged(AppSettingFooter item, HtmlField html, HtmlWebView view) {
        item.setdDesc(html.getText().toString());
        saveHtml(item);
    }

    /**
     * The value is a Boolean here, unlike the String values of the other handlers.
     */
    private void onCheckChanged(AppSettingFooter item, SwitchFieldHorizontal checkBox, boolean value) {
        saveFieldValue(item, value, checkBox.getText());
    }

    private void onComboChanged(AppSettingFooter item, ComboFieldHorizontal combo, String text) {
        saveFieldValue(item, text, combo.getText());
    }

    /**
     * The lookup result is carried in DDesc, taken from the widget text, before saveLookup runs.
     */
    private void onLookupChanged(AppSettingFooter item, LookupFieldHorizontal lookup, View view) {
        item.setDDesc(lookup.getText().toString());
        saveLookup(item);
    }

    private void onColorChanged(AppSettingFooter item, ColorFieldHorizontal color, String text) {
        saveFieldValue(item, text, color.getText());
    }

    /**
     * Maps the item's field-right code to a widget right. Code 0 gives NORMAL only when the item
     * is editable; otherwise it falls through to READ_ONLY. Codes 1, 2 and 3 give READ_ONLY,
     * CENSORED and HIDDEN. Any other code, for example 4, also gives READ_ONLY.
     */
    public FieldRight resolveFieldRight(AppSettingFooter item) {
        if (item.isEdit() && item.getFieldRight() == 0) {
            return FieldRight.NORMAL;
        } else if (item.getFieldRight() == 0 && item.isEdit()) {
            return FieldRight.NORMAL;
        } else if (item.getFieldRight() == 1) {
            return FieldRight.READ_ONLY;
        } else if (item.getFieldRight() == 2) {
            return FieldRight.CENSORED;
        } else if (item.getFieldRight() == 3) {
            return FieldRight.HIDDEN;
        }
        return FieldRight.READ_ONLY;
    }

    /**
     * The position comes from an equals lookup in the data list, after the header rows. An item
     * that is not in the list is ignored and nothing is refreshed.
     */
    public void refreshItem(@NonNull AppSettingFooter item) {
        int position = getData().indexOf(item);
        if (position != -1) {
            // Header rows come before the data, so with one header the item at data index 0 is
            // adapter position 1.
            notifyItemChanged(position + getHeaderLayoutCount(), -1);
        }
    }

    /**
     * Calls release on each non-null collected HTML field; the list keeps its entries, so a second
     * call releases the same views again.
     */
    public void releaseHtmlFields() {
        if (!htmlFields.isEmpty()) {
            for (HtmlField html : htmlFields) {
                if (html != null) {
                    html.release();
                }
            }
        }
    }

    /**
     * value is the raw callback value: text, a Boolean for switches, or an empty string when an
     * image, signature or file is cleared. text is the widget's display text.
     */
    public abstract void saveFieldValue(AppSettingFooter item, Object value, CharSequence text);

    /**
     * Called when the user taps a signature row's signing area.
     */
    public abstract void openSignature(AppSettingFooter item);

    /**
     * Called when a file row's select action is used.
     */
    public abstract void pickFile(AppSettingFooter item);

    /**
     * Called when an image row's select action is used.
     */
    public abstract void pickImage(AppSettingFooter item);

    /**
     * Does nothing by default; subclasses override it to respond to the unique-id tap on character
     * editor rows.
     */
    public void onUniqueIdClicked(AppSettingFooter item) {

    }

    /**
     * Queried on every bind of HTML, image and signature rows.
     */
    public abstract String getImageBaseUrl();

    /**
     * Receives the string that ImageField passes when its image is tapped.
     */
    public abstract void onImageClicked(String value);

    /**
     * Receives the file id resolved in convert, 0 when none could be resolved.
     */
    public abstract void bindFileValue(FileField file, long value);

    /**
     * Receives the id from the file widget's download callback.
     */
    public abstract void downloadFile(AppSettingFooter item, long value);

    /**
     * Called when a lookup row's clear action is used; nothing in this class changes the item's
     * description first.
     */
    public abstract void onLookupCleared(AppSettingFooter item);

    /**
     * Called after DDesc has been updated from the lookup widget's text.
     */
    public abstract void saveLookup(AppSettingFooter item);

    /**
     * Called after dDesc has been updated from the HTML widget's text.
     */
    public abstract void saveHtml(AppSettingFooter item);

    /**
     * Called after dDesc has been updated from the image widget's text, with the value from the
     * download listener.
     */
    public abstract void downloadImage(AppSettingFooter item, String value);
}
