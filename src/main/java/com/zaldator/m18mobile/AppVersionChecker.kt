/*
 * Reads an app's version string from AppCache and compares dotted numeric versions part by part. A
 * missing version or a null minimum is treated as empty, and an empty version sorts below any
 * non-empty one.
 */
package com.zaldator.m18mobile

import android.text.TextUtils

object AppVersionChecker {

    fun isVersionDefined(m18App: String): Boolean {
        return !TextUtils.isEmpty(getVersion(m18app = m18App))
    }

    /**
     * A null minimum always passes, even when the app has no cached version, because two empty
     * versions compare as equal.
     */
    fun isVersionSupported(m18App: String, minSupportedVersion: String?): Boolean {
        val version = getVersion(m18app = m18App) ?: ""
        return compareVersions(version, minSupportedVersion ?: "") >= 0
    }

    /**
     * Returns 1, 0 or -1. For example, "1.10" against "1.9" gives 1 because 10 > 9, and "1.2"
     * against "1.2.0" gives -1 because the first has fewer parts. Any part that is not an integer
     * gives -1.
     */
    fun compareVersions(versionX: String, versionY: String): Int {
        if (versionX.isEmpty()) {
            return if (versionY.isEmpty()) 0 else -1
        }
        if (versionY.isEmpty()) {
            return 1
        }
        val vals1 = versionX.split(Regex("\\."))
        val vals2 = versionY.split(Regex("\\."))
        var i = 0
        try {
            while (i < vals1.size && i < vals2.size) {
                val num1 = vals1[i].trim().toInt()
                val num2 = vals2[i].trim().toInt()
                if (num1 > num2) {
                    return 1
                } else if (num1 < num2) {
                    return -1
                }
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
        // all shared parts are equal, so the version with more parts is the greater
        return vals1.size.compareTo(vals2.size)
    }

    fun getVersion(m18app: String): String? {
        return (AppCache.getAppVersions())[m18app] as String?
    }
}
