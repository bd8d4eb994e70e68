/*
 * Core setup for the app. onCreate sets the API version service, registers local and system
 * broadcast receivers, loads stored config and login preferences, applies the theme and locale,
 * and opens the core database with a per-device key. loadFromPackage copies account, server, user
 * and cached module, info and business-entity data from another package's providers into AppCache
 * and AppDataCache, then syncs the session if logged in. reload clears both providers, restores
 * server and account from LoginStore and reapplies the stored locale.
 */
package com.zaldator.m18core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.zaldator.m18core.receiver.M18CoreBroadcastReceiver
import com.zaldator.m18core.receiver.M18CoreLocalBroadcastReceiver
import com.zaldator.m18mobile.ApiVersionChecker
import com.zaldator.m18mobile.AppCache
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.AppConfigStore
import com.zaldator.m18mobile.AppDataCache
import com.zaldator.m18mobile.AppDataSync
import com.zaldator.m18mobile.CacheDataProvider
import com.zaldator.m18mobile.CoreDatabase
import com.zaldator.m18mobile.CoreService
import com.zaldator.m18mobile.KeyUtils
import com.zaldator.m18mobile.LocalBroadcastHelper
import com.zaldator.m18mobile.LocaleUtils
import com.zaldator.m18mobile.LoginDataProvider
import com.zaldator.m18mobile.LoginStore
import com.zaldator.m18mobile.ModuleMessParser
import com.zaldator.m18mobile.SessionHelper
import com.zaldator.m18mobile.SessionSync

class M18CoreAppConfig : AppConfig {

    override fun registerModules(mContext: Context) {}

    override fun loadFromPackage(mContext: Context, packageName: String) {
        // An empty package name skips everything, including the session sync.
        if (packageName.isEmpty()) return
        val userProvider = LoginDataProvider(mContext, packageName)
        syncAccount(mContext, userProvider)
        syncServer(mContext, userProvider)
        cacheUser(userProvider)

        val cacheProvider = CacheDataProvider(mContext, packageName)
        cacheUserModules(cacheProvider)
        cacheM18Info(cacheProvider)
        cacheBusinessEntities(cacheProvider)

        if (SessionHelper.isLoggedIn()) {
            SessionSync.sync(mContext, SessionHelper.getAccount())
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(mContext: Context) {
        // The CoreService instance becomes the ApiVersionChecker service that module checks, such
        // as the announcement one, query.
        CoreService.getInstance().let { apiVersionChecker ->
            ApiVersionChecker.setService(apiVersionChecker)
        }
        LocalBroadcastHelper.register(mContext, M18CoreLocalBroadcastReceiver(), M18CoreLocalBroadcastReceiver.filter())

        // From Android 14 a context-registered receiver for non-system broadcasts must declare
        // whether it is exported. This branch exports it, while the permission argument still
        // limits delivery to senders holding that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            M18CoreBroadcastReceiver().apply {
                mContext.registerReceiver(this, filter(), "com.mulitable.m18login.broadcast.premission", null, Context.RECEIVER_EXPORTED)
            }
        else
            M18CoreBroadcastReceiver().apply {
                mContext.registerReceiver(this, filter(), "com.mulitable.m18login.broadcast.premission", null)
            }
        // Both stores are loaded before their values are read below: the theme from the config
        // store, and the device id from the login store.
        val sharedPreferences = AppConfigStore.getInstance(mContext).apply { load() }
        val loginSharedPreferences = LoginStore.getInstance(mContext).apply { load() }
        AppCache.apply {
            updateAppTheme(sharedPreferences.appTheme)
        }
        LocaleUtils.initialize()
        CoreDatabase.getHelper().apply {
            open(mContext, getOrCreateDbKey(loginSharedPreferences))
        }
    }

    /**
     * Returns the stored device id as the database key. When the id is null or empty, it generates
     * a key with KeyUtils and saves it as the device id, so later calls return the same key.
     */
    fun getOrCreateDbKey(preferences: LoginStore): String {
        var key = preferences.deviceId
        if (key.isNullOrEmpty()) {
            key = KeyUtils.generateKey()
            preferences.saveDeviceId(key)
        }
        return key
    }

    override fun reload(mContext: Context) {
        val login = LoginStore.getInstance(mContext)
        // Both providers are built without a package name and cleared before the cache is refilled
        // from LoginStore.
        CacheDataProvider(mContext).clear()
        LoginDataProvider(mContext).clear()
        AppCache.apply {
            saveServer(login.server)
            updateAccount(login.account)
        }
        // Unlike loadFromPackage, this also syncs when the token has expired, not only when logged
        // in.
        if (SessionHelper.isLoggedIn() || SessionHelper.isTokenExpired()) {
            SessionSync.sync(mContext, SessionHelper.getAccount())
        }
        val preferences = AppConfigStore.getInstance(mContext)
        preferences.load()
        val locale = preferences.appLocale
        // The same stored locale goes to AppCache and, converted by locale(), to ModuleMessParser.
        AppCache.updateAppLocale(locale)
        ModuleMessParser.updateLocale(locale.locale())
    }

    /**
     * The account read from the provider is written both to AppCache and through AppDataSync, with
     * no check on its value.
     */
    fun syncAccount(context: Context, provider: LoginDataProvider) {
        val account = provider.readAccount()
        AppCache.updateAccount(account)

        AppDataSync.saveAccount(context, account)
    }

    /**
     * Caches only when a record exists and its businessEntities text is non-empty; otherwise
     * AppDataCache is not touched.
     */
    fun cacheBusinessEntities(provider: CacheDataProvider) {
        provider.readBusinessEntities()?.let {
            if (!TextUtils.isEmpty(it.businessEntities)) {
                AppDataCache.cacheEntities(it)
            }
        }
    }

    fun cacheM18Info(provider: CacheDataProvider) {
        provider.readM18Info()?.let {
            if (!TextUtils.isEmpty(it.url)) {
                AppDataCache.cacheM18Info(it)
            }
        }
    }


    /**
     * As with cacheM18Info, the record is cached only when its url is non-empty.
     */
    fun cacheUserModules(provider: CacheDataProvider) {
        provider.readUserModules()?.let {
            if (!TextUtils.isEmpty(it.url)) {
                AppDataCache.cacheModules(it)
            }
        }
    }


    fun syncServer(context: Context, userProvider: LoginDataProvider) {
        val serverHost = userProvider.readServer()
        AppCache.saveServer(serverHost)

        AppDataSync.saveServer(context, serverHost)
    }

    fun cacheUser(userProvider: LoginDataProvider) {
        // A null user leaves AppDataCache's user unchanged.
        userProvider.readUser()?.let {
            AppDataCache.cacheUser(it)
        }
    }

}
