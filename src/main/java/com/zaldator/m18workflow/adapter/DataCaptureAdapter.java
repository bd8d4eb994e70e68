/*
 * Binds data-capture records into rows with a status tag, a selection checkbox, action buttons and
 * an error area. Pass, reject, cancel and show are registered as child clicks, so a child click
 * listener set on the adapter receives them. The layout of a row depends on whether the record has
 * been actioned. Before that, pass and reject are shown and the third button reads cancel. After
 * it, only the third button is shown, labelled close, plus any recorded error. The checkbox writes
 * straight into the record's selected flag.
 */
package com.zaldator.m18workflow.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.view.tagview.TagView;
import com.zaldator.m18mobile.WorkflowHelper;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.DataCapture;

import java.util.List;

public class DataCaptureAdapter extends BaseQuickAdapter<DataCapture, BaseViewHolder> {

    public DataCaptureAdapter(@Nullable List<DataCapture> list) {
        super(R.layout.m18workflow_adapter_data_capture, list);
    }

    @Override
    public void convert(final BaseViewHolder helper, final DataCapture item) {
        helper.setText(R.id.tv_module_name, item.getModuleName())
                .setText(R.id.tv_document_no, item.getApvRecordCode())
                .setText(R.id.tv_case_desc, item.getDesc())
                .setText(R.id.tv_activity_name, item.getAtvtyName())
                .setText(R.id.tv_case_summary, item.getSummary())
                .setText(R.id.tv_user_name, item.getCreatorDesc())
                .addOnClickListener(R.id.tv_pass)
                .addOnClickListener(R.id.tv_reject)
                .addOnClickListener(R.id.tv_cancel)
                .addOnClickListener(R.id.show);

        final TagView tagLabel = (TagView) helper.getView(R.id.lv_status);
        tagLabel.setTextContent(WorkflowHelper.getWorkflowStatusText(mContext, item.getInsState()));

        final CheckBox selected = (CheckBox) helper.getView(R.id.cb_check);
        // The listener is replaced before setChecked, so the change fired on a recycled row
        // updates this item and not the one the row showed before.
        selected.setOnCheckedChangeListener((buttonView, isChecked) -> setCaptureSelected(item, buttonView, isChecked));
        selected.setChecked(item.isSelected());

        final TextView passTV = (TextView) helper.getView(R.id.tv_pass);
        final TextView rejectTV = (TextView) helper.getView(R.id.tv_reject);
        final TextView cancelTV = (TextView) helper.getView(R.id.tv_cancel);
        final TextView errorLabel = (TextView) helper.getView(R.id.tv_error_label);
        final TextView errorContent = (TextView) helper.getView(R.id.tv_error);
        // Both error views are hidden first on every bind, so a recycled row never keeps another
        // record's error.
        errorContent.setVisibility(View.GONE);
        errorLabel.setVisibility(View.GONE);

        if (item.isHasActioned()) {
            passTV.setVisibility(View.GONE);
            rejectTV.setVisibility(View.GONE);
            cancelTV.setText(R.string.m18base_btn_close);
            // The error appears only for an actioned record with non-empty text; null or empty
            // text leaves it hidden.
            if (!TextUtils.isEmpty(item.getActionError())) {
                errorLabel.setVisibility(View.VISIBLE);
                errorContent.setVisibility(View.VISIBLE);
                errorContent.setText(item.getActionError());
            }


        } else {
            // Visibility is set back explicitly, because a recycled row may have come from an
            // actioned record with these buttons hidden.
            passTV.setVisibility(View.VISIBLE);
            rejectTV.setVisibility(View.VISIBLE);
            cancelTV.setText(R.string.m18base_btn_cancel);
        }

    }

    /**
     * Stores the new checked state on the record only; no row is refreshed here.
     */
    public static void setCaptureSelected(DataCapture item, CompoundButton buttonView, boolean isChecked) {
        item.setSelected(isChecked);
    }
}
