/*
 * Drives re-login after a token expires. checkSession marks the account expired, then shows either
 * a plain expired dialog or, when offline WMS data is pending, a password dialog. Submitting a
 * password runs login behind a progress dialog, and a failure leads to an MFA code dialog or back
 * to the password dialog. reLoginShowing stays set while any of these dialogs is up and is cleared
 * in each dismiss handler before the deferred next step runs, so that step can raise the flag
 * again.
 */
package com.zaldator.m18mobile

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import com.zaldator.m18core.R
import com.zaldator.m18core.bean.Account
import com.zaldator.m18networks.networkSetting.model.MfaApiException
import com.rengwuxian.materialedittext.MaterialEditText

object SessionExpiryHandler {
    /**
     * While this is true, checkSession only updates the account state and fires the callback,
     * without opening another dialog.
     */
    private var reLoginShowing = false
    var offlineDataPending = false

    fun setReLoginShowing(reLoginShowing: Boolean) {
        SessionExpiryHandler.reLoginShowing = reLoginShowing
    }

    @SuppressLint("checkResult")
    fun login(password: String, mfaInputCode: String?) {
        val activity = UserSession.currentActivity() ?: return
        // Nothing starts when the app is in the background or the activity is finishing: no dialog
        // and no request.
        if (!ActivityTracker.isInForeground() || activity.isFinishing) return
        val progressDialog = AppDialog(activity)
        progressDialog.progress(messageRes = R.string.m18core_logining)
        // Set by the dispose or error handlers and run from the progress dialog's dismiss, after
        // the flag has been cleared.
        var next: (() -> Unit)? = null
        progressDialog.onDismiss { setReLoginShowing(false); next?.invoke() }
        val account = SessionHelper.getAccount()
        val customClientSetting = AppCache.useCustomClientSetting()
        LoginRepository.login(activity, account.loginCode, password, account.refreshToken, mfaInputCode, customClientSetting)
            .compose(SchedulerProvider3.applySchedulers()).doOnSubscribe { d ->
                reLoginShowing = true
                // Cancelling the progress dialog disposes the request, which triggers doOnDispose
                // below.
                progressDialog.setOnCancelListener { _ -> d.dispose() }
                progressDialog.show()
            }.doOnDispose {
                // After a cancel, the password dialog reopens filled with the same password.
                next = { showReLoginDialogWithPassword(password) }
                progressDialog.dismiss()
            }.doOnNext { progressDialog.dismiss() }.doOnError { progressDialog.dismiss() }
            .subscribe({ t ->

            }, object : ErrorConsumer() {
                override fun handleError(throwable: Throwable) {
                    // An MFA error asks for a code, then retries login with the same password;
                    // either dialog opens once the progress dialog's dismiss has cleared the flag.
                    next = if (throwable is MfaApiException) {
                        { showMfaDialog(password) }
                    } else {
                        { showReLoginDialogWithPassword(password, errorMessage = throwable.message) }
                    }
                }
            })
    }

    fun checkSession() {
        if (!SessionHelper.isLoggedOut()) {
            // These two steps run on every call, even when a dialog is already showing.
            AppCache.currentAccount().setState(Account.State.TOKEN_EXPIRED)
            LoginHooks.tokenExpiredCallback()?.invoke()
            if (reLoginShowing) {
                return
            }
            // Stored in the shared field. Pending offline data gets the password dialog, so the
            // user can log in again in place; otherwise the expired dialog sends the user to the
            // login screen.
            offlineDataPending = LoginHooks.wmsDataSource().isExistWmsOfflineData
            if (offlineDataPending) {
                showReLoginDialogWithPassword()
            } else {
                showSessionExpiredDialog()
            }
        }
    }

    fun showMfaDialog(password: String) {
        val activity = UserSession.currentActivity() ?: return
        if (!ActivityTracker.isInForeground() || activity.isFinishing) return
        val mgAlertDialog = AppDialog(activity)
        setReLoginShowing(true)
        mgAlertDialog.title(R.string.m18core_label_mfa_code)
        mgAlertDialog.message(R.string.m18core_message_enter_mfa_code)
        var next: (() -> Unit)? = null
        // The entered code is only queued here, and login starts from the dismiss handler. If the
        // dialog closes without this callback running, next stays null and nothing follows.
        mgAlertDialog.input(alwaysShow = true, allowEmpty = false) { _, mfaCode ->
            next = { login(password, mfaCode.toString()) }
        }
        mgAlertDialog.positiveButton(R.string.m18base_btn_confirm)
        mgAlertDialog.negativeButton(R.string.m18base_btn_cancel)
        mgAlertDialog.onDismiss { setReLoginShowing(false); next?.invoke() }
        mgAlertDialog.show()
    }

    fun showSessionExpiredDialog() {
        val activity = UserSession.currentActivity() ?: return
        if (!ActivityTracker.isInForeground() || activity.isFinishing) return
        val mgAlertDialog = AppDialog(activity)
        setReLoginShowing(true)
        mgAlertDialog.title(R.string.m18core_title_session_expired)
        mgAlertDialog.message(R.string.m18core_message_re_login)
        mgAlertDialog.positiveButton(R.string.m18base_btn_confirm) { LoginHooks.navigateToLogin(activity) }
        // The dialog is made non-cancelable, and confirming navigates to the login screen.
        mgAlertDialog.cancelable(false)
        mgAlertDialog.onDismiss { setReLoginShowing(false) }
        mgAlertDialog.show()
    }

    fun showReLoginDialogWithPassword(defaultPassword: CharSequence? = null, errorMessage: CharSequence? = null) {
        val activity = UserSession.currentActivity() ?: return
        if(!ActivityTracker.isInForeground() || activity.isFinishing) return
        val mgAlertDialog = AppDialog(activity)
        setReLoginShowing(true)
        mgAlertDialog.title(R.string.m18core_title_session_expired)
        mgAlertDialog.customView(layoutResId = R.layout.m18core_dialog_re_login, withScroll = true)
        // The custom view's fields are filled when the dialog shows, restoring the previous
        // password and any error from a failed attempt.
        mgAlertDialog.onShow { d ->
            val view = d.getCustomView()
            val tvMessage:AppCompatTextView = view.findViewById(R.id.tv_message)
            tvMessage.setText(R.string.m18core_waring_relogin_for_wms_data)
            val metPassword: MaterialEditText = view.findViewById(R.id.met_password)
            metPassword.setHint(R.string.m18base_hint_password)
            if (defaultPassword != null) {
                metPassword.setText(defaultPassword)
            }
            if (errorMessage != null) {
                metPassword.setError(errorMessage)
            }
        }
        var next: (() -> Unit)? = null
        mgAlertDialog.positiveButton(R.string.m18core_button_re_login) { d ->
            val view = d.getCustomView()
            val metPassword: MaterialEditText = view.findViewById(R.id.met_password)
            // The next dialog or login starts from this dialog's dismiss handler, after the flag is cleared.
            next = {
                if (TextUtils.isEmpty(metPassword.text)) {
                    // An empty password reopens this dialog with an error instead of calling
                    // login.
                    showReLoginDialogWithPassword(errorMessage = activity.getString(R.string.m18base_error_password_empty))
                } else {
                    login(metPassword.text.toString(), "")
                }
            }

        }
        // Logging out leaves this flow for the login screen and queues no next step.
        mgAlertDialog.negativeButton(R.string.m18core_label_logout) { LoginHooks.navigateToLogin(activity) }
        mgAlertDialog.cancelable(false)
        mgAlertDialog.onDismiss { setReLoginShowing(false); next?.invoke() }
        mgAlertDialog.show()
    }

}
