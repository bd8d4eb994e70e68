/*
 * List adapter for monitored workflow records. Module name, document code and creator are always
 * set. Summary, description and status each appear only when they have content. Every optional
 * view gets its visibility set on both branches, so a recycled row never keeps a previous row's
 * state.
 */
package com.zaldator.m18workflow.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.view.tagview.TagView;
import com.zaldator.m18mobile.WorkflowHelper;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.Monitor;

import java.util.List;

public class MonitorAdapter extends BaseAdapter<Monitor, BaseViewHolder> {
    public MonitorAdapter(@Nullable List<Monitor> data) {
        super(R.layout.m18workflow_adapter_monitor, data);
    }


    @Override
    public void convert(BaseViewHolder helper, Monitor item) {
        helper.setText(R.id.tv_module_name, item.getModuleName())
                .setText(R.id.tv_document_no, item.getDocumentCode())
                .setText(R.id.tv_user_name, item.getCreateUserDesc());

        final TextView tvSummary = (TextView) helper.getView(R.id.tv_case_summary);
        // An empty summary hides the view rather than leaving a blank line.
        if (item.getSummary().isEmpty()) {
            tvSummary.setVisibility(View.GONE);
        } else {
            tvSummary.setText(item.getSummary());
            tvSummary.setVisibility(View.VISIBLE);
        }

        final TextView tvDesc = (TextView) helper.getView(R.id.tv_case_desc);
        if (item.getDesc().isEmpty()) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(item.getDesc());
            tvDesc.setVisibility(View.VISIBLE);
        }

        final TagView tagStatus = helper.getView(R.id.tag_status);
        // Status is tested with TextUtils.isEmpty, so null and empty both hide the tag; otherwise
        // WorkflowHelper turns the status into display text.
        if (TextUtils.isEmpty(item.getStatus())) {
            tagStatus.setVisibility(View.GONE);
        } else {
            tagStatus.setVisibility(View.VISIBLE);
            tagStatus.setTextContent(WorkflowHelper.getWorkflowStatusText(mContext, item.getStatus()));
        }
    }
}
