/*
 * Gives each module's start-up config default hooks that do nothing and sets their order:
 * initialize runs onCreate then registerModules, and redirect runs loadFromPackage then
 * onPackageChanged. A config overrides only the hooks it needs. The Settings companion holds one
 * server url for the whole process. applyServerUrl sets it, and getServerUrl and getBaseUrl read
 * it, both falling back to the server saved in AppCache.
 */
package com.zaldator.m18mobile

import android.content.Context
import okhttp3.HttpUrl

/**
 * One module's part in the app's start, listed in R.array.m18_app_configs. The launcher calls
 * initialize on each; a config overrides the steps it has.
 */
interface AppConfig {
    /** Sets the config up, then registers its menu nodes. */
    fun initialize(mContext: Context) {
        onCreate(mContext)
        registerModules(mContext)
    }

    /** Takes the session and caches over from the app packageName, when another app opened this one. */
    fun redirect(mContext: Context, packageName: String) {
        loadFromPackage(mContext, packageName)
        onPackageChanged(mContext, packageName)
    }

    fun onCreate(mContext: Context) {}

    fun registerModules(mContext: Context) {}

    fun loadFromPackage(mContext: Context, packageName: String) {}

    fun reload(mContext: Context) {}

    fun onLoad(mContext: Context) {}

    fun onPackageChanged(mContext: Context, packageName: String) {}

    /** The server the app calls: the url applied last, else the saved server's. */
    companion object Settings {
        private var serverUrl: String? = null
        private val refreshables = mutableListOf<BaseRefreshable>()

        @JvmStatic
        fun getInstance(): Settings = this

        /** Checks and applies a server url; a url that is not http or https is refused. */
        fun applyServerUrl(url: String?) {
            // A null or unparsable url throws before serverUrl is touched, so the last good url
            // stays in use.
            val parsed = url?.let { HttpUrl.parse(it) } ?: throw IllegalArgumentException("Illegal server url: $url")
            serverUrl = parsed.toString().let { if (it.endsWith("/")) it else "$it/" }
        }

        fun getServerUrl(): String? = serverUrl ?: AppCache.getServer().url

        fun getBaseUrl(): String? = getServerUrl()

        /** Keeps a refreshable that registers itself when it is made. */
        fun register(refreshable: BaseRefreshable) {
            refreshables.add(refreshable)
        }

        /** The logged-in user's login code; null while nobody is logged in. */
        fun getCurrentUsername(): String? =
            if (ApiVersionChecker.getInstance().isLoginRequired()) null else AppCache.getAccount().loginCode
    }
}
