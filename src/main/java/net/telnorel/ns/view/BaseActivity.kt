/*
 * Base for screens that reports each screen's resume and pause to TrackingManager under the
 * subclass's pageName. As an uncaught-exception handler, it logs the crash, may reopen
 * LauncherActivity and then kills the process.
 */
package net.telnorel.ns.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import net.telnorel.app.Logger
import net.telnorel.app.TrackingManager

abstract class BaseActivity : AppCompatActivity(), Thread.UncaughtExceptionHandler {

    /**
     * Time of the last relaunch; only a crash more than 2000 ms after it starts LauncherActivity
     * again.
     */
    private var lastExceptionTimeMillis = 0L

    protected abstract val pageName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        TrackingManager.trackActivityStop(this, pageName)
    }

    override fun onResume() {
        super.onResume()
        TrackingManager.trackActivityStart(this, pageName)
    }

    override fun uncaughtException(thread: Thread?, e: Throwable?) {
        Logger.logDebug("NS", "uncaughtException\n$e")
        e?.printStackTrace()
        if (System.currentTimeMillis() - lastExceptionTimeMillis > 2000) {
            lastExceptionTimeMillis = System.currentTimeMillis()
            LauncherActivity.launch(this)
        }
        // Both calls run even when the relaunch is skipped, so the process always ends here.
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }
}
