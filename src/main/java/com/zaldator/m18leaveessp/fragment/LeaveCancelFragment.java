/*
 * Shows one leave application's details for cancellation and lets the user choose which of its
 * dated lines to cancel, each with an optional rich-text reason. initViews wires the listeners and
 * creates the footer adapter, then calls bindData, which reads every label, field right and value
 * from the presenter, so setPresenter must run before the views are initialized. Editing a reason
 * opens RichEditorActivity, and the edited HTML comes back through an EventBus event that is
 * matched by field name and stored in the presenter by row position. The cancel button hands off
 * to the presenter, which reports back through onSaveResult, and a confirmed success relaunches
 * the host activity.
 */
package com.zaldator.m18leaveessp.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal;
import com.zaldator.m18base.custom.richEditor.RichEditorActivity;
import com.zaldator.m18base.model.essp.SaveResult;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.LeaveCancelFooterAdapter;
import com.zaldator.m18leaveessp.model.LeaveCancelFooter;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FieldRightResolver;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.LeaveCancelPresenter;
import com.zaldator.m18mobile.LeaveCancelView;
import com.zaldator.m18mobile.M18FragmentBase;
import com.zaldator.m18mobile.RichEditorResultEvent;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveCancelFragment extends M18FragmentBase implements LeaveCancelView {

  @BindView(4549) public TextView tvDateFrom;
  @BindView(4550) public TextView tvDateTo;
  @BindView(3772) public CharTextFieldHorizontal ctvLeaveType;
  @BindView(3777) public CharTextFieldHorizontal ctvTtlDays;
  @BindView(3756) public CharTextFieldHorizontal ctvApplicationCode;
  @BindView(4359) public RecyclerView rvCancelFooter;
  @BindView(4599) public TextView tvSelectAll;
  @BindView(4600) public TextView tvSelectAllNot;
  @BindView(3672) public Button btnCancelLeave;
  @BindView(4000) public ImageView ivBack;
  @BindView(4615) public TextView tvTitle;

  /**
   * Supplies all displayed data and performs selection, reason saving and the cancel request; it
   * is injected through setPresenter, not created here.
   */
  public LeaveCancelPresenter presenter;
  /**
   * Created in initViews, and bindData fills it with the presenter's footer list, so it must exist
   * before bindData runs.
   */
  public LeaveCancelFooterAdapter adapter;

  private void onSaveConfirmed(SaveResult result, DialogInterface dialogResult) {
    restartOnSuccess(result.isSubmitSucceed());
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * A click on a child view inside a row opens the reason editor for that row's footer.
   */
  private void onFooterChildClick(BaseQuickAdapter adapter, View view, int position) {
    openCancelReasonEditor(position, this.adapter.getItem(position));
  }

  /**
   * The two labels act as a toggle that shows the current state. Tapping the "select all" label,
   * which is visible while everything is selected, clears the selection and swaps to the other
   * label, and the reverse holds for the other label.
   */
  private void onSelectAllClick(View view) {
    deselectAll();
  }

  private void onDeselectAllClick(View view) {
    selectAll();
  }

  private void onCancelLeaveClick(View view) {
    doCancelLeave();
  }

  /**
   * The label swap and the presenter update happen together, then notifyDataSetChanged redraws
   * every row, because the presenter changes all footers at once.
   */
  public final void deselectAll() {
    tvSelectAll.setVisibility(View.GONE);
    tvSelectAllNot.setVisibility(View.VISIBLE);
    presenter.deselectAllFooters();
    adapter.notifyDataSetChanged();
  }

  public final void selectAll() {
    tvSelectAll.setVisibility(View.VISIBLE);
    tvSelectAllNot.setVisibility(View.GONE);
    presenter.selectAllFooters();
    adapter.notifyDataSetChanged();
  }

  public void setPresenter(LeaveCancelPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public int getLayoutId() {
    return R.layout.m18leaveessp_fragment_leave_cancel;
  }

  /**
   * position goes out with the editor request so that the result can be applied to the same row. A
   * null footer opens nothing.
   */
  public final void openCancelReasonEditor(int position, LeaveCancelFooter footer) {
    if (footer == null) return;

    String reason = footer.getCancelReason();

    Intent intent = new Intent(getContext(), RichEditorActivity.class);
    Bundle bundle = new Bundle();
    // onSavedHtmlEvent checks for this field name, so the two places must change together.
    bundle.putString("fieldName", "cancelt.cancelReason");
    bundle.putString("title", getString(R.string.m18leaveessp_cancel_reason));
    bundle.putInt("position", position);
    // html is added only when a reason exists, so a null or empty reason opens the editor blank.
    if (!TextUtils.isEmpty(reason)) {
      bundle.putString("html", reason);
    }
    intent.putExtras(bundle);
    // requireNonNull makes a detached fragment throw NullPointerException here rather than later.
    Objects.requireNonNull(getHostActivity()).startActivity(intent);
  }

  /**
   * A failed save only shows a snackbar with the message. A successful save shows a dialog, and
   * its confirm button checks the separate submit flag before restarting.
   */
  @Override
  public void onSaveResult(SaveResult result) {
    if (result.isSaveSucceed()) {
      new DialogBuilder()
          .setTitle(R.string.m18base_message_save_success)
          .setMessage(result.getMessage())
          .setPositiveButton(R.string.m18base_btn_confirm, dialog -> onSaveConfirmed(result, dialog))
          .show(this);
    } else {
      showSnackBar(result.getMessage());
    }
  }

  /**
   * Field rights decide how each value appears. ctvTtlDays gets its hours or days label before its
   * value is set, and both date lines are greyed whatever their right.
   */
  public final void bindData() {
    ctvTtlDays.setLabel(presenter.isHourBased() ?
        R.string.m18leaveessp_applied_hours : R.string.m18leaveessp_applied_days);
    ctvApplicationCode.setFieldRight(presenter.getApplicationCodeRight());
    ctvLeaveType.setFieldRight(presenter.getLeaveTypeRight());
    ctvTtlDays.setFieldRight(presenter.getTtlDaysRight());
    ctvApplicationCode.setValue(presenter.getApplicationCode());
    ctvLeaveType.setValue(presenter.getLeaveTypeName());

    tvDateFrom.setTextColor(Color.parseColor("#a6a6a6"));
    tvDateTo.setTextColor(Color.parseColor("#a6a6a6"));

    // NORMAL and READ_ONLY show the raw start date, and CENSORED masks it with FieldFormatter
    // first. HIDDEN uses INVISIBLE rather than GONE, so the view keeps its space. Any other right
    // leaves the text as it was.
    switch (presenter.getStartDateRight()) {
      case NORMAL:
      case READ_ONLY:
        tvDateFrom.setText(getString(R.string.m18leaveessp_value_from, presenter.getStartDate()));
        break;
      case CENSORED:
        tvDateFrom.setText(getString(R.string.m18leaveessp_value_from,
            FieldFormatter.mask(presenter.getStartDate())));
        break;
      case HIDDEN:
        tvDateFrom.setVisibility(View.INVISIBLE);
        break;
    }
    switch (presenter.getEndDateRight()) {
      case NORMAL:
      case READ_ONLY:
        tvDateTo.setText(getString(R.string.m18leaveessp_value_to, presenter.getEndDate()));
        break;
      case CENSORED:
        tvDateTo.setText(getString(R.string.m18leaveessp_value_to,
            FieldFormatter.mask(presenter.getEndDate())));
        break;
      case HIDDEN:
        tvDateTo.setVisibility(View.INVISIBLE);
        break;
    }
    ctvTtlDays.setValue(presenter.getTtlDays());

    // setNewData replaces the rows, so calling bindData again reloads the whole footer list.
    adapter.setNewData(presenter.getCancelFooters());
  }

  @Override
  public void initViews() {
    ivBack.setOnClickListener(this::onBackClick);
    tvTitle.setText(getModuleName2());
    ctvApplicationCode.setLabel(R.string.m18leaveessp_leave_app_no);
    ctvLeaveType.setLabel(R.string.m18leaveessp_leave_type);
    rvCancelFooter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    adapter = new LeaveCancelFooterAdapter(getConfig2(FieldRightResolver.class), null, true);
    adapter.bindToRecyclerView(rvCancelFooter);
    rvCancelFooter.setAdapter(adapter);
    // The adapter is its own item-click listener, so row taps are handled inside it, while
    // child-view taps come back to this fragment.
    adapter.setOnItemClickListener(adapter);
    adapter.setOnItemChildClickListener(this::onFooterChildClick);

    tvSelectAll.setOnClickListener(this::onSelectAllClick);
    tvSelectAllNot.setOnClickListener(this::onDeselectAllClick);
    btnCancelLeave.setOnClickListener(this::onCancelLeaveClick);

    // Runs last because it needs the adapter created above.
    bindData();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSavedHtmlEvent(RichEditorResultEvent event) {
    // Results from other editor fields also reach this subscriber. Only results tagged with this
    // fragment's field name are saved, at the row position the event carries.
    if (event.getFieldName().equals("cancelt.cancelReason")) {
      presenter.saveCancelReason(event.getPosition(), event.getHtml());
    }
  }

  /**
   * The intent is built from the host activity's class before finish, and a fresh instance is then
   * started so the screen reloads after a submitted cancellation. Nothing happens when submission
   * failed.
   */
  public final void restartOnSuccess(boolean isSucceed) {
    if (isSucceed) {
      Intent intent = new Intent(getContext(), getHostActivity().getClass());
      getHostActivity().finish();
      startActivity(intent);
    }
  }

  @Override
  public LeaveCancelPresenter getPresenter() {
    return this.presenter;
  }

  public final void doCancelLeave() {
    presenter.cancelLeave();
  }
}
