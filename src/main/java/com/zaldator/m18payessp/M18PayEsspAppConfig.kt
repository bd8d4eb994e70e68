/*
 * Registers four employee self-service entries with ModuleConfigManager when registerModules runs.
 * Each entry sits under the ESSP_EMPLOYEE parent, uses one shared pair of icons, and carries the
 * route of its host activity. The other lifecycle hooks do nothing here.
 */
package com.zaldator.m18payessp

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

/**
 * The self-service modules that the server's settings open by URL scheme: payroll, the IR56B
 * form, the interview enquiry and the staff card. Each host also carries its route.
 */
class M18PayEsspAppConfig : AppConfig {
    override fun registerModules(mContext: Context) {
        // Each route string must equal the @Route path on its host activity, as PayrollActivity's
        // does.
        node("myPayrollEnquiry", R.string.m18payessp_title_payroll, "/m18payessp/PayrollActivity")
        node("myIR56BForm", R.string.m18hklawessp_title_ir56b, "/m18hklawessp/Ir56bFormActivity")
        node("myInterview", R.string.m18recruitessp_title_interview, "/m18recruitessp/InterviewEnquiryActivity")
        node("staffCard", R.string.m18core_title_staff_card, "/m18core/StaffCardActivity")
    }

    /**
     * code is the module key and name is a string resource id; every node gets the same enabled
     * and disabled icons and the same parent.
     */
    private fun node(code: String, name: Int, path: String) {
        ModuleConfigManager.add(
            ModuleConfigNode(code).apply {
                nameRes = name
                iconRes = R.drawable.m18payessp_ic_module
                disabledIconRes = R.drawable.m18payessp_ic_module_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                activityPath = path
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
