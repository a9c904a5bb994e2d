package net.telnorel.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/**
 * The host's part of starting the app: the stand-in server is up (AppTestRunner), NSApplication comes from the
 * manifest, the manifest's launcher activity is created and every activity it starts is created in turn, as Android
 * would. Prints the screen the app ends on and saves a screenshot (-Dstart.shot, default target/start.png).
 * -Dstart.demo=true saves the demo account first, as a previous login would have.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.demo=true]
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Stand-in server: ${System.getProperty("telnorel.server")}; application: ${app.javaClass.name}")
        if (System.getProperty("start.demo") == "true")
            RepoCore.localStorageRepo.saveAccountToSP(UserProfileData(StandInServer.DEMO_ACCOUNT,
                StandInServer.DEMO_PASSWORD, 1, null, null, "", "", false, false))

        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var controller: ActivityController<Activity>? = null
        while (intent != null) {
            println("start ${intent.component!!.className}")
            @Suppress("UNCHECKED_CAST")
            val next = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
            controller?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
            controller = next
            intent = nextStarted(next.get())
        }
        val activity = controller!!.get()
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("The app shows: ${activity.javaClass.simpleName}" + (dialog?.let { " with a dialog" } ?: ""))

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val shot = File(System.getProperty("start.shot", "target/start.png"))
        shot.absoluteFile.parentFile.mkdirs()
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${shot.absolutePath}")
    }

    /**
     * Runs the main looper until the activity starts another of the app's activities, or until it has been quiet
     * for 5 s. Requests outside the app (the permission prompt) get no answer, as with no user at the device.
     */
    private fun nextStarted(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(activity).nextStartedActivity
            if (started?.component?.packageName == activity.packageName) return started
            if (started != null) println("(not answered: ${started.action})")
            Thread.sleep(50)
        }
        return null
    }
}
