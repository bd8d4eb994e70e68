/*
 * A singleton facade. Most calls forward to the CoreService held in the companion, while the rest
 * read AppVersionChecker, AppConfig or AppCache directly. setService must run before any
 * forwarding call, because the lateinit field throws UninitializedPropertyAccessException until it
 * is set.
 */
package com.zaldator.m18mobile

import android.content.Context
import android.os.Bundle

/**
 * The app's entry points, reached from any module: whether login is needed and where to go
 * next. It hands on to the service that the core config sets at start.
 */
class ApiVersionChecker {

    fun isLoginRequired(): Boolean = service.isLoginRequired()

    fun openLogin(context: Context, bundle: Bundle?) = service.openLogin(context, bundle)

    fun openHome(context: Context, bundle: Bundle?) = service.openHome(context, bundle)

    fun openModule(context: Context, module: String, bundle: Bundle?) = service.openModule(context, module, bundle)

    fun isVersionSupported(m18App: String, minVersion: String): Boolean = service.isVersionSupported(m18App, minVersion)

    /** Whether the server has that app at all. */
    fun hasModule(m18App: String): Boolean = AppVersionChecker.isVersionDefined(m18App)

    fun getUrl(): String? = AppConfig.getInstance().getServerUrl()

    /** The signed-in user's login code. */
    fun getCurrentUser(): String? = AppCache.getAccount().loginCode

    /**
     * Returns the same CoreService object, seen through its ModuleNavigator type.
     */
    fun getModuleNavigator(): ModuleNavigator = service

    /**
     * StateProvider is a Kotlin object, so this returns its single instance.
     */
    fun getStateProvider(): StateProvider = StateProvider

    /** Every server the app reaches keeps a push alias per user (push/alias). */
    fun supportsPushAlias(): Boolean = true

    /** A tapped push is opened by the running home screen, not by bringing its task forward. */
    fun shouldBringTaskToFront(): Boolean = false

    /** Runs the task once a user is logged in, the server's version being known then. */
    fun check(task: Runnable) {
        // When login is required, the task is dropped, not queued, so a caller that wants it after
        // login must call check again.
        if (!isLoginRequired()) task.run()
    }

    companion object {
        private val instance = ApiVersionChecker()
        private lateinit var service: CoreService
        /**
         * register adds to this list, which lives as long as the process; nothing here removes a
         * listener.
         */
        private val listeners = mutableListOf<ApiVersionListener>()

        @JvmStatic
        fun getInstance(): ApiVersionChecker = instance

        @JvmStatic
        fun setService(service: CoreService) {
            // Replaces any earlier service, and every forwarding call uses the one set last.
            this.service = service
        }

        @JvmStatic
        fun getService(): CoreService = service

        @JvmStatic
        fun register(listener: ApiVersionListener) {
            listeners.add(listener)
        }
    }
}
