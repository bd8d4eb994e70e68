/*
 * Does for the order's product lines what the charges tab does for charges: rows are rebuilt from
 * the shared SalesOrderEditHelper footers, and a tapped row opens a quantity dialog. Both
 * presenter and moduleContext must be set before the view is created. Unit price and amount are
 * formatted with the helper's decimal format. A typed quantity goes to the presenter as text, and
 * the presenter recomputes the line.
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
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderFooter;
import com.zaldator.m18mobile.AmountFormatter;
import com.zaldator.m18mobile.SOFooterPresenter;
import com.zaldator.m18mobile.SalesOrderEditHelper;

/** The order's lines, with a button that adds products; a tapped line takes a new quantity. */
public class SOFooterFragment extends Fragment {
  public SOFooterPresenter presenter;
  public TransactionFragment moduleContext;
  private LinearLayout lines;

  public void setPresenter(SOFooterPresenter presenter) {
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
    view.findViewById(R.id.btn_add).setOnClickListener(v -> presenter.openProductLookup());
    refresh();
    return view;
  }

  /** One row a line: code, description, quantity times unit price and its amount. */
  public void refresh() {
    // Null until onCreateView, which calls refresh once the container exists; calls before that
    // are ignored.
    if (lines == null) {
      return;
    }
    lines.removeAllViews();
    // The helper is fetched once and used both for the list and for the decimal format, so every
    // row is formatted the same way.
    SalesOrderEditHelper helper = moduleContext.getModule(SalesOrderEditHelper.class);
    for (SalesOrderFooter footer : helper.getFooters()) {
      TextView row = new TextView(getContext());
      // The quantity is printed as Java prints it, while unit price and amount pass through
      // formatRate. For example, a line A1 with quantity 2 and unit price 3.5 reads "A1 <desc>
      // <qty> x <price> = <amount>".
      row.setText(footer.getProCode() + " " + footer.getProDesc() + "  " + footer.getQty() + " x "
          + AmountFormatter.formatRate(footer.getUp(), helper.getDecimalFormat()) + " = "
          + AmountFormatter.formatRate(footer.getAmt(), helper.getDecimalFormat()));
      row.setOnClickListener(v -> editQty(footer));
      lines.addView(row);
    }
  }

  /** The line's quantity, typed in; its amount and the order's total follow. */
  private void editQty(SalesOrderFooter footer) {
    // When the helper reports items as not editable, a tap does nothing and no dialog opens.
    if (!moduleContext.getModule(SalesOrderEditHelper.class).isItemEditable()) {
      return;
    }
    EditText input = new EditText(getContext());
    input.setId(R.id.m18erptrdg_value);
    // Without the signed flag the keyboard offers no minus sign, unlike the charge dialog.
    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    input.setText(String.valueOf(footer.getQty()));
    new AlertDialog.Builder(requireContext()).setTitle(footer.getProCode() + " " + footer.getProDesc()).setView(input)
        .setPositiveButton(R.string.m18base_btn_confirm, (d, w) -> presenter.updateQty(footer, input.getText().toString()))
        .setNegativeButton(R.string.m18base_btn_cancel, null).show();
  }
}
