/*
 * List adapter for the user's own workflows, with a check icon on each row, a select-all flag, and
 * three row buttons that report to a MyWorkflowView. The check state is stored on each MyWorkflow.
 * Tapping the icon flips it for that row, and setAllChecked sets it for every loaded row.
 * setNewData stamps the current allChecked value onto incoming data, so a newly loaded list
 * matches the select-all choice. Each button calls one listener method with the row's instance id.
 */
package com.zaldator.m18workflow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.custom.view.tagview.TagView;
import com.zaldator.m18mobile.CollectionUtils;
import com.zaldator.m18mobile.MyWorkflowView;
import com.zaldator.m18mobile.ThrottledClickListener;
import com.zaldator.m18mobile.WorkflowHelper;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.MyWorkflow;

import java.util.List;

public class MyWorkflowAdapter extends BaseAdapter<MyWorkflow, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Receives every row's button calls through this one listener.
     */
    public final MyWorkflowView listener;

    /**
     * Last select-all choice; it is applied to data given to setNewData and is not changed by
     * single-row toggles.
     */
    public boolean allChecked;

    public MyWorkflowAdapter(@Nullable List<MyWorkflow> data, MyWorkflowView listener) {
        super(R.layout.m18workflow_adapter_my_workflow, data);
        this.listener = listener;
    }

    @Override
    public void convert(final BaseViewHolder helper, final MyWorkflow item) {
        helper.setText(R.id.tv_module_name, item.getModuleName())
                .setText(R.id.tv_document_no, item.getDocumentCode())
                .setText(R.id.tv_activity_name, item.getActivityName())
                .setText(R.id.tv_user_name, item.getCreateUserDesc())
                .addOnClickListener(R.id.iv_check);

        final TextView tvSummary = (TextView) helper.getView(R.id.tv_case_summary);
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

        final TagView tagLabel = (TagView) helper.getView(R.id.tag_status);
        tagLabel.setTextContent(WorkflowHelper.getWorkflowStatusText(mContext, item.getStatus()));

        // The icon is redrawn from the stored check state on every bind, so flipping the flag and
        // notifying the row is enough to update it.
        final ImageView iconCheck = (ImageView) helper.getView(R.id.iv_check);
        if (item.isCheck()) {
            iconCheck.setImageResource(R.drawable.m18base_ic_check);
        } else {
            iconCheck.setImageResource(R.drawable.m18base_ic_check_no);
        }

        final TextView passTV = (TextView) helper.getView(R.id.tv_pass);
        final TextView rejectTV = (TextView) helper.getView(R.id.tv_reject);
        final TextView cancelTV = (TextView) helper.getView(R.id.tv_cancel);
        
        // Listeners are set again on each bind, so a recycled row reports the instance id of the
        // item it now shows. Pass calls onRecordRefresh, reject calls onRecordClosed, and cancel
        // calls onRecordOpened.
        passTV.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onRecordRefresh(item.getInstanceId());
            }
        });

        rejectTV.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onRecordClosed(item.getInstanceId());
            }
        });

        cancelTV.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.onRecordOpened(item.getInstanceId());
            }
        });
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        for (MyWorkflow workflow : getData()) {
            workflow.setCheck(allChecked);
        }
        // The whole list is refreshed because every row's icon may change.
        notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem gives null for a position outside the data, and the tap is then ignored.
        final MyWorkflow workflow = getItem(position);
        if (workflow != null) {
            // Flips one row and redraws only that row, leaving allChecked as it was. For example,
            // after select-all on ten rows and one tap, nine rows are checked while the flag still
            // reads true.
            workflow.setCheck(!workflow.isCheck());
            notifyItemChanged(position);
        }
    }

    @Override
    public void setNewData(@Nullable List<MyWorkflow> data) {
        // Null or empty data skips the stamping but is still passed to the base class.
        if (!CollectionUtils.isEmpty(data)) {
            for (MyWorkflow workflow : data) {
                workflow.setCheck(allChecked);
            }
        }
        super.setNewData(data);
    }
}
