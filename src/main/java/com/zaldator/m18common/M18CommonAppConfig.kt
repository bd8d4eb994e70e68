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
        moduleConfigManager.register(
            ModuleConfigNode(ModuleNode.DMS.code).apply {
                nameRes = R.string.m18common_name_dms
                iconRes = R.drawable.m18common_ic_module_dms
                disableIconRes = R.drawable.m18common_ic_module_dms_disable
                routePath = "/m18common/DmsActivity"
                enableCheck = { DmsModuleChecker.isEnabled() }
            }
        )

        moduleConfigManager.register(
            ModuleConfigNode(ModuleNode.DASHBOARD.code).apply {
                nameRes = R.string.m18common_name_dashboard
                iconRes = R.drawable.m18common_ic_module_dashboard
                disableIconRes = R.drawable.m18common_ic_module_dashboard
                routePath = "/m18common/DashboardActivity"
            }
        )

        // Dashboard sets no enableCheck, unlike DMS and Announcement, and uses the same drawable
        // for both icon states.
        moduleConfigManager.register(
            ModuleConfigNode(ModuleNode.Announcement.code).apply {
                nameRes = R.string.m18common_name_announcement
                iconRes = R.drawable.m18common_ic_module_annoucement
                disableIconRes = R.drawable.m18common_ic_module_annoucement
                routePath = "/m18common/AnnouncementActivity"
                // Announcement is enabled only when the service reports this version string as
                // supported for M18App.CAW.
                enableCheck = {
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
