package com.zaldator.m18mobile

import com.zaldator.m18core.bean.Account
import com.zaldator.m18core.bean.AppLocale
import com.zaldator.m18core.bean.AppTheme
import com.zaldator.m18core.bean.BusinessEntity
import com.zaldator.m18core.bean.Server
import com.zaldator.m18core.bean.User
import com.zaldator.m18core.model.Module

/** The session in memory: account, server, user, theme, locale, and the user's modules. */
object AppCache {
    private var account = Account()
    private var server = Server()
    private var user = User()
    private var appTheme = AppTheme()
    private var appLocale = AppLocale()
    private var modules: List<Module> = emptyList()
    private var moduleTree: Map<String, List<Module>> = emptyMap()
    private var appVersions: Map<String, String> = emptyMap()
    private var businessEntities: List<BusinessEntity> = emptyList()

    fun getAccount(): Account = account
    fun updateAccount(account: Account) { this.account = account }
    fun getServer(): Server = server
    fun updateServer(server: Server) { this.server = server }
    fun getUser(): User = user
    fun setUser(user: User) { this.user = user }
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
}
