/*
 * Shows one choice from two parallel lists: values[i] is stored and reported, labels[i] is shown.
 * setSelection maps a value to its label by index. A tap on an editable field opens a dialog of
 * the labels, and the picked index is read back from values. setOptions re-applies the current
 * selection so the shown label follows the new lists.
 */
package com.zaldator.m18base.custom.field.comboField;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18mobile.TextChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A choice among options, each a value with a label. The field shows the label of the selected
 * value; a tap lists the labels, and the picked value goes to the listener.
 */
public class ComboFieldHorizontal extends BaseField {
    public final TextView tvContent;
    /**
     * Index-aligned with labels; the dialog reads values.get(which) for the tapped label, so
     * values needs at least as many entries as labels.
     */
    public List<String> values = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public String selection;
    public TextChangeListener textChangeListener;

    public ComboFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent = new TextView(context);
        addContent(tvContent);
        tvContent.setOnClickListener(v -> {
            if (isEditable()) {
                new AlertDialog.Builder(getContext())
                        .setItems(labels.toArray(new String[0]), (dialog, which) -> select(values.get(which)))
                        .show();
            }
        });
    }

    /**
     * The selection is stored before the listener runs, so getSelection inside the callback
     * already returns the new value.
     */
    private void select(String value) {
        setSelection(value);
        if (textChangeListener != null) {
            textChangeListener.onTextChange(value);
        }
    }

    public void setOptions(List<String> values, List<String> labels) {
        this.values = values;
        this.labels = labels;
        // With no selection yet, selection is null, indexOf finds nothing and the field shows no
        // text.
        setSelection(selection);
    }

    public void setOptions(String[] values, String[] labels) {
        // Arrays.asList gives fixed-size lists backed by the arrays, so later changes to the
        // arrays show through.
        setOptions(Arrays.asList(values), Arrays.asList(labels));
    }

    /**
     * Same as setOptions.
     */
    public void setItems(List<String> values, List<String> labels) {
        setOptions(values, labels);
    }

    /** A value that is not among the options is shown as it is. */
    public void setSelection(String value) {
        selection = value;
        // Example: values ["A","B"], labels ["Apple"]; "B" has index 1, which is not below
        // labels.size() 1, so the raw "B" is shown.
        int index = values.indexOf(value);
        tvContent.setText(index >= 0 && index < labels.size() ? labels.get(index) : value);
    }

    public String getSelection() {
        return selection;
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public CharSequence getText() {
        return tvContent.getText();
    }
}
