/*
 * Syncs a logged-in account's app data, turns module settings into a cached module tree, and opens
 * modules. syncAppData runs the steps in order: user info and business entities, then app module
 * versions, then module settings, then storeModuleTree. Module settings come from
 * normalizeModuleSettings and mergeAppInfo when the version check passes; otherwise
 * resetModuleConfig gives an empty list. storeModuleTree feeds resolveModules into
 * buildModuleTree, and both results go to AppCache. getVisibleModules only reads that cached tree,
 * so it reflects the last completed sync. openModule picks ARouter or an external launch from the
 * module's path type.
 */
package com.zaldator.m18mobile

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zaldator.m18base.model.M18App
import com.zaldator.m18base.model.ModuleNode
import com.zaldator.m18base.model.PathType
import com.zaldator.m18core.R
import com.zaldator.m18core.bean.Account
import com.zaldator.m18core.bean.App
import com.zaldator.m18core.bean.BusinessEntity
import com.zaldator.m18core.bean.M18Info
import com.zaldator.m18core.bean.User
import com.zaldator.m18core.model.MobileModuleSetting
import com.zaldator.m18core.model.Module
import com.zaldator.m18mobile.ModuleConfigManager.ModuleConfigSource
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Observable as RxObservable
import io.reactivex.ObservableSource as RxObservableSource
import java.util.ArrayList
import java.util.LinkedHashMap

object ModuleHelper {

    /**
     * Changes the settings in place and returns the same list; only settings marked isOpenInOther
     * with a non-empty appCode get the matching App's description and Android package, and a null
     * app list leaves every setting unchanged.
     */
    fun mergeAppInfo(list: List<App>?, moduleSettingList: List<MobileModuleSetting>): List<MobileModuleSetting> {
        moduleSettingList.forEach { moduleSetting ->
            if (list != null && moduleSetting.isOpenInOther) {
                val appCode = moduleSetting.appCode
                if (!TextUtils.isEmpty(appCode)) {
                    for (app in list) {
                        if (appCode == app.appCode) {
                            moduleSetting.appDesc = app.appDesc
                            moduleSetting.appPackage = app.androidPackage
                            // When two apps share an appCode, the first one in the list is used.
                            break
                        }
                    }
                }
            }
        }
        return moduleSettingList
    }

    /**
     * The Boolean is ignored. Switching the source to MODULE_CONFIG and returning an empty list
     * makes resolveModules build modules from config nodes alone.
     */
    fun resetModuleConfig(it: Boolean): List<MobileModuleSetting> {
        ModuleConfigManager.resetSource(ModuleConfigSource.MODULE_CONFIG)
        return ArrayList()
    }

    /**
     * Returns its input so it can sit inside a map step of the Rx chain.
     */
    fun saveModuleSettings(context: Context, account: Account, list: List<MobileModuleSetting>): List<MobileModuleSetting> {
        AppDataSync.syncModules(context, account, list)
        return list
    }

    /**
     * Unsupported modules only show a dialog with the reason. Any path type other than the two
     * handled ones opens nothing.
     */
    fun openModule(context: Context, module: Module, bundle: Bundle?) {
        if (!module.isAppSupported) {
            MessageDialog(context).title(null, getModuleName(module))
                    .message(module.appUnsupportedReason)
                    .positiveButton(R.string.m18base_btn_close)
                    .show()
        } else {
            when (module.pathType) {
                PathType.A_ROUTER -> openByARouter(context, module, bundle)
                PathType.URL_SCHEME -> openByUrlScheme(context, module, bundle)
            }
        }
    }

    /**
     * A module without appPackage is rejected even when it has a path. Both branches pass the same
     * four extras: account and server as JSON from LoginStore, this app's package name and the
     * module code.
     */
    fun openByUrlScheme(context: Context, module: Module, bundle: Bundle?) {
        if (TextUtils.isEmpty(module.appPackage)) {
            Toast.makeText(context, context.getString(R.string.m18core_error_app_code_not_setup, getModuleName(module)), Toast.LENGTH_SHORT).show()
            return
        }
        val path = module.path
        if (!path.isNullOrEmpty()) {
            // A bundle supplied by the caller is written into directly, so it comes back holding
            // these extras.
            val launcherBundle = bundle ?: Bundle()
            val loginStore = LoginStore.getInstance(context)
            launcherBundle.putString("account", JSON.toJSONString(loginStore.account))
            launcherBundle.putString("server", JSON.toJSONString(loginStore.server))
            launcherBundle.putString("packageName", context.packageName)
            launcherBundle.putString("module", module.module)
            AppLauncher.launchUrl(context, path, launcherBundle)
        } else {
            val launcherBundle = bundle ?: Bundle()
            val loginStore = LoginStore.getInstance(context)
            launcherBundle.putString("account", JSON.toJSONString(loginStore.account))
            launcherBundle.putString("server", JSON.toJSONString(loginStore.server))
            launcherBundle.putString("packageName", context.packageName)
            launcherBundle.putString("module", module.module)
            AppLauncher.launchPackage(context, module.appPackage, launcherBundle)
        }
    }

    /**
     * An empty or null path does nothing and gives no feedback. The target receives the caller's
     * extras plus the localized module name.
     */
    fun openByARouter(context: Context, module: Module, bundle: Bundle?) {
        val path = module.path
        if (!path.isNullOrEmpty()) {
            ARouter.getInstance()
                    .build(path)
                    .with(bundle ?: Bundle())
                    .withString("moduleName", getModuleName(module))
                    .navigation(context)
        }
    }

    /**
     * Runs the two requests one after the other: the user is saved before business entities are
     * fetched, and the emitted true comes from saveBusinessEntities.
     */
    fun requestUserInfo(context: Context, account: Account): RxObservable<Boolean> {
        return ApiService.getUserSimpleInfo(account.uid).map { saveUserInfo(account, context, it) }
                .flatMap { ApiService.getBusinessEntities().map { saveBusinessEntities(account, context, it) } }
    }

    fun saveBusinessEntities(account: Account, context: Context, entities: List<BusinessEntity>): Boolean {
        AppCache.setBusinessEntities(entities)
        AppDataSync.syncBusinessEntities(context, account, entities)
        return true
    }

    /**
     * The ROOT list is always created first. A module whose parent key is already present is
     * appended to it. An unknown parent that is a placeholder config node is first inserted as a
     * module itself (recursively), then gets a new list. Example: parent "X" is missing and is a
     * placeholder under ROOT, so the X module goes into ROOT and map["X"] = [module]. Later
     * children of X take the first branch.
     */
    fun insertModuleNode(context: Context, map: MutableMap<String, MutableList<Module>>, module: Module) {
        if (!map.containsKey(ModuleNode.ROOT.code)) {
            map[ModuleNode.ROOT.code] = ArrayList()
        }
        val parentNode: String = module.parentNode
        if (map.containsKey(parentNode)) {
            val list = map[parentNode]
            list?.add(module)
        } else {
            val modNode: ModuleConfigNode? = ModuleConfigManager.findNode(parentNode)
            if (modNode != null && modNode.isPlaceholder()) {
                insertModuleNode(context, map, ModuleConverter.toModule(modNode, context))
                map[module.parentNode] = mutableListOf(module)
            } else {
                // A parent that is neither in the map nor a placeholder makes the module a ROOT
                // child, and the module's own parentNode is overwritten.
                module.parentNode = ModuleNode.ROOT.code
                map[ModuleNode.ROOT.code]?.add(module)
            }
        }
    }

    fun loadAppModuleVersions(context: Context): RxObservable<Boolean> {
        return ApiService.getAllAppModuleVersion().map { saveAppVersions(context, it) }
    }

    /**
     * Any language other than zh-CN and zh-TW uses the English name.
     */
    fun getModuleName(module: Module): String {
        val language = ModuleMessParser.currentLanguage()
        return when (language) {
            "zh-CN" -> module.moduleMessCn
            "zh-TW" -> module.moduleMessZh
            else -> module.moduleMessEn
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so ROOT is the first key and children stay in input
     * order, which resolveModules has already sorted.
     */
    fun buildModuleTree(context: Context, moduleList: List<Module>): Map<String, List<Module>> {
        val map = LinkedHashMap<String, MutableList<Module>>()
        for (module in moduleList) {
            insertModuleNode(context, map, module)
        }
        return map
    }

    /**
     * Both branches first scan the settings for the three "-Default" extras. A null extras map
     * gives a null lookup, and that never equals "true". soUrlScheme holds the urlScheme of the
     * last setting that raised any flag, and all three flags share it. Example: A sets
     * SalesOrder-Default with scheme "s1" and B sets PurchaseOrder-Default with "s2". Both isSO
     * and isPO become true, and Customer and Vendor each get path "s2".
     */
    fun resolveModules(context: Context, moduleSettings: List<MobileModuleSetting>): List<Module> {
        return when (ModuleConfigManager.currentSource()) {
            ModuleConfigSource.MODULE_CONFIG -> {
                var moduleList = ArrayList<Module>()
                var nodes = ModuleConfigManager.nodes()
                var isSO = false
                var isPO = false
                var isQuotation = false
                var soUrlScheme = ""
                moduleSettings.forEach {
                    if (it.extras?.get("SalesOrder-Default").equals("true")) {
                        isSO = true
                        soUrlScheme = "${it.urlScheme}"
                    }
                    if (it.extras?.get("PurchaseOrder-Default").equals("true")) {
                        isPO = true
                        soUrlScheme = "${it.urlScheme}"
                    }
                    if (it.extras?.get("SalesQuotation-Default").equals("true")) {
                        isQuotation = true
                        soUrlScheme = "${it.urlScheme}"
                    }
                }
                // MODULE_CONFIG builds one module per non-placeholder node and applies the
                // settings whose module code matches it.
                nodes.forEach {
                    if (!it.isPlaceholder()) {
                        val module = ModuleConverter.toModule(it, context)
                        moduleSettings.forEach { moduleSetting ->
                            if (moduleSetting.module == module.module) {
                                ModuleConverter.applySetting(module, context, moduleSetting)
                            }
                            val extras = mutableMapOf<String, String>()
                            if (isSO && module.module == "Customer") {
                                extras["jumpSalesOrder"] = "Y"
                                extras["path"] = soUrlScheme
                            }
                            if (isPO && module.module == "Vendor") {
                                extras["jumpPurchase"] = "Y"
                                extras["path"] = soUrlScheme
                            }
                            if (isQuotation && module.module == "SalesQuotation") {
                                extras["jumpQuotation"] = "Y"
                                extras["path"] = soUrlScheme
                            }
                            // extras is replaced on every pass of the inner loop, so the final map
                            // depends only on the flags and the module code. With no settings at
                            // all it is never set here.
                            module.extras = extras
                        }
                        moduleList.add(module)
                    }
                }
                moduleList
            }
            ModuleConfigSource.MOBILE_MODULE_SETTING -> {
                var moduleList = ArrayList<Module>()
                var nodes = ModuleConfigManager.nodes()
                var isSO = false
                var isPO = false
                var isQuotation = false
                var soUrlScheme = ""
                moduleSettings.forEach {
                    if (it.extras?.get("SalesOrder-Default").equals("true")) {
                        isSO = true
                        soUrlScheme = "${it.urlScheme}"
                    }
                    if (it.extras?.get("PurchaseOrder-Default").equals("true")) {
                        isPO = true
                        soUrlScheme = "${it.urlScheme}"
                    }
                    if (it.extras?.get("SalesQuotation-Default").equals("true")) {
                        isQuotation = true
                        soUrlScheme = "${it.urlScheme}"
                    }
                }
                // MOBILE_MODULE_SETTING builds one module per setting and applies the config nodes
                // whose moduleCode matches it. Placeholder nodes are not skipped in this branch.
                moduleSettings.forEach {
                    val module = ModuleConverter.fromSetting(it, context)
                    nodes.forEach { node ->
                        if (node.moduleCode == module.module) {
                            ModuleConverter.applyNode(module, context, node)
                        }
                        val extras = mutableMapOf<String, String>()
                        if (isSO && module.module == "Customer") {
                            extras["jumpSalesOrder"] = "Y"
                            extras["path"] = soUrlScheme
                        }
                        if (isPO && module.module == "Vendor") {
                            extras["jumpPurchase"] = "Y"
                            extras["path"] = soUrlScheme
                        }
                        if (isQuotation && module.module == "SalesQuotation") {
                            extras["jumpQuotation"] = "Y"
                            extras["path"] = soUrlScheme
                        }
                        module.extras = extras
                    }

                    moduleList.add(module)
                }
                moduleList
            }
        }.also { list ->
            if (list.size > 1) {
                // Sorting by ModuleOrderComparator is stable, so modules with equal order keep
                // their build order.
                list.sortWith(ModuleOrderComparator())
            }
        }
    }

    /**
     * Returns supported, visible children of the node from the cached tree. A node missing from
     * the tree gives an empty list.
     */
    fun getVisibleModules(node: String): List<Module> {
        val list = ArrayList<Module>()
        AppCache.getModuleTree()[node]?.forEach {
            if (it.isAppSupported && it.isVisible) {
                // The punch card branch under ESSP employee is listed only if one of its modules is visible
                if (it.isBranch && node == ModuleNode.ESSP_EMPLOYEE.code) {
                    // A PUNCH_CARD key missing from the tree does not take this early return. It
                    // still ends up skipped, because the loop below never sets isVisible.
                    if (AppCache.getModuleTree()[ModuleNode.PUNCH_CARD.code]?.isEmpty() == true) {
                        return@forEach
                    }
                    var isVisible = false
                    AppCache.getModuleTree()[ModuleNode.PUNCH_CARD.code]?.forEach {
                        if (it.isAppSupported && it.isVisible)
                            isVisible = true
                    }
                    if (isVisible)
                        list.add(it)
                } else {
                    list.add(it)
                }
            }
        }
        return list
    }

    /**
     * Converts through a JSON string so fastjson maps each element onto the App bean.
     */
    fun parseApps(jsonArray: JSONArray): List<App> {
        return JSON.parseArray(jsonArray.toJSONString(), App::class.java)
    }

    fun parseModuleSettings(jsonArray: JSONArray): List<MobileModuleSetting> {
        return JSON.parseArray(jsonArray.toJSONString(), MobileModuleSetting::class.java)
    }

    /**
     * Each later step ignores the Boolean from the step before. An error in any request ends the
     * chain with no true emitted, and true means the tree has been stored.
     */
    fun syncAppData(context: Context, account: Account): RxObservable<Boolean> {
        return requestUserInfo(context, account)
                .flatMap { loadAppModuleVersionsStep(context, it) }
                .flatMap { loadModuleSettingsStep(context, account, it) }
                .map { storeModuleTree(context, it) }
    }

    @SuppressLint("CheckResult")
    fun requestModuleSettings(context: Context, account: Account): RxObservable<List<MobileModuleSetting>> {
        // On servers that pass the version check, combineLatest pairs the extra apps with the
        // normalized settings. It emits only after both sources have emitted.
        val observable: RxObservable<List<MobileModuleSetting>> = if (AppVersionChecker.isVersionSupported(M18App.CAW.code, "6.07")) {
            RxObservable.combineLatest(
                    ApiService.getAdditionalAppModule().map { parseAppsStep(it) },
                    ApiService.getMobileModuleSetting().map { normalizeModuleSettings(it) }
            ) { list: List<App>?, list1: List<MobileModuleSetting> ->
                mergeAppInfo(list, list1)
            }
        } else {
            RxObservable.just(true).map { resetModuleConfig(it) }
        }
        return observable.map { saveModuleSettings(context, account, it) }
    }

    /**
     * Ignores the Boolean and only starts the version request once the user info step has emitted.
     */
    fun loadAppModuleVersionsStep(context: Context, it: Boolean): RxObservableSource<Boolean> {
        return ModuleHelper.loadAppModuleVersions(context)
    }

    /**
     * Ignores the Boolean and only starts the settings request once the version step has emitted.
     */
    fun loadModuleSettingsStep(context: Context, account: Account, it: Boolean): RxObservableSource<List<MobileModuleSetting>> {
        return ModuleHelper.requestModuleSettings(context, account)
    }

    /**
     * The module list and the tree come from the same resolved list, so they stay consistent in
     * AppCache.
     */
    fun storeModuleTree(context: Context, list: List<MobileModuleSetting>): Boolean {
        val moduleList = ModuleHelper.resolveModules(context, list)
        AppCache.setModules(moduleList)
        AppCache.setModuleTree(ModuleHelper.buildModuleTree(context, moduleList))
        return true
    }

    fun parseAppsStep(it: JSONArray): List<App> {
        return ModuleHelper.parseApps(it)
    }

    /**
     * Lifts fields from setting.android up to the top level of each open-in-other entry, so they
     * parse into MobileModuleSetting. activityName becomes urlScheme and footer becomes extras.
     * Example: {"openInOther":true,"setting":{"android":{"appCode":"X","activityName":"a.B"}}}
     * gains appCode "X" and urlScheme "a.B". The input array is modified.
     */
    fun normalizeModuleSettings(it: JSONArray): List<MobileModuleSetting> {
        for (i in 0 until it.size) {
            val modObject = it.getJSONObject(i)
            val openInOther = modObject.getBoolean("openInOther")
            if (openInOther) {
                val setting = modObject.getJSONObject("setting")
                if (setting.containsKey("android")) {
                    val obj = setting.getJSONObject("android")
                    if (obj.containsKey("appCode")) {
                        modObject.put("appCode", obj.getString("appCode"))
                    }
                    if (obj.containsKey("activityName")) {
                        modObject.put("urlScheme", obj.getString("activityName"))
                    }
                    if (obj.containsKey("footer")) {
                        modObject.put("extras", obj.getJSONObject("footer"))
                    }
                }
            }
            // Writes the object back so the added keys are in the array that parseModuleSettings
            // reads.
            it[i] = modObject
        }
        return ModuleHelper.parseModuleSettings(it)
    }

    /**
     * Copies the account's url onto the parsed user before caching and persisting it.
     */
    fun saveUserInfo(account: Account, context: Context, it: JSONObject): Boolean {
        val user = JSON.parseObject(it.toJSONString(), User::class.java)
        user.url = account.url
        AppCache.setUser(user)
        AppDataSync.saveUser(context, user)
        return true
    }

    /**
     * Caches the version map and persists it along with the URL from SessionHelper.getUrl3().
     */
    fun saveAppVersions(context: Context, map: Map<String, String>): Boolean {
        AppCache.setAppVersions(map)
        val info = M18Info(SessionHelper.getUrl3(), map)
        AppDataSync.saveM18Info(context, info)
        return true
    }

}
