/*
 * Connects each @BindView field of LeaveAppFragment to its view in an inflated layout. The
 * constructor looks up each id under source and casts it to the field's type through Butter
 * Knife's Utils.findRequiredViewAsType, whose quoted field name appears in the error thrown when a
 * view is missing or of another type, so every id must exist in the layout when the constructor
 * runs. unbind only drops the reference to the fragment, and the fragment's fields keep their
 * views.
 */
package com.zaldator.m18leaveessp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.asiabasehk.mcalendarview.MaterialCalendarView;
import com.zaldator.m18base.custom.field.htmlField.HtmlField;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.view.VerticalSwipeRefreshLayout;
import com.zaldator.m18leaveessp.R;
import butterknife.internal.Utils;

public class LeaveAppFragment_ViewBinding implements Unbinder {

    /**
     * Set only by the constructor and cleared by unbind.
     */
    public LeaveAppFragment target;

    @UiThread
    public LeaveAppFragment_ViewBinding(LeaveAppFragment target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
        target.lookupLeaveType = Utils.findRequiredViewAsType(source, R.id.lookup_leave_type, "field 'lookupLeaveType'", LookupFieldHorizontal.class);
        target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", VerticalSwipeRefreshLayout.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MaterialCalendarView.class);
        target.hfLeaveReason = Utils.findRequiredViewAsType(source, R.id.hf_leave_reason, "field 'hfLeaveReason'", HtmlField.class);
        target.rvFile = Utils.findRequiredViewAsType(source, R.id.rv_file, "field 'rvFile'", RecyclerView.class);
        target.ivAddAttach = Utils.findRequiredViewAsType(source, R.id.iv_add_attach, "field 'ivAddAttach'", ImageView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.labelValue = Utils.findRequiredViewAsType(source, R.id.label_value, "field 'labelValue'", TextView.class);

    }

    @Override
    public void unbind() {
        target = null;
    }
}
