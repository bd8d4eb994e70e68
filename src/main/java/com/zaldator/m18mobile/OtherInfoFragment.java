package com.zaldator.m18mobile;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.fragment.TransactionFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** An order's other header fields: a row each; a row opens its lookup or an editor. */
public class OtherInfoFragment extends Fragment implements SalesOrderFormHost {
  public SalesOrderFormHandler presenter;
  public TransactionFragment moduleContext;
  private LinearLayout fields;

  public void setPresenter(SalesOrderFormHandler presenter) {
    this.presenter = presenter;
  }

  public void setModuleContext(TransactionFragment moduleContext) {
    this.moduleContext = moduleContext;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18erptrdg_fragment_order_lines, container, false);
    view.findViewById(R.id.btn_add).setVisibility(View.GONE);
    fields = view.findViewById(R.id.ll_lines);
    refresh();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLookupSelected(LookupSelectedEvent event) {
    if (event.getRequestCode() == hashCode()) {
      presenter.onFieldChange(event);
    }
  }

  public void refresh() {
    if (fields == null) {
      return;
    }
    fields.removeAllViews();
    for (AppSettingFooter footer : presenter.getOrderModel().footerSettings) {
      TextView row = new TextView(getContext());
      Object value = TextUtils.isEmpty(footer.getdDesc()) ? footer.getFieldValue() : footer.getdDesc();
      row.setText(footer.getFieldLabel() + ": " + (value == null ? "" : value));
      row.setPadding(0, 16, 0, 16);
      row.setOnClickListener(v -> edit(footer));
      fields.addView(row);
    }
  }

  private void edit(AppSettingFooter footer) {
    if (!TextUtils.isEmpty(footer.getLookupType())) {
      presenter.openLookup(footer);
      return;
    }
    EditText input = new EditText(getContext());
    new AlertDialog.Builder(requireContext()).setTitle(footer.getFieldLabel()).setView(input)
        .setPositiveButton(R.string.m18base_btn_confirm, (d, w) -> {
          String text = input.getText().toString();
          presenter.onFooterValueChanged(footer, footer.getFieldName(), text, text);
          refresh();
        })
        .setNegativeButton(R.string.m18base_btn_cancel, null).show();
  }

  @Override
  public void refreshFooters() {
    moduleContext.refreshAll();
  }

  @Override
  public void refreshFooter(AppSettingFooter footer) {
    refresh();
  }

  @Override
  public void confirmCurrencyChange(LookupSelectedEvent event) {
    confirm(() -> presenter.onRefresh(event));
  }

  @Override
  public void confirmFlowTypeChange(LookupSelectedEvent event) {
    confirm(() -> presenter.onReset(event));
  }

  private void confirm(Runnable change) {
    new AlertDialog.Builder(requireContext()).setMessage(R.string.m18erptrdg_dialog_change_lines)
        .setPositiveButton(R.string.m18base_btn_confirm, (d, w) -> {
          change.run();
          moduleContext.refreshAll();
        })
        .setNegativeButton(R.string.m18base_btn_cancel, null).show();
  }

  @Override
  public void showLookup(FilterConfig config) {
    config.open(requireActivity(), hashCode());
  }

  @Override
  public <T> T getHelper(Class<T> type) {
    return moduleContext.getModule(type);
  }
}
