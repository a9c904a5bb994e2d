/*
 * Sets up the process at start. It publishes itself as the shared instance and starts AppLogger.
 * When AppConfig has a local server, it points AppLogger's log API and RemoteLogger's IP lookup
 * URL at that server. It then registers for push. Every companion accessor reads that one
 * instance, so calling any of them before onCreate throws UninitializedPropertyAccessException.
 */
package net.telnorel.app

import android.app.Application
import android.content.Context
import app.logger.AppLogger
import app.logger.remote.RemoteLogger
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.NsMessageHandler

class NSApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the rest of setup so later steps can already use the companion
        // accessors.
        instance = this
        AppLogger.init(this)
        AppConfig.localServer?.let {
            AppLogger.logApi = AppLogger.LogApi("$it/logApi")
            RemoteLogger.ipLookupUrl = "$it/ip"
        }
        // push: the device token is kept for the login to register, messages become notifications
        PushAgent.getInstance(this).apply {
            messageHandler = NsMessageHandler()
            register(object : IUmengRegisterCallback {
                override fun onSuccess(deviceToken: String) = RepoCore.localStorageRepo.saveNotificationToken(deviceToken)
                // A failed registration is ignored, so no token is stored.
                override fun onFailure(code: String, message: String) {}
            })
        }
    }

    companion object {
        lateinit var instance: NSApplication
            private set

        val application: NSApplication
            get() = instance

        fun application(): NSApplication = instance

        @JvmName("getApplicationInstance")
        fun getApplication(): NSApplication = instance

        val applicationContext: Context
            get() = instance.applicationContext

        val context: Context
            get() = instance.applicationContext
    }
}
