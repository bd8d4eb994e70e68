/*
 * Builds the purchase order screen by hand and passes every action to a PurchaseOrderPresenter.
 * The presenter works on the shared PurchaseOrderModel and calls back through the
 * PurchaseOrderContract methods to redraw. When the view is created, the transaction setting of
 * the first cached business entity is fetched. Only after it arrives are the footers set up, a new
 * order created and the default template applied. Lookup, template and filter results come back as
 * EventBus events while the fragment is started.
 */
package com.zaldator.m18erptrdg.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.numEditorField.NumEditorFieldHorizontal;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18core.bean.BusinessEntity;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderCharge;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderFooter;
import com.zaldator.m18mobile.AmountFormatter;
import com.zaldator.m18mobile.AppCache;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.FilterConfig;
import com.zaldator.m18mobile.FilterEvent;
import com.zaldator.m18mobile.LifecycleBinder2;
import com.zaldator.m18mobile.LookupSelectedEvent;
import com.zaldator.m18mobile.PurchaseOrderContract;
import com.zaldator.m18mobile.PurchaseOrderModel;
import com.zaldator.m18mobile.PurchaseOrderPresenter;
import com.zaldator.m18mobile.SchedulerProvider3;
import com.zaldator.m18mobile.SettingsApi;
import com.zaldator.m18mobile.TemplateSearchLookup;
import com.zaldator.m18mobile.TemplateSelectedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/** The purchase order screen: vendor, contact person, template, rate, amount, lines and charges. */
public class PurchaseOrderFragment extends Fragment implements PurchaseOrderContract {
  /**
   * Created together with the fragment, so it exists before any view does. It gets this fragment
   * as its contract.
   */
  public final PurchaseOrderPresenter presenter = new PurchaseOrderPresenter(this);
  /**
   * The single model that getModel returns. The presenter and this view read and change the same
   * object.
   */
  private final PurchaseOrderModel model = new PurchaseOrderModel();
  /**
   * Set in onCreateView. updateHeader returns early while it is null; the other redraw methods
   * expect it to be set.
   */
  private View root;
  /**
   * The lifecycle binder that getLifecycleProvider returns and that the setting request is bound
   * to.
   */
  private final LifecycleBinder2 binder = LifecycleBinder2.from(this);

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the view itself.
    root = inflater.inflate(R.layout.m18erptrdg_fragment_purchase_order, container, false);
    ((TextView) root.findViewById(R.id.tv_title)).setText(getArguments() == null ? ""
        : getArguments().getString("moduleName", ""));
    root.findViewById(R.id.iv_back).setOnClickListener(v -> requireActivity().finish());
    root.findViewById(R.id.iv_save).setOnClickListener(v -> presenter.save());
    root.findViewById(R.id.iv_transaction_search).setOnClickListener(v -> presenter.showCodeLookup());
    root.findViewById(R.id.iv_delete).setOnClickListener(v -> presenter.delete());
    // Both add buttons open a multi-select lookup for the model's entity; the field name passed in
    // tells the two lookups apart.
    root.findViewById(R.id.btn_add).setOnClickListener(v -> openMultiLookup(R.string.m18erptrdg_label_product, "pot.proId", "pro"));
    root.findViewById(R.id.btn_add_discount).setOnClickListener(v ->
        openMultiLookup(R.string.m18erptrdg_label_discount_account, "podisc.accId", "account"));
    LookupFieldHorizontal vendor = root.findViewById(R.id.lf_vendor);
    vendor.setLabel(R.string.m18erptrdg_label_vendor);
    vendor.setOnLookupListener(v -> presenter.showVendorLookup());
    LookupFieldHorizontal person = root.findViewById(R.id.lf_person);
    person.setLabel(R.string.m18erptrdg_label_contact_person);
    person.setOnLookupListener(v -> presenter.showContactPersonLookup());
    LookupFieldHorizontal template = root.findViewById(R.id.lf_template);
    template.setLabel(R.string.m18erptrdg_label_template);
    template.setOnLookupListener(v -> presenter.showTemplateSelector());
    // Clearing the template field goes straight to the presenter.
    template.setOnClearClickListener(presenter::clearTemplate);
    NumEditorFieldHorizontal rate = root.findViewById(R.id.nef_rate);
    rate.setLabel(R.string.m18erptrdg_label_rate);
    // The rate takes up to four decimals, and each change is sent to the presenter as it is typed.
    rate.setDecimalLength(4);
    rate.setOnTextChangeListener(presenter::onRateInput);
    return root;
  }

  private void openMultiLookup(int label, String field, String lookupType) {
    // The entity id is read from the model at the moment of the tap. The trailing 0L is passed on
    // as it is.
    FilterConfig config = new FilterConfig(getString(label), field, lookupType, 0L);
    config.setBeId(model.getBeId());
    // Multi-select lets one lookup return several products or accounts at once.
    config.setMultiSelect(true);
    openLookup(config);
  }

  @Override
  @android.annotation.SuppressLint("CheckResult")
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // An empty cache gives entity 0. Otherwise the first cached entity is used: for example,
    // entities with ids 3 and 7 give 3.
    List<BusinessEntity> entities = AppCache.INSTANCE.getBusinessEntities();
    model.beId = entities.isEmpty() ? 0 : entities.get(0).getId();
    // Tied to the binder's lifecycle. The order below matters: setting and footers first, then the
    // new order and its default template, then one full redraw.
    SettingsApi.getTransactionSetting(presenter.getModuleName(), model.beId)
        .compose(getLifecycleProvider().bindToLifecycle())
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(setting -> {
          // The whole setting maps onto ModuleSetting. Its footers key is parsed on its own as a
          // list of AppSettingFooter.
          model.appSetting = setting.toJavaObject(ModuleSetting.class);
          model.setupFooters(JSON.parseArray(setting.getString("footers"), AppSettingFooter.class));
          presenter.createNewOrder();
          presenter.applyDefaultTemplate();
          refreshView();
        }, new ErrorConsumer() {
          @Override
          public void onError(Throwable throwable) {
            // A failed fetch only shows the message; no order is created and the screen stays
            // empty.
            showError(throwable.getMessage());
          }
        });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so events posted while the fragment is stopped
    // are not delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSelected(LookupSelectedEvent event) {
    // Lookups are opened with hashCode as their request code, so replies meant for other screens
    // are skipped. The header is redrawn after the presenter has taken the value.
    if (event.getRequestCode() == hashCode()) {
      presenter.onFieldLookup(event);
      updateHeader();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTemplateSelected(TemplateSelectedEvent event) {
    // Taken without any request-code check.
    presenter.onTemplateSelected(event);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFilterSelected(FilterEvent event) {
    // Also taken without a request-code check; the presenter decides what the filter change means.
    presenter.onLookupChanged(event);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T getModel(Class<T> type) {
    // Returns the one model whatever type is asked for. A caller that asks for a type other than
    // the model's gets a ClassCastException where it uses the result.
    return (T) model;
  }

  @Override
  public LifecycleBinder2 getLifecycleProvider() {
    return binder;
  }

  @Override
  public void openLookup(Object lookup) {
    // A FilterConfig opens with this fragment's hashCode so that onLookupSelected can match the
    // reply. A template lookup carries no code, and any other object is ignored.
    if (lookup instanceof FilterConfig) {
      ((FilterConfig) lookup).open(requireActivity(), hashCode());
    } else if (lookup instanceof TemplateSearchLookup) {
      ((TemplateSearchLookup) lookup).open(requireActivity());
    }
  }

  @Override
  public void updateHeader() {
    if (root == null) {
      return;
    }
    // The presenter's field rights are set again on every redraw.
    LookupFieldHorizontal vendor = root.findViewById(R.id.lf_vendor);
    vendor.setFieldRight(presenter.getHeaderFieldRight());
    // When no vendor has been picked yet, the field shows an empty value.
    LookupResult result = model.getVendorResult();
    vendor.setValue(result == null ? "" : result.getStDesc());
    LookupFieldHorizontal person = root.findViewById(R.id.lf_person);
    person.setFieldRight(presenter.getDetailFieldRight());
    // The contact person is read straight from the order, so the order and its main part have to
    // exist whenever the header is drawn.
    person.setValue(model.getOrder().getOrderMain().getManDesc());
    ((LookupFieldHorizontal) root.findViewById(R.id.lf_template)).setValue(presenter.getTemplate());
    ((TextView) root.findViewById(R.id.tv_code)).setText(presenter.getBusinessKey());
    // The amount is redrawn with the header, so a vendor or template change shows its total at
    // once.
    updateAmount();
  }

  @Override
  public void confirmVendorChange(LookupResult vendor) {
    // The vendor changes only on confirm. Cancel keeps the old vendor and leaves the header as it
    // is.
    new DialogBuilder().setMessageRes(R.string.m18erptrdg_dialog_change_vendor)
        .setPositiveButton(R.string.m18base_btn_confirm, d -> {
          presenter.onVendorSelected(vendor);
          updateHeader();
        })
        .setNegativeButton(R.string.m18base_btn_cancel).show(requireActivity());
  }

  @Override
  public void refreshView() {
    // reloadView and refreshView do the same full redraw: header first, then lines and charges.
    updateHeader();
    updateFooterList();
  }

  @Override
  public void reloadView() {
    refreshView();
  }

  @Override
  public void showAccessResult(boolean enabled, String message) {
    // An allowed access shows nothing; the message appears only when access is refused.
    if (!enabled) {
      showError(message);
    }
  }

  @Override
  public void updateAmount() {
    ((CharTextFieldHorizontal) root.findViewById(R.id.ctf_amount)).setValue(presenter.getAmountDisplay());
  }

  @Override
  public void updateTotal() {
    updateAmount();
  }

  @Override
  public void updateFooterList() {
    // Rebuilt from scratch on each call: all old rows are removed, then one text row is added for
    // each footer line and each charge.
    LinearLayout lines = root.findViewById(R.id.ll_lines);
    lines.removeAllViews();
    for (PurchaseOrderFooter footer : model.getFooterList()) {
      TextView row = new TextView(getContext());
      // Only up and amt go through formatRate with the model's decimal setting. The code,
      // description and qty are joined as their plain string forms.
      row.setText(footer.getProCode() + " " + footer.getProDesc() + "  " + footer.getQty() + " x "
          + AmountFormatter.formatRate(footer.getUp(), model.getDecimalSetting()) + " = "
          + AmountFormatter.formatRate(footer.getAmt(), model.getDecimalSetting()));
      lines.addView(row);
    }
    // Charges come after the product lines, in the model's order.
    for (PurchaseOrderCharge charge : model.getCharges()) {
      TextView row = new TextView(getContext());
      row.setText(charge.getDesc() + "  " + model.formatAmount(charge.getAmt()));
      // Only charge rows can be tapped; the padding gives them a larger touch area.
      row.setPadding(0, 16, 0, 16);
      row.setOnClickListener(v -> editChargeAmount(charge));
      lines.addView(row);
    }
    // The total is redrawn after the rows so that it matches them.
    updateAmount();
  }

  /** A charge's amount, typed in: the order's amount follows; what is no number is refused. */
  private void editChargeAmount(PurchaseOrderCharge charge) {
    EditText input = new EditText(getContext());
    input.setId(R.id.m18erptrdg_value);
    // Signed decimals are allowed, so a charge can be negative. The field starts with the current
    // amount as String.valueOf prints it, for example 5.0 for 5.
    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    input.setText(String.valueOf(charge.getAmt()));
    new AlertDialog.Builder(requireContext()).setTitle(charge.getDesc()).setView(input)
        .setPositiveButton(R.string.m18base_btn_confirm, (d, w) -> {
          try {
            // The text is trimmed before parsing. On success the model takes the amount and all
            // the rows and the total are rebuilt: for example, 12.5 sets the charge to 12.5. Empty
            // or non-numeric text shows the amount error and keeps the old value.
            model.updateChargeAmount(charge, Double.parseDouble(input.getText().toString().trim()));
            updateFooterList();
          } catch (NumberFormatException e) {
            showError(getString(R.string.m18erptrdg_error_amount));
          }
        })
        .setNegativeButton(R.string.m18base_btn_cancel, null).show();
  }

  @Override
  public void showMessage(String message) {
    // Every message, error or not, goes to the same dialog.
    showError(message);
  }

  @Override
  public void showLoading() {
    // showLoading and hideLoading only toggle the progress bar's visibility; they do not block
    // input.
    root.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
  }

  @Override
  public void hideLoading() {
    root.findViewById(R.id.pb_loading).setVisibility(View.GONE);
  }

  @Override
  public void showError(String message) {
    // Shows a one-button dialog on the activity, so the message stays until it is confirmed.
    new DialogBuilder().setMessage(message).setPositiveButton(R.string.m18base_btn_confirm).show(requireActivity());
  }
}
