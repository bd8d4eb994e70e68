package com.zaldator.m18workflow

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

/** Puts the workflow module on the home menu. */
class M18WorkflowAppConfig : AppConfig {
    override fun registerModules(mContext: Context) {
        ModuleConfigManager.add(
            ModuleConfigNode(ModuleNode.WORKFLOW.code).apply {
                nameRes = R.string.m18workflow_name_workflow
                iconRes = R.drawable.m18workflow_ic_module_workflow
                disabledIconRes = R.drawable.m18workflow_ic_module_workflow_disable
                activityPath = "/m18workflow/WorkflowActivity"
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
