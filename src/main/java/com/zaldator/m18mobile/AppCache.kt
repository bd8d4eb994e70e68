/*
 * Keeps the signed-in session in one process-wide object. Account, server and user are read from
 * LoginStore on their first get and then kept, so later reads never touch storage, and their
 * setters change only this memory copy. Theme and locale start as defaults, and the module lists
 * and maps start empty; each setter replaces its value whole. The three session getters and their
 * setters share one lock, and the other fields have none.
 */
package com.zaldator.m18mobile

import com.zaldator.m18core.bean.Account
import com.zaldator.m18core.bean.AppLocale
import com.zaldator.m18core.bean.AppTheme
import com.zaldator.m18core.bean.BusinessEntity
import com.zaldator.m18core.bean.Server
import com.zaldator.m18core.bean.User
import com.zaldator.m18core.model.Module

/**
 * The session in memory: account, server, user, theme, locale, and the user's modules. Account,
 * server and user start as LoginStore saved them.
 */
object AppCache {
    private var account: Account? = null
    private var server: Server? = null
    private var user: User? = null
    private var appTheme = AppTheme()
    private var appLocale = AppLocale()
    /**
     * Starts empty, so readers before setModules get an empty list, not null.
     */
    private var modules: List<Module> = emptyList()
    private var moduleTree: Map<String, List<Module>> = emptyMap()
    private var appVersions: Map<String, String> = emptyMap()
    private var businessEntities: List<BusinessEntity> = emptyList()

    /**
     * Looked up on each call, so ContextHolder must hold a context before the first read of
     * account, server or user.
     */
    private fun store() = LoginStore.getInstance(ContextHolder.getInstance().context)

    /**
     * Once filled, a later change in LoginStore is not seen here until updateAccount replaces it.
     */
    @Synchronized fun getAccount(): Account = account ?: store().account.also { account = it }
    @Synchronized fun updateAccount(account: Account) { this.account = account }
    fun currentAccount(): Account = getAccount()
    @Synchronized fun getServer(): Server = server ?: store().server.also { server = it }
    @Synchronized fun saveServer(server: Server) { this.server = server }
    @Synchronized fun getUser(): User = user ?: store().user.also { user = it }
    @Synchronized fun setUser(user: User) { this.user = user }
    fun getAppConfig(): AppTheme = appTheme
    fun updateAppTheme(theme: AppTheme) { appTheme = theme }
    fun getAppLocale(): AppLocale = appLocale
    fun updateAppLocale(locale: AppLocale) { appLocale = locale }
    fun getModules(): List<Module> = modules
    fun setModules(modules: List<Module>) { this.modules = modules }
    fun getModuleTree(): Map<String, List<Module>> = moduleTree
    fun setModuleTree(tree: Map<String, List<Module>>) { moduleTree = tree }
    fun getAppVersions(): Map<String, String> = appVersions
    fun setAppVersions(versions: Map<String, String>) { appVersions = versions }
    fun getBusinessEntities(): List<BusinessEntity> = businessEntities
    fun setBusinessEntities(entities: List<BusinessEntity>) { businessEntities = entities }

    /** Whether logins send the server's custom client setting; set from the server's login service. */
    fun useCustomClientSetting(): Boolean =
        PreferenceStore.getInstance(ContextHolder.getInstance().context).getBoolean("domainLoginEnabled", false)
}
