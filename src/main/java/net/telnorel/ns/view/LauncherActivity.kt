/*
 * Entry screen that decides where the app goes on start. onCreate asks for phone-state permission,
 * reads any deep-link data into the intent, and checks for an update. An update dialog may stop
 * the flow; otherwise checkLoginState logs in with the saved account and routes to the login
 * screen, the interest picker or NotificationNavigator, then finishes.
 */
package net.telnorel.ns.view

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.umeng.analytics.MobclickAgent
import org.json.JSONObject
import app.logger.AppLogger
import deeplink.sdk.core.AppLinkHandler
import deeplink.sdk.core.listener.AppDataListener
import deeplink.sdk.core.model.AppData
import net.telnorel.app.R
import net.telnorel.app.Logger
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.registration.LoginRegisterViewModel
import net.telnorel.ns.view.settings.InterestPreferencePickerActivity
import net.telnorel.ns.view.settings.SettingsViewModel

class LauncherActivity: BaseActivity(), NotificationNavigator.NavigatorCallback {

    /**
     * Reported to TrackingManager by BaseActivity on resume and pause.
     */
    override var pageName: String = "launch_page"

    lateinit var loginViewModel: LoginRegisterViewModel
    lateinit var settingViewModel: SettingsViewModel
    /**
     * Set when the user taps update now, so the 0x68 permission result can restart the same
     * download.
     */
    private var downloadUrl = ""
    /**
     * Turns deep-link JSON into a BannerEntry stored on the current intent. The extra is read only
     * later, when checkLoginState passes intent.extras to NotificationNavigator.navigate.
     */
    private val appDataListener = object: AppDataListener {
        override fun onAppData(appData: AppData) {
            try {
                val strJson = appData.json
                val json = JSONObject(strJson)
                // Matches the string form of each NoticeType value against "type"; no match gives
                // null, which becomes NONE below.
                val noticeType = NoticeType.values().find { it.value.toString() == json.getString("type") }
                var name = ""
                var image = ""
                try {
                    name = json.getString("name")
                } catch (_: Exception) {}
                try {
                    image = json.getString("image")
                } catch (_: Exception) {}


                // name and image default to empty strings, but a missing "content" throws into the
                // outer catch, so no extra is stored at all.
                val bannerEntry = BannerEntry(
                    name, json.getString("content"), image, noticeType ?: NoticeType.NONE
                )
                intent.putExtra("param_banner_entry", bannerEntry)
            } catch (_: Exception) {}
        }
    }

    companion object {
        fun launch(context: Context, bannerEntry: BannerEntry? = null) {
            val intent = Intent(context, LauncherActivity::class.java)
            intent.putExtra("param_banner_entry", bannerEntry)
            // An application context has no task to start into, so NEW_TASK is required there;
            // CLEAR_TASK also drops any existing screens. From an Activity, such as BaseActivity's
            // crash handler, no flags are added.
            if (context == context.applicationContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Builds the same intent as launch but returns it to the caller instead of starting it.
         */
        fun createIntent(context: Context, bannerEntry: BannerEntry? = null): Intent {
            val intent = Intent(context, LauncherActivity::class.java)
            intent.putExtra("param_banner_entry", bannerEntry)
            if (context == context.applicationContext) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            return intent
        }
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    private fun readImei() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // From API 26 (O), imei is used in place of deviceId. From API 29 (Q) ordinary apps are denied
        // both, even with READ_PHONE_STATE, and nothing is logged.
        val imei = try { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { telephonyManager.imei } else { telephonyManager.deviceId } } catch (e: SecurityException) { return }
        // Sends the identifier both to AppLogger as {"IMEI": value} and as a MobclickAgent event.
        val json = JSONObject()
        json.put("IMEI", imei)
        AppLogger
            .logJson(json)
        MobclickAgent.onEvent(this, "IMEI", imei)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the permission, readImei runs later from onRequestPermissionsResult under
        // request code 0xAF.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
            PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 0xAF)
        } else {
            readImei()
        }
        loginViewModel = ViewModelProviders.of(this).get(LoginRegisterViewModel::class.java)
        settingViewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        // Registered before checkForUpdate so the result is observed. Only version "1.5.4" goes
        // straight to checkLoginState.
        settingViewModel.updateInfo.observe(this, Observer { updateInfo ->
            if (updateInfo.version == "1.5.4") {
                checkLoginState()
            } else {
                val builder = NsDialog.Builder(this)
                builder.setMessageRes(R.string.welcome_to_version_2_0)
                builder.setTitle(String.format(getString(R.string.au_dialog_content), updateInfo.version))
                builder.setPositiveButtonRes(R.string.update_now, DialogInterface.OnClickListener { dialog, _ ->
                    downloadUrl = updateInfo.downloadURL
                    settingViewModel.startUpdateDownload(this, downloadUrl)
                    dialog.dismiss()
                })
                // A mandatory update gets no later button, and the dialog cannot be cancelled, so
                // the user cannot reach checkLoginState from it.
                if (!updateInfo.mandatory) {
                    builder.setNegativeButtonRes(R.string.update_later, DialogInterface.OnClickListener { dialog, _ ->
                        checkLoginState()
                        dialog.dismiss()
                    })
                }
                builder.setCancelable(false)
                builder.show(supportFragmentManager, null)
            }
        })

        // Dispatch runs before the update check, so any banner extra is already on the intent when
        // navigation reads intent.extras.
        AppLinkHandler.dispatch(intent, appDataListener)
        settingViewModel.checkForUpdate()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the listener writes into the new one and navigation reads
        // its extras.
        setIntent(intent)
        AppLinkHandler.dispatch(intent, appDataListener)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The handler proceeds if any permission was granted; an empty result, as on a cancelled
        // request, does nothing.
        if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
            when(requestCode){
                0x68 -> settingViewModel.startUpdateDownload(this, downloadUrl)
                0xAF -> readImei()
            }
        }
    }

    /**
     * Callback given to NotificationNavigator.navigate; it opens MainActivity without a banner.
     */
    override fun onFallback() {
        MainActivity.start(this)
    }

    /**
     * Same callback path, but MainActivity receives the banner entry.
     */
    override fun onBannerEntry(bannerEntry: BannerEntry) {
        Logger.logDebug("param_banner_entry", bannerEntry.title)
        MainActivity.start(this, bannerEntry)
    }

    private fun checkLoginState() {
        // An empty saved account skips the login call entirely and goes to LoginActivity.
        val savedAccount = loginViewModel.readSavedAccount()
        if (savedAccount.account.isNotEmpty()) {
            // The observer is attached before login is called, so its result is not missed.
            loginViewModel.loginData.observe(this, Observer { data ->
                if (data.account.isBlank()) {
                    LoginActivity.start(this)

                } else {
                    if(data.isFavoriteSet) {
                        NotificationNavigator.navigate(intent.extras, this)
                    } else {
                        // The true argument is passed when the account has no favorites set yet.
                        InterestPreferencePickerActivity.start(this, true)
                    }
                }
                // The launcher finishes after any of the three destinations is started.
                finish()
            })
            loginViewModel.login(savedAccount.account, savedAccount.password, savedAccount.type)
        } else {
            LoginActivity.start(this)
            finish()
        }
    }
}
