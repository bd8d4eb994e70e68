/*
 * Registers the leave module's four menu entries with ModuleConfigManager. Each entry is a
 * ModuleConfigNode keyed by a module code, carrying its name, icon, greyed icon, parent node and
 * the route of the activity it opens. All four hang under the ESSP_EMPLOYEE node. The other
 * AppConfig callbacks do nothing.
 */
package com.zaldator.m18leaveessp

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

/** The leave modules of the menu: the leave application, the leave enquiry, my balance, the manager's enquiry. */
class M18LeaveEsspAppConfig : AppConfig {
    /**
     * Each entry is built with apply and handed to ModuleConfigManager.add, in the order written
     * here. Only the enquiry's code comes from ModuleNode; the other three codes are literal
     * strings.
     */
    override fun registerModules(mContext: Context) {
        ModuleConfigManager.add(
            ModuleConfigNode("myLeaveAppli").apply {
                nameRes = R.string.m18leaveessp_module_name_leave_app
                iconRes = R.drawable.m18leaveessp_ic_module_leave_app
                disabledIconRes = R.drawable.m18leaveessp_ic_module_leave_app_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                // activityPath equals the @Route path declared on LeaveAppActivity. The other
                // three entries likewise name the routes of LeaveEnquiryActivity,
                // LeaveBalanceActivity and ManLeaveEnquiryActivity.
                activityPath = "/m18leaveessp/LeaveAppActivity"
            }
        )
        ModuleConfigManager.add(
            ModuleConfigNode(ModuleNode.E_LEAVE_ENQUIRY.code).apply {
                nameRes = R.string.m18leaveessp_module_name_leave_enquiry
                iconRes = R.drawable.m18leaveessp_ic_module_leave_enquiry
                disabledIconRes = R.drawable.m18leaveessp_ic_module_leave_enquiry_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                activityPath = "/m18leaveessp/LeaveEnquiryActivity"
            }
        )
        ModuleConfigManager.add(
            ModuleConfigNode("myLeaveBalance").apply {
                nameRes = R.string.m18leaveessp_module_name_leave_balance
                // The balance entry and the manager's entry reuse the leave-enquiry icons rather
                // than having icons of their own.
                iconRes = R.drawable.m18leaveessp_ic_module_leave_enquiry
                disabledIconRes = R.drawable.m18leaveessp_ic_module_leave_enquiry_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                activityPath = "/m18leaveessp/LeaveBalanceActivity"
            }
        )
        ModuleConfigManager.add(
            ModuleConfigNode("mgtLeaveEnquiry").apply {
                nameRes = R.string.m18leaveessp_module_name_man_leave_enquiry
                iconRes = R.drawable.m18leaveessp_ic_module_leave_enquiry
                disabledIconRes = R.drawable.m18leaveessp_ic_module_leave_enquiry_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                activityPath = "/m18leaveessp/ManLeaveEnquiryActivity"
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
