/*
 * Registers three top-level modules with ModuleConfigManager (document management, dashboard and
 * announcement), each with a name, icons and the route path of its activity. Document management
 * is gated by DmsModuleChecker and announcement by a server API version check. Dashboard sets no
 * enabledAction, and the remaining AppConfig callbacks are empty.
 */
package com.zaldator.m18common

import android.content.Context

import com.zaldator.m18base.model.M18App
import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18mobile.ApiVersionChecker
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.DmsModuleChecker
import com.zaldator.m18mobile.ModuleConfigManager
import com.zaldator.m18mobile.ModuleConfigNode

class M18CommonAppConfig : AppConfig {

    override fun registerModules(mContext: Context) {
        val moduleConfigManager = ModuleConfigManager
        moduleConfigManager.add(
            ModuleConfigNode(ModuleNode.DMS.code).apply {
                nameRes = R.string.m18common_name_dms
                iconRes = R.drawable.m18common_ic_module_dms
                disabledIconRes = R.drawable.m18common_ic_module_dms_disable
                activityPath = "/m18common/DmsActivity"
                enabledAction = { DmsModuleChecker.isEnabled() }
            }
        )

        moduleConfigManager.add(
            ModuleConfigNode(ModuleNode.DASHBOARD.code).apply {
                nameRes = R.string.m18common_name_dashboard
                iconRes = R.drawable.m18common_ic_module_dashboard
                // Dashboard reuses its normal icon as the disabled icon, so it has no separate
                // disabled look.
                disabledIconRes = R.drawable.m18common_ic_module_dashboard
                activityPath = "/m18common/DashboardActivity"
            }
        )

        moduleConfigManager.add(
            ModuleConfigNode(ModuleNode.Announcement.code).apply {
                nameRes = R.string.m18common_name_announcement
                iconRes = R.drawable.m18common_ic_module_annoucement
                disabledIconRes = R.drawable.m18common_ic_module_annoucement
                activityPath = "/m18common/AnnouncementActivity"
                // Announcement is enabled only when the service held by ApiVersionChecker reports
                // version 6.39.6019 supported for the M18App.CAW code. That service is set in
                // M18CoreAppConfig.onCreate, so this check relies on that having run before the
                // lambda is invoked.
                enabledAction = {
                    ApiVersionChecker.getService()
                        .isVersionSupported(M18App.CAW.code, "6.39.6019")
                }
            }
        )
    }

    override fun loadFromPackage(mContext: Context, packageName: String) {}

    override fun reload(mContext: Context) {}

    override fun onCreate(mContext: Context) {}
}
