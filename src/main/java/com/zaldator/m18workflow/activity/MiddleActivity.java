/*
 * Opens a workflow detail fragment for an instance described in the incoming bundle. initData
 * copies the instance id, module, document id and type into public fields. initView then builds
 * the presenter from those fields, so initData must run first.
 */
package com.zaldator.m18workflow.activity;

import android.os.Bundle;

import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.WorkflowActionPresenter;
import com.zaldator.m18workflow.fragment.WorkflowDetailFragment;

public class MiddleActivity extends M18Activity {

    public long instanceId;
    public long documentId;
    public String module;
    public int type;

    @Override
    public void initData(Bundle savedInstanceState) {
        // With a null or empty bundle the fields keep their defaults: zero ids, a null module and
        // type 0.
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            instanceId = savedInstanceState.getLong("InstanceId");
            module = savedInstanceState.getString("Module");
            documentId = savedInstanceState.getLong("DocumentId");
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void initView() {
        final WorkflowDetailFragment workflowDetailFragment = new WorkflowDetailFragment();
        // Type 0 passes true to the presenter and any other type passes false; the other arguments
        // are the same in both branches.
        workflowDetailFragment.setPresenter(type == 0 ? new WorkflowActionPresenter(workflowDetailFragment, instanceId, true, module, documentId) :
                new WorkflowActionPresenter(workflowDetailFragment, instanceId, false, module, documentId));
        addFragment(workflowDetailFragment);
    }

    @Override
    public void bindConfig() {

    }
}
