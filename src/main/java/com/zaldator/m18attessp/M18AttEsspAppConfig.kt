/*
 * Adds four attendance entries to the module menu when the app registers its modules. Each entry
 * is a ModuleConfigNode built by node() and handed to ModuleConfigManager: a code, a name
 * resource, shared icons, the ESSP employee parent and the route of the screen it opens. The other
 * lifecycle callbacks do nothing.
 */
package com.zaldator.m18attessp

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

/** The attendance modules of the menu: my and the managed attendance results, overtime, the roster. */
class M18AttEsspAppConfig : AppConfig {
    override fun registerModules(mContext: Context) {
        node("myAttResult", R.string.m18attessp_module_name_my_att_result, "/m18leaveessp/AttendanceActivity")
        node("mgtAttResult", R.string.m18attessp_module_name_mgt_att_result, "/m18leaveessp/ManAttendanceActivity")
        node("myOTApp", R.string.m18attessp_module_name_ot_app, "/m18attessp/OtAppActivity")
        node("roster", R.string.m18attessp_module_name_roster, "/m18roster/RosterActivity")
    }

    private fun node(code: String, name: Int, path: String) {
        ModuleConfigManager.add(
            ModuleConfigNode(code).apply {
                nameRes = name
                iconRes = R.drawable.m18attessp_ic_module
                disabledIconRes = R.drawable.m18attessp_ic_module_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                activityPath = path
            }
        )
    }

    /**
     * Does nothing: these modules are only registered in code.
     */
    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
