/*
 * Shows a splash screen that instantiates every class named in the m18_app_configs string array as
 * an AppConfig, initializes each one, and then routes to login or home. onBindLayoutID sets up an
 * edge-to-edge window before it returns the layout. initBehavior drops a duplicate launcher
 * instance, and initView starts the config loading. The loading loop runs in an Rx chain that is
 * bound to the activity lifecycle and given schedulers by SchedulerProvider3. Its subscriber posts
 * routeToEntry onto the rlLauncher view, which routes and then finishes the activity.
 */
package com.zaldator.m25.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.zaldator.m18base.base.m18.M18Activity
import com.zaldator.m18mobile.ApiVersionChecker
import com.zaldator.m18mobile.AppConfig
import com.zaldator.m18mobile.LifecycleBinder2
import com.zaldator.m18mobile.SchedulerProvider3
import com.zaldator.m18mobile.UserSession
import com.zaldator.m25mobile.R
import io.reactivex.Observable as RxObservable

@Route(path = "/m18mobile/LauncherActivity")
class LauncherActivity : M18Activity() {
    private var lastBackPressTime: Long = 0

    override fun onBindLayoutID(): Int {
        // requestFeature only works before the window content is set, so this call relies on
        // onBindLayoutID running before the layout is inflated.
        this.window.requestFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // These flags lay the content out beneath the status and navigation bars, and the
            // transparent colors below let it show through.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        return R.layout.m18_activity_launcher
    }

    override fun initBehavior(savedInstanceState: Bundle?) {
        // A MAIN/LAUNCHER intent arriving at an instance that is not the task root means the app's
        // task already exists. Finishing here returns the user to that task and skips
        // super.initBehavior and the splash flow.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }
        super.initBehavior(savedInstanceState)
    }

    override fun initView() {
        loadAppConfigs()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun bindConfig() {

    }


    @SuppressLint("checkResult")
    fun loadAppConfigs() {
        // Captured before config loading so the subscriber can measure how long initialization
        // took.
        val startTime = System.currentTimeMillis()
        val appConfigs: Array<String> = resources.getStringArray(R.array.m18_app_configs)
        // Instantiate every configured AppConfig and initialize it with this activity
        RxObservable.just(true).map {
            // Each name is loaded reflectively. A missing class or a failed instantiation is
            // printed and the loop moves on to the next name. The mapped true only signals
            // completion.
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
        }.compose(LifecycleBinder2.from(this).bindToLifecycle()).compose(SchedulerProvider3.applySchedulers()).subscribe {
            val endTime = System.currentTimeMillis()
            // If 400 ms have elapsed, routing is posted with a 1100 ms delay. If 2000 ms have
            // elapsed, it is posted to run as soon as possible.
            val delayTime = endTime - startTime
            // Keep the launcher screen visible for at least 1.5 seconds
            if (delayTime < 1500) {
                findViewById<RelativeLayout>(com.zaldator.m25.R.id.rlLauncher).postDelayed({
                    navigateToMainDelayed(this)
                }, 1500 - delayTime)
            } else {
                findViewById<RelativeLayout>(com.zaldator.m25.R.id.rlLauncher).post {
                    navigateToMain(this)
                }
            }
        }
    }

    private fun navigateToMainDelayed(activity: LauncherActivity) {
        activity.routeToEntry()
    }

    private fun navigateToMain(activity: LauncherActivity) {
        activity.routeToEntry()
    }

    /**
     * Login is opened with no extras, while home receives the launching intent's extras so they
     * carry through.
     */
    fun routeToEntry() {
        val checker = ApiVersionChecker.getInstance()
        if (checker.isLoginRequired()) {
            checker.openLogin(this, null)
        } else {
            checker.openHome(this, intent.extras)
        }
        // This runs after either route; the splash screen is then done with.
        UserSession.onLaunched()
        finish()
    }

    override fun onBackPressedSupport() {
        // lastBackPressTime starts at 0, so the first press always shows the snackbar. A second
        // press 2000 ms later finishes the activity, while one 3000 ms later shows the snackbar
        // again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2500) {
            lastBackPressTime = System.currentTimeMillis()
            showSnackBar(R.string.m18base_click_again_to_exit)
        } else {
            finish()
        }
    }

}
