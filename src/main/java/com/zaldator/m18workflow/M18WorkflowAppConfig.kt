/*
 * Adds two home-menu entries to ModuleConfigManager when registerModules runs. Each node is keyed
 * by a ModuleNode code and carries a name, an enabled icon, a disabled icon and the route path
 * opened on tap. The other AppConfig hooks do nothing for this module.
 */
package com.zaldator.m18workflow

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

/** Puts the workflow and data-capture modules on the home menu. */
class M18WorkflowAppConfig : AppConfig {
    override fun registerModules(mContext: Context) {
        ModuleConfigManager.add(
            ModuleConfigNode(ModuleNode.WORKFLOW.code).apply {
                nameRes = R.string.m18workflow_name_workflow
                iconRes = R.drawable.m18workflow_ic_module_workflow
                disabledIconRes = R.drawable.m18workflow_ic_module_workflow_disable
                // This string must equal the target activity's @Route path for a tap to reach that
                // screen.
                activityPath = "/m18workflow/WorkflowActivity"
            }
        )
        ModuleConfigManager.add(
            ModuleConfigNode(ModuleNode.DATA_CAPTURE.code).apply {
                nameRes = R.string.m18workflow_name_data_capture
                iconRes = R.drawable.m18workflow_ic_module_data_capture
                disabledIconRes = R.drawable.m18workflow_ic_module_data_capture_disable
                activityPath = "/m18workflow/DataCaptureActivity"
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
