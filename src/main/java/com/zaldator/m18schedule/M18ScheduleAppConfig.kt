/*
 * Registers the schedule entry in the module configuration under the ESSP_EMPLOYEE node, with its
 * name, its normal and disabled icons, and the route path declared by ScheduleActivity. The other
 * lifecycle hooks do nothing for this module.
 */
package com.zaldator.m18schedule

import android.content.Context

import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

/** The schedule module of the menu; the server's module setting tells how it opens (its URL scheme). */
class M18ScheduleAppConfig : AppConfig {
    override fun registerModules(mContext: Context) {
        ModuleConfigManager.add(
            ModuleConfigNode("schedule").apply {
                nameRes = R.string.m18schedule_name_schedule
                iconRes = R.drawable.m18schedule_ic_module_schedule
                disabledIconRes = R.drawable.m18schedule_ic_module_schedule_disable
                parentCode = ModuleNode.ESSP_EMPLOYEE.code
                // Must equal the @Route path on ScheduleActivity for the router to find the
                // screen.
                activityPath = "/m18schedule/ScheduleActivity"
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
