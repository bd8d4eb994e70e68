package com.zaldator.m18mobile

import android.content.Context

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
}
