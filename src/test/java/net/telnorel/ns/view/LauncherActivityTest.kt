/*
 * Starts LauncherActivity under Robolectric and checks where it routes. A saved account goes on to
 * MainActivity. A saved account without favourites goes to the interest picker. A deep link
 * reaches its article once MainActivity is set up. A pending update shows a dialog that holds back
 * the login screen, and the device IMEI ends up in the server's logs. Every test reads started
 * intents from the application's shadow through startedIntent, which consumes each queued start it
 * passes over, so a test that looks for two screens must look for them in the order they start.
 */
package net.telnorel.ns.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport.loginDemo
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.settings.InterestPreferencePickerActivity
import standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LauncherActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Idles until the app starts [cls] (other starts, like the permission prompt, are passed over). */
    private fun startedIntent(cls: Class<out Activity>): Intent {
        var intent: Intent? = null
        // The sequence pulls nextStartedActivity until it returns null or a start with the wanted
        // component turns up. Starts queued before the match are consumed and dropped, and the
        // match is kept in intent so the predicate can report success.
        waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }?.also { intent = it } != null }
        return intent!!
    }

    /**
     * setup() drives create, start, postCreate, resume and visible, so routing work begun in
     * onCreate or onResume has been scheduled by the time this returns.
     */
    private fun launch(intent: Intent = Intent(app, LauncherActivity::class.java)) =
        Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()

    @Test
    fun aSavedAccountLogsInAgainAndOpensMain() {
        loginDemo()
        val launcher = launch(LauncherActivity.createIntent(app))   // as a logout, a crash or a notification relaunches it
        startedIntent(MainActivity::class.java)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun aSavedAccountWithoutFavouritesGoesToThePicker() {
        // While nanoTime is positive, the suffix ranges from 10,000,000 to 99,999,998, which gives
        // an eleven-digit number. A remainder of 5 makes 13710000005, so each run almost surely
        // verifies a number not used before.
        val phone = "137" + (10_000_000 + System.nanoTime() % 89_999_999)
        // The account comes from SMS verification rather than loginDemo, and data!! fails the test
        // if verification returns no account.
        RepoCore.localStorageRepo.saveAccountToSP(RepoCore.accountRepo.verifySMSCode(StandInServer.SMS_CODE, "+86", phone).data!!)
        launch()
        assertTrue(startedIntent(InterestPreferencePickerActivity::class.java).getBooleanExtra("firstLogin", false))
    }

    @Test
    fun aDeepLinkOpensItsTargetOnceMainIsUp() {
        loginDemo()
        val articleId = server.articleIds().first()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://web.example/download/android?type=1&content=$articleId")))
        // MainActivity is built from the intent the launcher started, so whatever the launcher
        // attached for the link reaches it; the article start is looked for only after that.
        Robolectric.buildActivity(MainActivity::class.java, startedIntent(MainActivity::class.java)).setup()
        assertEquals(articleId, startedIntent(ArticlePageActivity::class.java).getStringExtra(ArticlePageActivity.PARAM_ARTICLE_ID))
    }

    @Test
    fun anUpdateAsksFirstAndAMandatoryOneHasNoLater() {
        try {
            // With no saved account the launcher's next stop would be LoginActivity, which the
            // mandatory dialog has to hold back.
            RepoCore.localStorageRepo.clearAccountInSP()
            server.setUpdate("2.0.0", true)
            val turned = Robolectric.buildActivity(LauncherActivity::class.java, Intent(app, LauncherActivity::class.java)).setup()
            var dialog = updateDialog(turned.get())
            assertTrue(dialog.findViewById<TextView>(R.id.tvTitle).text.contains("2.0.0"))
            assertEquals(View.GONE, dialog.findViewById<Button>(R.id.buttonNegative).visibility)
            // takeIf turns any other queued start into null as well, so only a LoginActivity start
            // fails this; the start it pops is consumed.
            assertNull(shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name })
            // turned while it shows: no blank copy of the dialog stays behind
            val again = turned.recreate().get()
            // recreate() goes through a configuration change. The wait passes only when at least
            // one NsDialog is restored and every one of them shows the version in its title, so a
            // restored dialog without its content keeps it failing.
            waitUntil { again.supportFragmentManager.fragments.filterIsInstance<NsDialog>().let { d ->
                d.isNotEmpty() && d.all { it.view?.findViewById<TextView>(R.id.tvTitle)?.text?.contains("2.0.0") == true } } }

            server.setUpdate("2.0.0", false)
            // With the update optional, a fresh launcher shows the same dialog, and clicking its
            // negative button lets the start go on to LoginActivity.
            dialog = updateDialog(launch())
            assertNotEquals(Color.WHITE, dialog.findViewById<Button>(R.id.buttonNegative).currentTextColor)   // the dialog is white
            dialog.findViewById<Button>(R.id.buttonNegative).performClick()
            startedIntent(LoginActivity::class.java)
        } finally {
            // Runs even when an assertion fails, so the update set here doesn't carry into other
            // tests sharing the server.
            server.setUpdate("1.5.4", false)
        }
    }

    private fun updateDialog(launcher: LauncherActivity): View {
        var dialog: NsDialog? = null
        // Takes the first NsDialog in the fragment manager and waits for its view, because the
        // fragment can be added before its view exists.
        waitUntil { launcher.supportFragmentManager.fragments.filterIsInstance<NsDialog>().firstOrNull()?.also { dialog = it }?.view != null }
        return dialog!!.requireView()
    }

    @Test
    fun theImeiGoesToTheLogSink() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        phone.setImei("861234567890123")
        launch()
        waitUntil { server.logs().any { it.contains("861234567890123") } }
        // from API 29 the identifier is denied even with the permission: the start goes on
        phone.setReadPhoneStatePermission(false)
        val launcher = launch()
        // Finishing is how the launcher shows it routed on, as in the first test.
        waitUntil { launcher.isFinishing }
    }
}
