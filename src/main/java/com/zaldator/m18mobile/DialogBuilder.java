package com.zaldator.m18mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import kotlin.Unit;

/**
 * Builds and shows an AlertDialog. Texts given as resource ids are read when the dialog is
 * shown. Cancelable unless set otherwise.
 */
public class DialogBuilder {
  private String title;
  private String message;
  @StringRes private int messageRes;
  @StringRes private int positiveRes;
  private DialogAction positiveAction;
  @StringRes private int negativeRes;
  private DialogAction negativeAction;
  private boolean cancelable = true;
  private DialogInterface.OnCancelListener cancelListener;
  @StringRes private int titleRes;
  private String inputHint;
  private String inputPrefill;
  private int inputType;
  private boolean allowEmptyInput;
  private InputAction inputAction;

  /** What a dialog's positive button does with the text typed into its input. */
  public interface InputAction {
    void onInput(DialogInterface dialog, CharSequence input);
  }

  @LayoutRes private int customViewRes;
  private boolean customViewScrollable;
  private CustomViewAction customPositiveAction;
  private CustomViewAction customNegativeAction;

  /** What a button of a dialog with a custom view does; it gets the dialog. */
  public interface CustomViewAction {
    void onClick(MaterialDialog dialog);
  }

  public DialogBuilder setTitle(String title) {
    this.title = title;
    return this;
  }

  public DialogBuilder setTitle(@StringRes int titleRes) {
    this.titleRes = titleRes;
    return this;
  }

  public DialogBuilder setMessage(@StringRes int messageRes) {
    return setMessageRes(messageRes);
  }

  /**
   * An input field under the message; the positive button hands its text to the action (only
   * when it is not empty, unless allowEmpty).
   */
  public DialogBuilder setInput(String hint, String prefill, int inputType, boolean waitForPositiveButton,
      boolean allowEmpty, InputAction action) {
    this.inputHint = hint;
    this.inputPrefill = prefill;
    this.inputType = inputType;
    this.allowEmptyInput = allowEmpty;
    this.inputAction = action;
    return this;
  }

  public DialogBuilder setContent(String content) {
    return setMessage(content);
  }

  public DialogBuilder setMessage(String message) {
    this.message = message;
    return this;
  }

  public DialogBuilder setMessageRes(@StringRes int messageRes) {
    this.messageRes = messageRes;
    return this;
  }

  public DialogBuilder setPositiveButton(@StringRes int textRes) {
    return setPositiveButton(textRes, null);
  }

  public DialogBuilder setPositiveButton(@StringRes int textRes, DialogAction action) {
    this.positiveRes = textRes;
    this.positiveAction = action;
    return this;
  }

  public DialogBuilder setNegativeButton(@StringRes int textRes, DialogAction action) {
    this.negativeRes = textRes;
    this.negativeAction = action;
    return this;
  }

  /** A button that only closes the dialog. */
  public DialogBuilder setPositiveText(@StringRes int textRes) {
    return setPositiveButton(textRes, null);
  }

  public DialogBuilder setNegativeText(@StringRes int textRes) {
    return setNegativeButton(textRes, null);
  }

  public Dialog show(androidx.fragment.app.Fragment fragment) {
    return show(fragment.requireActivity());
  }

  public DialogBuilder setNegativeButton(@StringRes int textRes) {
    return setNegativeButton(textRes, null);
  }

  public DialogBuilder setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
    return this;
  }

  public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
    this.cancelListener = listener;
    return this;
  }

  public Dialog show(Activity activity) {
    Dialog dialog = create(activity);
    dialog.show();
    return dialog;
  }

  /** The dialog, not yet shown. */
  public Dialog create(Activity activity) {
    EditText input = new EditText(activity);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
        .setTitle(titleRes != 0 ? activity.getString(titleRes) : title)
        .setMessage(messageRes != 0 ? activity.getString(messageRes) : message)
        .setCancelable(cancelable)
        .setOnCancelListener(cancelListener);
    if (positiveRes != 0) {
      builder.setPositiveButton(positiveRes, (dialog, which) -> {
        if (positiveAction != null) positiveAction.onClick(dialog);
        if (inputAction != null) inputAction.onInput(dialog, input.getText());
      });
    }
    if (negativeRes != 0) {
      builder.setNegativeButton(negativeRes, (dialog, which) -> {
        if (negativeAction != null) negativeAction.onClick(dialog);
      });
    }
    if (inputAction == null) {
      return builder.create();
    }
    input.setId(android.R.id.input);
    input.setHint(inputHint);
    input.setText(inputPrefill);
    input.setInputType(inputType);
    AlertDialog dialog = builder.setView(input).create();
    dialog.setOnShowListener(shown -> {
      android.widget.Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
      positive.setEnabled(allowEmptyInput || input.length() > 0);
      input.addTextChangedListener(new android.text.TextWatcher() {
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        public void afterTextChanged(android.text.Editable text) {
          positive.setEnabled(allowEmptyInput || text.length() > 0);
        }
      });
    });
    return dialog;
  }

  /** A dialog built by build(Context) shows this layout between its title and buttons. */
  public DialogBuilder customView(@LayoutRes int layoutRes, boolean scrollable) {
    this.customViewRes = layoutRes;
    this.customViewScrollable = scrollable;
    return this;
  }

  public DialogBuilder positiveButton(@StringRes int textRes, CustomViewAction action) {
    this.positiveRes = textRes;
    this.customPositiveAction = action;
    return this;
  }

  public DialogBuilder negativeButton(@StringRes int textRes, CustomViewAction action) {
    this.negativeRes = textRes;
    this.customNegativeAction = action;
    return this;
  }

  /** The custom-view dialog, not yet shown; a button runs its action, then closes the dialog. */
  public MaterialDialog build(Context context) {
    MaterialDialog dialog = new MaterialDialog(context, ModalDialog.INSTANCE).cancelable(cancelable);
    DialogCustomViewExtKt.customView(dialog, customViewRes, null, customViewScrollable, false, false, true);
    if (positiveRes != 0) {
      dialog.positiveButton(positiveRes, null, d -> {
        if (customPositiveAction != null) customPositiveAction.onClick(d);
        return Unit.INSTANCE;
      });
    }
    if (negativeRes != 0) {
      dialog.negativeButton(negativeRes, null, d -> {
        if (customNegativeAction != null) customNegativeAction.onClick(d);
        return Unit.INSTANCE;
      });
    }
    return dialog;
  }
}
