/*
 * Fills the fragment's view fields by hand: the constructor looks up each id in the given root
 * view and stores the result in the matching public field of RosterMainFragment, so those views
 * are usable once it has run.
 */
package com.zaldator.m18roster.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zaldator.dropdownmenuview.DropDownMenuView;
import com.zaldator.m18base.custom.field.lookupField.LookupFieldHorizontal;
import com.zaldator.m18base.custom.field.timeField.TimeFieldHorizontal;
import com.zaldator.m18base.custom.view.SearchFilterView;
import butterknife.internal.Utils;
import com.zaldator.m18roster.R;

public class RosterMainFragment_ViewBinding implements Unbinder {
    public RosterMainFragment fragment;

    @UiThread
    public RosterMainFragment_ViewBinding(RosterMainFragment fragment, View source) {
        this.fragment = fragment;
        fragment.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        fragment.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The iv_add view is stored in ivArrow, the icon the fragment wires to its display-options
        // screen.
        fragment.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivArrow'", ImageView.class);
        fragment.rosterWorkGroup = Utils.findRequiredViewAsType(source, R.id.roster_work_group, "field 'rosterWorkGroup'", LookupFieldHorizontal.class);
        fragment.rosterWorksite = Utils.findRequiredViewAsType(source, R.id.roster_worksite, "field 'rosterWorksite'", LookupFieldHorizontal.class);
        fragment.dvFilter = Utils.findRequiredViewAsType(source, R.id.dv_filter, "field 'dvFilter'", DropDownMenuView.class);
        fragment.sfvSearch = Utils.findRequiredViewAsType(source, R.id.sfv_search, "field 'sfvSearch'", SearchFilterView.class);
        fragment.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        fragment.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        fragment.ldpStartDate = Utils.findRequiredViewAsType(source, R.id.ldp_start_date, "field 'ldpStartDate'", TimeFieldHorizontal.class);
        fragment.ldpEndDate = Utils.findRequiredViewAsType(source, R.id.ldp_end_date, "field 'ldpEndDate'", TimeFieldHorizontal.class);
        fragment.rosterArrange = Utils.findRequiredViewAsType(source, R.id.roster_arrange, "field 'rosterArrange'", RecyclerView.class);
        fragment.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", RecyclerView.class);
        fragment.finishSelection = Utils.findRequiredViewAsType(source, R.id.finish_selection, "field 'finishSelection'", TextView.class);
        fragment.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    }

    /**
     * Clears nothing, so the fragment keeps its view references after this call.
     */
    @Override
    public void unbind() {
    }
}
