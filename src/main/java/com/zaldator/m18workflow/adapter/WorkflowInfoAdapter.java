/*
 * A field is editable only when isEdit is true and its right equals FIELD_RIGHT_EDITABLE. That one
 * test decides the required marker, the long-press clear and which branch a tap takes. Edits go
 * back through the FormPresenter or open a screen through the FormView, and notifyFooterChanged
 * redraws the one changed row. release drops both references once the screen is gone.
 */
package com.zaldator.m18workflow.adapter;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18mobile.FormPresenter;
import com.zaldator.m18mobile.FormView;
import com.zaldator.m18workflow.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A workflow form's fields, a label and its shown value each. Tapping an editable field edits it
 * the way its kind needs (text, date, lookup, rich text, signature, image, file); a long press
 * clears it. Read-only images and files open.
 */
public class WorkflowInfoAdapter extends BaseAdapter<AppSettingFooter, BaseViewHolder> {
  /**
   * Not final, so release can drop them.
   */
  private FormPresenter presenter;
  private FormView view;

  public WorkflowInfoAdapter(@Nullable List<AppSettingFooter> data, FormPresenter presenter, FormView view) {
    super(R.layout.m18workflow_adapter_field, data);
    this.presenter = presenter;
    this.view = view;
    setOnItemClickListener((adapter, itemView, position) -> onFieldClicked(getItem(position)));
  }

  @Override
  protected void convert(BaseViewHolder helper, AppSettingFooter footer) {
    // A required field the user can't edit shows its plain label, without " *".
    String label = footer.getFieldLabel() + (footer.isFieldRequired() && isEditable(footer) ? " *" : "");
    // dDesc wins when it is non-empty. For example, value 42 with dDesc "Sales" shows "Sales", and
    // a null value with no dDesc shows an empty string.
    String shown = !TextUtils.isEmpty(footer.getdDesc()) ? footer.getdDesc()
        : footer.getFieldValue() == null ? "" : String.valueOf(footer.getFieldValue());
    helper.setText(R.id.tv_label, label).setText(R.id.tv_value, shown);
    // Set on every bind so a recycled row never clears an older footer; returning false lets a
    // read-only long press go unhandled.
    helper.itemView.setOnLongClickListener(v -> {
      if (!isEditable(footer)) return false;
      presenter.clearFieldValue(footer);
      return true;
    });
  }

  private static boolean isEditable(AppSettingFooter footer) {
    return footer.isEdit() && footer.getFieldRight() == AppSettingFooter.FIELD_RIGHT_EDITABLE;
  }

  private void onFieldClicked(AppSettingFooter footer) {
    String value = footer.getFieldValue() == null ? "" : String.valueOf(footer.getFieldValue());
    if (!isEditable(footer)) {
      if (footer.getItemType() == AppSettingFooter.IMAGE_FIELD && !value.isEmpty()) {
        view.showImgKeyPicture(value);
      } else if (footer.getItemType() == AppSettingFooter.FILE_FIELD && value.matches("\\d+")) {
        presenter.downloadFile(Long.parseLong(value));
      }
      return;
    }
    switch (footer.getItemType()) {
      case AppSettingFooter.IMAGE_FIELD:
        view.pickImage(footer);
        break;
      case AppSettingFooter.FILE_FIELD:
        view.pickFile(footer);
        break;
      case AppSettingFooter.HTML_AREA:
        view.openRichEditor(footer);
        break;
      case AppSettingFooter.SIGNATURE_VIEW:
        view.openSignature(footer);
        break;
      case AppSettingFooter.LOOK_UP:
        presenter.openLookup(footer);
        break;
      case AppSettingFooter.DATE_FIELD:
      case AppSettingFooter.DATE_FIELD_ALL:
        // The picker opens on today, not on the field's current date.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(view.getContext(), (picker, year, month, day) -> {
          // DatePickerDialog months run from 0, hence month + 1: month index 2 and day 5 give
          // "-03-05" after the zero-padded year. The same text is stored as both value and
          // description.
          String date = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day);
          presenter.setFooterValue(footer, date, date);
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        break;
      default:
        EditText input = new EditText(view.getContext());
        // A fixed id lets the EditText keep its text through a saved view state.
        input.setId(android.R.id.input);
        input.setText(value);
        new AlertDialog.Builder(view.getContext())
            .setTitle(footer.getFieldLabel())
            .setView(input)
            .setPositiveButton(R.string.m18base_btn_confirm, (dialog, which) ->
                presenter.setFooterValue(footer, input.getText().toString(), input.getText().toString()))
            .setNegativeButton(R.string.m18base_btn_cancel, null)
            .show();
    }
  }

  /** Shows the field's new value. */
  public void notifyFooterChanged(AppSettingFooter footer) {
    // A footer no longer in the list gives -1, and then nothing is redrawn.
    int position = getData().indexOf(footer);
    if (position >= 0) notifyItemChanged(position);
  }

  /** Lets go of the form's presenter and screen once the screen is gone. */
  public void release() {
    setOnItemClickListener(null);
    presenter = null;
    view = null;
  }
}
