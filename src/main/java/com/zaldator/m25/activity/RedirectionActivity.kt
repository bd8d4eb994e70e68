/*
 * Acts as a pass-through activity that initializes every configured AppConfig and, when a
 * packageName extra is present, asks each config to redirect to that package. It then routes to
 * login, a module or home, and finishes. onCreate starts the Rx config chain and then reads the
 * extra. startPackageRedirect reads targetPackageName from that chain's subscriber, so it relies
 * on readPackageNameExtra having run first. The redirect pass runs in a second lifecycle-bound
 * chain, and routing waits for it to complete.
 */
package com.zaldator.m25.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.zaldator.m18mobile.ApiVersionChecker
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.CollectionUtils
import com.zaldator.m18mobile.RxLifecycleHelper
import com.zaldator.m18mobile.SchedulerProvider3
import com.zaldator.m25mobile.R
import io.reactivex.Observable as RxObservable

class RedirectionActivity : Activity() {

    private var targetPackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadAppConfigs()
        readPackageNameExtra()
    }

    @SuppressLint("checkResult")
    fun loadAppConfigs() {
        val appConfigs: Array<String> = resources.getStringArray(R.array.m18_app_configs)
        RxObservable.just(true).map {
            for (className in appConfigs) {
                try {
                    (Class.forName(className).newInstance() as AppConfig).initialize(this)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                }

            }
            true
        }.compose(RxLifecycleHelper.of(this).bindLifecycle()).compose(SchedulerProvider3.applySchedulers()).subscribe {
            startPackageRedirect()
        }
    }

    fun readPackageNameExtra() {
        // Missing extras or a missing key both yield an empty string, which startPackageRedirect
        // treats as no redirect.
        targetPackageName = (intent.extras ?: Bundle()).getString("packageName", "")
    }

    fun routeToModule() {
        // An explicit module extra wins. The call is null only when the intent carries no extras.
        val moduleName = intent.extras?.getString("module", "")
        if (moduleName != null && moduleName.isNotEmpty()) {
            ApiVersionChecker.getInstance().openModule(this, moduleName, intent.extras)
        } else {
            // Fall back to the first path segment of the launching URI
            val uri = intent.data
            if (uri != null && !CollectionUtils.isEmpty(uri.pathSegments)) {
                // For a URI path such as /orders/42, the segments are [orders, 42], so the module
                // "orders" is opened.
                val path = uri.pathSegments[0]
                ApiVersionChecker.getInstance().openModule(this, path, intent.extras)
            } else {
                ApiVersionChecker.getInstance().openHome(this, intent.extras)
            }
        }
    }

    @SuppressLint("checkResult")
    fun startPackageRedirect() {
        // With no package name, no redirect happens and routing goes ahead directly.
        if (TextUtils.isEmpty(targetPackageName)) {
            routeByLoginState()
            return
        }
        val appConfigs: Array<String> = resources.getStringArray(R.array.m18_app_configs)
        RxObservable.just(true).map {
            // Each config gets the package name through redirect. Reflection failures are printed
            // and skipped, and `?: continue` skips the call if the name has become null.
            for (className in appConfigs) {
                try {
                    (Class.forName(className).newInstance() as AppConfig).redirect(this, this.targetPackageName ?: continue)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                }

            }
            true
        }.compose(RxLifecycleHelper.of(this).bindLifecycle()).compose(SchedulerProvider3.applySchedulers()).subscribe {
            // Routing happens only after every config has been given the redirect.
            routeByLoginState()
        }
    }

    fun routeByLoginState() {
        val checker = ApiVersionChecker.getInstance()
        if (checker.isLoginRequired()) {
            openLoginPage()
        } else {
            routeToModule()
        }
        // The activity finishes after either branch, so it never stays on screen.
        this.finish()
    }

    fun openLoginPage() {
        ApiVersionChecker.getInstance().openLogin(this, null)
    }
}
