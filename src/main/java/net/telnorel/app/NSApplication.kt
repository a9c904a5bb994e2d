package net.telnorel.app

import android.app.Application
import android.content.Context
import app.logger.AppLogger

class NSApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppLogger.init(this)
        AppConfig.localServer?.let { AppLogger.logApi = AppLogger.LogApi("$it/logs") }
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
