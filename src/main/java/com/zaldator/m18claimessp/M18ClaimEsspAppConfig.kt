/*
 * Registers one module, the my-claim entry, with ModuleConfigManager under the ESSP employee
 * parent, giving its name and icon resources, the route path of the activity it opens and a check
 * for whether it is enabled; the other AppConfig callbacks do nothing here.
 */
package com.zaldator.m18claimessp

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode
import com.zaldator.m18mobile.MyClaimModuleChecker

class M18ClaimEsspAppConfig : AppConfig {
    override fun registerModules(mContext: Context) {
        ModuleConfigManager.add(
            ModuleConfigNode(ModuleNode.E_MY_CLAIM.code).apply {
                nameRes = R.string.m18claimessp_module_name_e_my_claim
                iconRes = R.drawable.m18claimessp_ic_module_my_claim
                disabledIconRes = R.drawable.m18claimessp_ic_module_my_claim_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                activityPath = "/m18claimessp/EMyClaimActivity"
                // Assigned as a lambda, so MyClaimModuleChecker is not queried during registration
                // itself, only when the stored action is invoked.
                enabledAction = { MyClaimModuleChecker.isEnabled() }
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
