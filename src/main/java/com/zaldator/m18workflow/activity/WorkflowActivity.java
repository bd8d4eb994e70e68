/*
 * Entry screen that picks one workflow fragment based on what the incoming bundle holds. initData
 * checks, in order, for a workflow object, a monitor object, and a wfId with or without apvModule.
 * If none is present it falls back to the list. Each branch creates a fragment, attaches a
 * presenter built around it, and adds it. The first match wins, so a bundle with both workflow and
 * monitor opens the workflow's instance id.
 */
package com.zaldator.m18workflow.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.TitledPresenter;
import com.zaldator.m18mobile.WorkflowActionPresenter;
import com.zaldator.m18workflow.fragment.WorkflowDetailFragment;
import com.zaldator.m18workflow.fragment.WorkflowFragment;
import com.zaldator.m18workflow.model.Monitor;
import com.zaldator.m18workflow.model.MyWorkflow;

@Route(path = "/m18workflow/WorkflowActivity")
public class WorkflowActivity extends M18Activity {

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fallback is the four-letter text null, not a null reference.
        this.moduleName = savedInstanceState.getString("moduleName", "null");
        if (savedInstanceState.getParcelable("workflow") != null) {
            openWorkflowDetail(((MyWorkflow) savedInstanceState.getParcelable("workflow")).getInstanceId(), true);
        } else if (savedInstanceState.getParcelable("monitor") != null) {
            openWorkflowDetail(((Monitor) savedInstanceState.getParcelable("monitor")).getWorkflowId(), false);
        } else if (savedInstanceState.containsKey("wfId")) {
            // containsKey was already checked, so the 0 default applies only if the stored value
            // is not a long.
            long wfId = savedInstanceState.getLong("wfId", 0L);
            if (savedInstanceState.containsKey("apvModule")) {
                openApprovalDetail(wfId, savedInstanceState.getString("apvModule"));
            }else {
                openWorkflowDetail(wfId, true);
            }
        } else {
            openWorkflowList();
        }
    }

    @Override
    public void initView() {

    }

    public final void openWorkflowList() {
        WorkflowFragment workflowFragment = new WorkflowFragment();
        TitledPresenter titledPresenter = new TitledPresenter(workflowFragment);
        // The title comes from the launching intent, not from the bundle given to initData, and is
        // set only when the extra exists.
        if (getIntent().hasExtra("workflowKeywords")) {
            titledPresenter.setTitle(getIntent().getStringExtra("workflowKeywords"));
        }
        workflowFragment.setPresenter(titledPresenter);
        addFragment(workflowFragment);
    }

    public final void openWorkflowDetail(long instanceId, boolean isMine) {
        WorkflowDetailFragment workflowDetailFragment = new WorkflowDetailFragment();
        workflowDetailFragment.setPresenter(new WorkflowActionPresenter(workflowDetailFragment, instanceId, isMine));
        addFragment(workflowDetailFragment);
    }

    public final void openApprovalDetail(long instanceId, String module) {
        WorkflowDetailFragment workflowDetailFragment = new WorkflowDetailFragment();
        // An approval opened this way always passes true and a document id of 0.
        workflowDetailFragment.setPresenter(new WorkflowActionPresenter(workflowDetailFragment, instanceId, true, module, 0L));
        addFragment(workflowDetailFragment);
    }

    @Override
    public void bindConfig() {

    }

}
