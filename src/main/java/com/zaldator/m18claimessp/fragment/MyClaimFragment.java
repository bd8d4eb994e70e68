/*
 * Shows the claim form and forwards every edit to MyClaimPresenterImpl, which holds the claim; the
 * fragment only draws what the presenter reports. On start it asks for an access check, and
 * onAccessChecked either closes the screen or loads the default currency and draws. Picked lookups
 * and saved attachments come back as EventBus events, and onSaveResult closes the screen only when
 * the submit succeeded.
 */
package com.zaldator.m18claimessp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.m18base.fragment.AttachFragment;
import com.zaldator.m18base.model.Attachment;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18claimessp.R;
import com.zaldator.m18mobile.AttachmentEditPresenter;
import com.zaldator.m18mobile.AttachmentSavedEvent;
import com.zaldator.m18mobile.BaseLookup;
import com.zaldator.m18mobile.BaseView2;
import com.zaldator.m18mobile.ClaimTypeEvent;
import com.zaldator.m18mobile.CurrencyEvent;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.MyClaimHost;
import com.zaldator.m18mobile.MyClaimPresenterImpl;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.function.Consumer;

import io.reactivex.disposables.Disposable;

/** The claim form: type, currency, amount, date, payment date, description, remarks, attachments. */
public class MyClaimFragment extends M18FragmentBase implements MyClaimHost {
  private static final int PICK_FILE = 1;
  private MyClaimPresenterImpl presenter;
  private View root;

  public void setPresenter(MyClaimPresenterImpl presenter) {
    this.presenter = presenter;
  }

  @Override
  public BaseView2 getPresenter() {
    return presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18claimessp_fragment_my_claim;
  }

  @Override
  public void initViews() {
    // Cached once; text, onText and applyRight all search from root, so they work only after this
    // line.
    root = getView();
    text(R.id.tv_title).setText(R.string.m18claimessp_module_name_e_my_claim);
    root.findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    root.findViewById(R.id.tv_claim_type).setOnClickListener(v -> presenter.openClaimTypeLookup());
    root.findViewById(R.id.tv_currency).setOnClickListener(v -> presenter.openCurrencyLookup());
    // Every keystroke updates the amount, so "12.5" sets 12.5 and an empty field sets 0. Text that
    // fails to parse falls to the catch below and also sets 0.
    onText(R.id.et_amount, value -> {
      try {
        presenter.setAmount(value.isEmpty() ? 0 : Double.parseDouble(value));
      } catch (NumberFormatException partial) {
        presenter.setAmount(0); // "." alone counts as no amount, like an empty field
      }
    });
    // The presenter sees the date only when the whole text has the 4-2-2 digit shape. While the
    // user types, the last matching value stays set, and clearing the field does not clear it.
    onText(R.id.et_date, value -> {
      if (value.matches("\\d{4}-\\d{2}-\\d{2}")) presenter.setDate(value);
    });
    onText(R.id.et_desc, presenter::setDescription);
    onText(R.id.et_remarks, presenter::setRemarks);
    // Opens the system picker for any openable file type; the result returns to onActivityResult
    // tagged PICK_FILE.
    root.findViewById(R.id.btn_add_attach).setOnClickListener(v -> startActivityForResult(
        new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE));
    root.findViewById(R.id.btn_submit).setOnClickListener(v -> presenter.submit());
    // Runs last, after all listeners are set; the form is drawn only when onAccessChecked answers.
    presenter.requestAccess();
  }

  private TextView text(int id) {
    return root.findViewById(id);
  }

  /**
   * Only afterTextChanged forwards, with the full text each time, so the setter receives partial
   * input too.
   */
  private void onText(int id, Consumer<String> setter) {
    ((EditText) root.findViewById(id)).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override public void afterTextChanged(Editable s) { setter.accept(s.toString()); }
    });
  }

  /** Hidden fields go, read-only ones are shown but not editable. */
  private void applyRight(int id, FieldRight right) {
    // Visibility and enabled state are both set on every refresh, so a field can change rights
    // between refreshes. CENSORED, like READ_ONLY, is shown but disabled.
    View field = root.findViewById(id);
    field.setVisibility(right == FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
    field.setEnabled(right == FieldRight.NORMAL);
  }

  @Override
  public void onAccessChecked(boolean enabled, String message) {
    // A refusal shows the server's message and closes the host activity; the return skips the
    // currency load and the draw.
    if (!enabled) {
      showToast(message);
      requireActivity().finish();
      return;
    }
    presenter.loadDefaultCurrency();
    refreshView();
  }

  @Override
  public void refreshView() {
    // Redraws everything from the presenter, so it can be called any number of times; the payment
    // date is shown but has no input here.
    text(R.id.tv_claim_type).setText(presenter.getClaimTypeText());
    text(R.id.tv_currency).setText(presenter.getCurrencyText());
    text(R.id.tv_payment_date).setText(presenter.getPaymentDate());
    applyRight(R.id.tv_claim_type, presenter.getClaimTypeRight());
    applyRight(R.id.tv_currency, presenter.getCurrencyRight());
    applyRight(R.id.et_amount, presenter.getAmountRight());
    applyRight(R.id.et_date, presenter.getDateRight());
    applyRight(R.id.tv_payment_date, presenter.getPaymentDateRight());
    applyRight(R.id.et_desc, presenter.getDescriptionRight());
    applyRight(R.id.et_remarks, presenter.getRemarksRight());
    LinearLayout list = root.findViewById(R.id.ll_attachments);
    // Rows are rebuilt from scratch, so old rows and their click handlers are dropped.
    list.removeAllViews();
    List<Attachment> attachments = presenter.getAttachments();
    for (int i = 0; i < attachments.size(); i++) {
      TextView row = new TextView(requireContext());
      row.setText(attachments.get(i).getDesc());
      row.setPadding(0, 16, 0, 16);
      // Copied into an effectively final local so each lambda keeps its own index; for example,
      // the third row opens attachment 2.
      int position = i;
      row.setOnClickListener(v -> presenter.openAttachment(position));
      list.addView(row);
    }
  }

  @Override
  public void showLookup(BaseLookup<?> lookup) {
    pushFragmentFromRequest(lookup);
  }

  @Subscribe
  public void onClaimType(ClaimTypeEvent event) {
    presenter.setClaimType(event);
  }

  @Subscribe
  public void onCurrency(CurrencyEvent event) {
    presenter.setCurrency(event);
  }

  @Subscribe
  public void onAttachmentSaved(AttachmentSavedEvent event) {
    // Every subscriber receives the event; the owner hash, the same hashCode() passed to
    // AttachmentEditPresenter in showAttachment, selects this fragment.
    if (event.getOwnerHash() == hashCode()) refreshView();
  }

  /** The picked file, uploaded at once; its details are then edited into the list. */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
      return;
    }
    Uri uri = data.getData();
    Attachment attachment = new Attachment();
    attachment.setFileUri(uri);
    attachment.setDesc(uri.getLastPathSegment());
    try (Cursor cursor = requireContext().getContentResolver().query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        attachment.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        attachment.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
      }
    }
    // The extension is the text after the last dot, so receipt.pdf gives pdf. With no dot,
    // lastIndexOf gives -1 and the whole name is used.
    attachment.setExtension(attachment.getDesc().substring(attachment.getDesc().lastIndexOf('.') + 1));
    presenter.uploadAttachment(attachment, false);
  }

  @Override
  public void showAttachment(List<Attachment> attachments, Attachment attachment) {
    AttachFragment fragment = new AttachFragment();
    // The editor gets attachment.clone() rather than the listed object, plus this fragment's
    // hashCode() to tag the AttachmentSavedEvent it sends back.
    fragment.setPresenter(new AttachmentEditPresenter(fragment, hashCode(), attachments, attachment.clone()));
    startFragment(fragment);
  }

  @Override
  public void onSaveResult(SaveResult result) {
    // Only submitSucceed closes the screen; a save without a submit keeps the form open and shows
    // the server's message.
    if (result.isSubmitSucceed()) {
      showToast(TextUtils.isEmpty(result.getMessage()) ? getString(R.string.m18claimessp_message_submitted) : result.getMessage());
      requireActivity().finish();
    } else {
      showToast(result.getMessage());
    }
  }

  @Override
  public void showError(String message) {
    showToast(message);
  }

  @Override
  public void showErrorRes(int resId) {
    showToast(resId);
  }

  @Override
  public void showLoading() {
    showLoadingDialog();
  }

  @Override
  public void showCancellableLoading(Disposable disposable) {
    showLoadingDialog(disposable);
  }

  @Override
  public void dismissLoading() {
    hideLoadingDialog();
  }
}
