/*
 * Shows one leave cancellation held by the presenter: its numbers, its leave type, its cancelled
 * days in a footer list and a call back button. The leave type line and the button each follow a
 * field right from the presenter. The call back action itself goes to the presenter.
 * showCallbackSuccess confirms success and closes the host activity.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.adapter.LeaveCancelFooterAdapter;
import com.zaldator.m18leaveessp.model.LeaveCancelMain;
import com.zaldator.m18mobile.DialogBuilder;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FieldRightResolver;
import com.zaldator.m18mobile.LeaveCancelDetailPresenter;
import com.zaldator.m18mobile.LeaveDetailPage;
import com.zaldator.m18mobile.M18FragmentBase;

/** A page of the leave records: a cancellation, its days and reasons; call back while it waits. */
public class LeaveCancelDetailFragment extends M18FragmentBase implements LeaveDetailPage {
    private LeaveCancelDetailPresenter presenter;

    public void setPresenter(LeaveCancelDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LeaveCancelDetailPresenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m18leaveessp_fragment_leave_cancel_detail;
    }

    @Override
    public void initViews() {
        View view = requireView();
        // The title joins the two numbers with two spaces, so cancellation "C1" and application
        // "A1" read "C1  A1".
        LeaveCancelMain main = presenter.getLeaveCancel().getOrderMain();
        ((TextView) view.findViewById(R.id.tv_title)).setText(main.getLeaveCancelNo() + "  " + main.getLeaveAppNo());
        TextView leaveType = view.findViewById(R.id.tv_leave_type);
        leaveType.setText(FieldFormatter.formatDesc(main.getLeaveTypeDesc(), main.getLeaveTypeCode()));
        // Only the HIDDEN right removes the line; any other right leaves it visible.
        leaveType.setVisibility(presenter.getLeaveTypeRight() == FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
        RecyclerView footers = view.findViewById(R.id.rv_cancel_footer);
        footers.setLayoutManager(new LinearLayoutManager(getContext()));
        // The footer rows come straight from the cancellation's order footer; the resolver and the
        // false flag are passed on as they are.
        LeaveCancelFooterAdapter adapter = new LeaveCancelFooterAdapter(getConfig2(FieldRightResolver.class),
                presenter.getLeaveCancel().getOrderFooter(), false);
        adapter.bindToRecyclerView(footers);
        View callBack = view.findViewById(R.id.btn_callback);
        // The same rule as the leave type applies: the button disappears only when the submit
        // right is HIDDEN.
        callBack.setVisibility(presenter.getSubmitRight() == FieldRight.HIDDEN ? View.GONE : View.VISIBLE);
        callBack.setOnClickListener(v -> presenter.callBack());
    }

    public void showCallbackSuccess() {
        // Confirming finishes the whole host activity, not just this page.
        new DialogBuilder()
                .setMessage(R.string.m18leaveessp_message_callback_successful)
                .setPositiveButton(R.string.m18base_btn_confirm, dialog -> requireActivity().finish())
                .show(this);
    }
}
