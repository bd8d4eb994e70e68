/*
 * Renders one labelled text field in a row, edited either inline (editorType 1) or through a
 * confirm/cancel dialog opened from a tap overlay (any other editorType), with fieldRight deciding
 * whether it is editable, greyed read-only, or hidden. The constructor inflates and binds the
 * child views before applying XML attributes, because the attribute helpers style views that only
 * exist after binding. The `value` field is the single source of truth: setValue pushes it into
 * both the display text and the inline editor, while the inline watcher and the dialog's confirm
 * path pull user input back into it. textChangeListener is told about user edits but not about
 * programmatic setValue calls.
 */
package com.zaldator.m18base.custom.field.charEditorField;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.R2;
import com.zaldator.m18base.custom.AttrHelper.ContentAttrHelper;
import com.zaldator.m18base.custom.AttrHelper.LabelAttrHelper;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18mobile.ClickMovementMethod;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.DialogUtils;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.KeyboardUtil;
import com.zaldator.m18mobile.ThrottledClickListener;
import com.zaldator.m18mobile.TextChangeListener;
import com.zaldator.m18mobile.UniqueIdClickListener;

import java.util.Locale;

public class CharEditorFieldHorizontal extends RelativeLayout {
    public LabelAttrHelper labelAttrHelper;
    public ContentAttrHelper contentAttrHelper;

    @BindView(R2.id.tv_label)
    public AppCompatTextView tvLabel;
    @BindView(R2.id.met_content)
    public AppCompatEditText metContent;
    @BindView(R2.id.tv_content)
    public AppCompatTextView tvContent;
    @BindView(R2.id.iv_require)
    public ImageView ivRequire;
    @BindView(R2.id.touch)
    public RelativeLayout touch;
    @BindView(R2.id.iv_tips)
    public ImageView ivTips;
    @BindView(R2.id.iv_arrow)
    public ImageView ivArrow;

    /**
     * 1 selects the single-line inline editor; setEditorType treats every other value as dialog
     * mode, but setFieldRight checks for exactly 2 when showing tvContent and the touch overlay.
     */
    public int editorType = 1;
    public String label;
    /**
     * Null until first set; setValue stores null as "" and upper-cases it when upperCase is on.
     */
    public String value;
    /**
     * -1 means no explicit limit, which setMaxLength and showEditDialog turn into a 9999-character
     * filter; 0 also stops the inline watcher from copying text into value.
     */
    public int maxLength = -1;
    public String note;
    public TextChangeListener textChangeListener;
    public FieldRight fieldRight = FieldRight.NORMAL;
    public boolean showType = false;
    public boolean upperCase;
    /**
     * Parsed with Color.parseColor on every setValue, so it must be a valid colour string;
     * READ_ONLY overwrites it with grey and no branch restores it.
     */
    public String textColor = "#000000";
    /**
     * When true, taps on the overlay or label go to uniqueIdClickListener and never open the edit
     * dialog, whatever fieldRight is.
     */
    public boolean uniqueId = false;
    public UniqueIdClickListener uniqueIdClickListener;

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setOnUniqueIdClickListener(UniqueIdClickListener uniqueIdClickListener) {
        this.uniqueIdClickListener = uniqueIdClickListener;
    }

    public CharEditorFieldHorizontal(Context context) {
        this(context, null);
    }

    public CharEditorFieldHorizontal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initAttrs because the attribute helpers style the views bound in
     * initView; with null attrs the helpers stay null and onMeasure uses its default ratio.
     */
    public CharEditorFieldHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context, attrs);
    }

    public int getEditorType() {
        return editorType;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * The same content helper styles both the inline editor and the read-only text so switching
     * modes keeps their look consistent.
     */
    public final void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            labelAttrHelper = new LabelAttrHelper(context, attrs);
            contentAttrHelper = new ContentAttrHelper(context, attrs);
            labelAttrHelper.apply(tvLabel);
            contentAttrHelper.apply(metContent);
            contentAttrHelper.apply(tvContent);
        }
    }

    /**
     * Caps the label width as a share of the offered width before the normal measure pass, e.g.
     * 1000px offered and no configured ratio gives 0.4 * 1000 = 400px; content width is capped
     * only when a positive ratio is configured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        float labelRatio = labelAttrHelper != null && labelAttrHelper.getWidthRatio() > 0
                ? labelAttrHelper.getWidthRatio() : 0.4f;
        tvLabel.setMaxWidth((int) (widthSize * labelRatio));

        if (contentAttrHelper != null && contentAttrHelper.getWidthRatio() > 0) {
            float contentRatio = contentAttrHelper.getWidthRatio();
            tvContent.setMaxWidth((int) (widthSize * contentRatio));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.m18base_view_char_editor_field_horizontal, this, true);
        ButterKnife.bind(this, view);

        tvLabel.setMovementMethod(new ClickMovementMethod(this, tvLabel));
        tvContent.setMovementMethod(new ClickMovementMethod(this, tvContent));
        // At this point fieldRight still holds its NORMAL default, so the inline editor shows and
        // tvContent is hidden, matching the default editorType 1.
        metContent.setVisibility(fieldRight == FieldRight.NORMAL ? VISIBLE : GONE);
        metContent.setSingleLine(true);
        tvContent.setVisibility(fieldRight == FieldRight.NORMAL ? GONE : VISIBLE);
        touch.setVisibility(GONE);
        metContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (upperCase) {
                    // Re-set the text in upper case without triggering this watcher again
                    metContent.removeTextChangedListener(this);
                    metContent.setText(s.toString().toUpperCase());
                    // Puts the cursor just after the characters that were inserted, e.g. typing
                    // one letter at index 3 leaves the cursor at 4.
                    metContent.setSelection(start + count);
                    metContent.addTextChangedListener(this);
                }
                // With maxLength 0 value is not refreshed, yet the listener below still fires with
                // the previous value.
                if (maxLength != 0) {
                    value = String.valueOf(metContent.getText());
                }
                // setValue nulls this listener while it writes into metContent, so only input
                // arriving outside setValue is reported here.
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(value);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        touch.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!uniqueId) {
                    if (fieldRight == FieldRight.NORMAL) {
                        showEditDialog();
                    }
                } else {
                    if (uniqueIdClickListener != null) {
                        uniqueIdClickListener.onClick();
                    }
                }
            }
        });

        // Mirrors the overlay handler, so tapping the label opens the dialog even in inline mode
        // when the field is NORMAL.
        tvLabel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!uniqueId) {
                    if (fieldRight == FieldRight.NORMAL) {
                        showEditDialog();
                    }
                } else {
                    if (uniqueIdClickListener != null) {
                        uniqueIdClickListener.onClick();
                    }
                }

            }
        });
        ivTips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the view's context to be an AppCompatActivity, otherwise
                // tapping the tips icon throws ClassCastException; the usage id built from the
                // current time differs on each tap.
                new MaterialIntroView.Builder((AppCompatActivity) context)
                        .setUsageId(String.valueOf(System.currentTimeMillis()))
                        .setFocusGravity(FocusGravity.CENTER)
                        .setFocusType(Focus.MINIMUM)
                        .setDelayMillis(200)
                        .enableFadeAnimation(false)
                        .enableIcon(false)
                        .enableDotAnimation(true)
                        .setInfoText(note)
                        .setTarget(ivTips)
                        .show();
            }
        });
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * Builds the dialog prefilled from the displayed text (the masked form when CENSORED), forces
     * capital-letter input, selects all so typing replaces it, and mirrors maxLength as a length
     * filter; nothing is written back until the user confirms.
     */
    public final void showEditDialog() {
        MaterialDialog customDialog = new DialogBuilder()
                .customView(R.layout.m18base_dialog_modify_char, true)
                .positiveButton(R.string.m18base_btn_confirm, customDialog1 -> onConfirmDialog(customDialog1))
                .negativeButton(R.string.m18base_btn_cancel, customDialog1 -> onCancelDialog(customDialog1))
                .build(getContext());


        View view = DialogUtils.getCustomView(customDialog);
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setVisibility(GONE);
        AppCompatTextView tvLabel_ = view.findViewById(R.id.tv_label);
        tvLabel_.setText(tvLabel.getText());
        EditText editText = view.findViewById(R.id.et_content);
        KeyboardUtil.show(getContext(), editText);
        editText.setText(tvContent.getText());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.clearFocus();
        editText.requestFocus();
        editText.selectAll();
        if (maxLength == -1) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9999)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        customDialog.show();
    }

    /**
     * setValue suppresses textChangeListener, so the listener is called explicitly here with the
     * normalised value, e.g. upper-cased when upperCase is on.
     */
    private void onConfirmDialog(MaterialDialog customDialog) {
        View view = DialogUtils.getCustomView(customDialog);
        EditText editText = view.findViewById(R.id.et_content);
        setValue(editText.getText().toString());
        if (textChangeListener != null) {
            textChangeListener.onTextChange(value);
        }
        KeyboardUtil.hide(getContext(), customDialog.getView());
    }

    /**
     * Leaves value untouched; only the keyboard is dismissed.
     */
    private void onCancelDialog(MaterialDialog customDialog) {
        KeyboardUtil.hide(getContext(), customDialog.getView());
    }

    /**
     * Returns the displayed text, which is masked for CENSORED, unlike getValue which returns the
     * stored value.
     */
    public CharSequence getText() {
        return tvContent.getText();
    }

    /**
     * Affects only the tap overlay; the label click handler and the inline editor stay active.
     */
    public void setEditEnable(boolean enable) {
        touch.setEnabled(enable);
    }

    public void setEditVisibility(boolean enable) {
        touch.setVisibility(enable ? VISIBLE : GONE);
    }


    /**
     * Swaps which content view is visible, then re-applies value so the newly shown view holds the
     * current text.
     */
    public void setEditorType(int editorType) {
        this.editorType = editorType;
        if (editorType == 1) {
            metContent.setSingleLine(true);
            metContent.setVisibility(fieldRight == FieldRight.NORMAL ? VISIBLE : GONE);
            tvContent.setVisibility(fieldRight == FieldRight.NORMAL ? GONE : VISIBLE);
            touch.setVisibility(GONE);
        } else {
            metContent.setSingleLine(false);
            metContent.setVisibility(GONE);
            tvContent.setVisibility(VISIBLE);
            touch.setVisibility(fieldRight == FieldRight.NORMAL ? VISIBLE : GONE);
        }
        setValue(value);
    }

    /**
     * NORMAL restores visibility and background but not textColor, so grey from an earlier
     * READ_ONLY call stays. HIDDEN and CENSORED both hide the whole view; setValue still masks the
     * text for CENSORED. The final setValue re-renders value under the new right.
     */
    public void setFieldRight(@NonNull FieldRight fieldRight) {
        this.fieldRight = fieldRight;
        switch (fieldRight) {
            case NORMAL:
                metContent.setVisibility(editorType == 1 ? VISIBLE : GONE);
                tvContent.setVisibility(editorType == 2 ? VISIBLE : GONE);
                touch.setVisibility(editorType == 2 ? VISIBLE : GONE);
                touch.setEnabled(true);
                setBackgroundColor(getContext().getResources().getColor(R.color.white));
                setVisibility(VISIBLE);
                break;
            case READ_ONLY:
                metContent.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
                touch.setVisibility(editorType == 2 ? VISIBLE : GONE);
                textColor = "#a6a6a6";
                tvContent.setTextColor(Color.parseColor(textColor));
                tvLabel.setTextColor(Color.parseColor(textColor));
                tvLabel.setText(label);
                setVisibility(VISIBLE);
                break;
            case HIDDEN:
                setVisibility(GONE);
                break;
            case CENSORED:
                setVisibility(GONE);
                break;
            default:
                break;
        }
        setValue(value);
    }

    public void setLabel(@StringRes int resId) {
        setLabel(getContext().getString(resId));
    }

    public void setLabel(String label) {
        this.label = label;
        tvLabel.setText(label);
    }

    public void setLabelShow(boolean show) {
        tvLabel.setVisibility(show ? INVISIBLE : VISIBLE);
    }

    public void setLabelSize(float textSize) {
        tvLabel.setTextSize(textSize);
    }

    /**
     * Applies only to the inline editor; the dialog reads maxLength again when it opens, so the
     * limit reaches both paths.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (maxLength == -1) {
            metContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9999)});
        } else {
            metContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRequire(boolean require) {
        ivRequire.setVisibility(require ? VISIBLE : GONE);
    }

    /**
     * The hint is set only when showType is true; passing false hides the arrow but keeps any hint
     * set earlier.
     */
    public void setShowType(boolean showType) {
        this.showType = showType;
        if (showType) {
            ivArrow.setVisibility(VISIBLE);
            tvContent.setHint(R.string.m18base_search_label_tip);
            metContent.setHint(R.string.m18base_search_label_tip);
        } else {
            ivArrow.setVisibility(GONE);
        }
    }

    public void setTipsShow(boolean show) {
        ivTips.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Takes effect on later input and the next setValue; the current value is not converted here.
     */
    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
    }

    public void setValue(@StringRes int resId) {
        setValue(getContext().getString(resId));
    }

    /**
     * Normalises the value first, e.g. null becomes "" and, with upperCase on, "ab1" becomes
     * "AB1", then writes it to both content views.
     */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
        if (upperCase) {
            this.value = this.value.toUpperCase(Locale.ENGLISH);
        }
        tvContent.setTextColor(Color.parseColor(textColor));
        tvContent.setText(fieldRight == FieldRight.CENSORED ? FieldFormatter.mask(this.value) : this.value);
        // Resets any horizontal scroll left from a previously longer value.
        tvContent.scrollTo(0, 0);
        // Detach the listener so that setting the text programmatically is not reported as a change
        TextChangeListener temp = textChangeListener;
        textChangeListener = null;
        // The watcher still runs on this setText and reloads value from the editor's text, which
        // equals this.value, but with the listener detached nothing is reported.
        metContent.setText(this.value);
        textChangeListener = temp;
    }

    /**
     * Only stored; the colour reaches tvContent on the next setValue, and the string must be
     * parseable by Color.parseColor.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setUniqueId(boolean uniqueId) {
        this.uniqueId = uniqueId;
    }

}
