/*
 * Lists the charges held by the screen's shared SalesOrderEditHelper as tappable text rows, and
 * edits one charge's amount at a time through a dialog. The presenter and moduleContext must be
 * set before the view is created. onCreateView wires the add button to the presenter, and refresh
 * reads the helper through moduleContext. refresh may be called at any time: it does nothing until
 * the view exists, then rebuilds every row from scratch. A typed amount goes to the presenter as
 * raw text, and the presenter parses it and updates totals.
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

import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderCharge;
import com.zaldator.m18mobile.SOChargePresenter;
import com.zaldator.m18mobile.SalesOrderEditHelper;

/** The order's discounts and charges, with a button that adds discount accounts; a tapped row takes a new amount. */
public class SOChargeFragment extends Fragment {
  public SOChargePresenter presenter;
  public TransactionFragment moduleContext;
  private LinearLayout lines;

  public void setPresenter(SOChargePresenter presenter) {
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
    lines = view.findViewById(R.id.ll_lines);
    view.findViewById(R.id.btn_add).setOnClickListener(v -> presenter.openDiscountLookup());
    refresh();
    return view;
  }

  public void refresh() {
    // lines is null until onCreateView, so a refresh that comes earlier is dropped; onCreateView
    // then calls refresh itself once the container exists.
    if (lines == null) {
      return;
    }
    // Clearing first keeps exactly one row per charge; without it, each refresh would append a
    // duplicate set of rows.
    lines.removeAllViews();
    for (SalesOrderCharge charge : moduleContext.getModule(SalesOrderEditHelper.class).getCharges()) {
      TextView row = new TextView(getContext());
      row.setText(charge.getDesc() + "  " + charge.getAmt());
      row.setPadding(0, 16, 0, 16);
      // The lambda captures this iteration's charge, so each row edits its own charge.
      row.setOnClickListener(v -> editAmount(charge));
      lines.addView(row);
    }
  }

  /** The charge's amount, typed in; the order's total follows. */
  private void editAmount(SalesOrderCharge charge) {
    EditText input = new EditText(getContext());
    input.setId(R.id.m18erptrdg_value);
    // The signed flag lets a minus sign be typed, so a charge can go negative; the quantity dialog
    // of the lines tab leaves this flag out.
    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    input.setText(String.valueOf(charge.getAmt()));
    new AlertDialog.Builder(requireContext()).setTitle(charge.getDesc()).setView(input)
        .setPositiveButton(R.string.m18base_btn_confirm, (d, w) -> presenter.updateChargeAmount(charge, input.getText().toString()))
        .setNegativeButton(R.string.m18base_btn_cancel, null).show();
  }
}
