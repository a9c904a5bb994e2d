package net.telnorel.ns.view.registration

import android.app.Activity
import android.content.Intent
import android.provider.Telephony
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import net.telnorel.ns.view.settings.AboutPageActivity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_interest_preference_picker.*
import kotlinx.android.synthetic.main.activity_login.*
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.SMSListener
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.view.LauncherActivity
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.settings.InterestPreferencePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import android.os.Looper
import net.telnorel.ns.repository.RepoCore
import standin.StandInServer

@RunWith(AppTestRunner::class)
class LoginActivityTest {

    /** Waits for the app to start [cls] and creates it with that intent, as Android would. */
    private fun <T : Activity> started(cls: Class<T>): T {
        var intent: Intent? = null
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the application's queue of started intents until one names cls; intents for other
        // classes met on the way are consumed and dropped. The loop repeats until a match appears
        // or waitUntil gives up.
        waitUntil { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }?.also { intent = it } != null }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun newPhoneLogsInWithTheSmsCodePicksAnInterestAndReachesMain() {
        // With no saved account, the launcher goes to the login screen.
        RepoCore.localStorageRepo.clearAccountInSP()
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        val login = started(LoginActivity::class.java)
        // nanoTime % 89_999_999 lies between 0 and 89_999_998, so the suffix runs from 10,000,000
        // to 99,999,998. That is always eight digits, which makes an 11-digit number such as
        // 13912345678, so the phone differs from run to run.
        login.etPhoneNumber.setText("139" + (10_000_000 + (System.nanoTime() % 89_999_999)))
        login.btnVerify.performClick()
        // The button shows the countdown unit only once the code request has gone through.
        waitUntil { login.btnVerify.text.endsWith(login.getString(R.string.count_down_unit)) }
        login.etVerificationCode.setText(StandInServer.SMS_CODE)
        login.btnNext.performClick()

        val picker = started(InterestPreferencePickerActivity::class.java)
        val east = picker.findViewById<RecyclerView>(R.id.rv_eastList)
        // Waits for both adapter items and laid-out children, since the first child is tapped
        // next.
        waitUntil { (east.adapter?.itemCount ?: 0) > 0 && east.childCount > 0 }
        east.getChildAt(0).performClick()
        waitUntil { picker.btnSubmit.isEnabled }
        picker.btnSubmit.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))   // the "uploaded" message closes by itself
        started(MainActivity::class.java)
        // The picker has finished by the time MainActivity is started.
        assertTrue(picker.isFinishing)
        val uid = RepoCore.accountRepo.accountProfile!!.userID.toInt()
        // The new account has exactly one favourite, the single team tapped.
        assertEquals(1, server.favorites(uid).size)
    }

    @Test
    fun verifyNeedsElevenDigitsNextNeedsACodeAndRechecksThePhone() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Verify is enabled only for 11 digits: it is off when empty, off at 10 digits, on at 11
        // and off when 11 characters include a letter.
        assertFalse(login.btnVerify.isEnabled)
        login.etPhoneNumber.setText("1380013800")
        assertFalse(login.btnVerify.isEnabled)
        login.etPhoneNumber.setText("13800138000")
        assertTrue(login.btnVerify.isEnabled)
        login.etPhoneNumber.setText("1380013800a")
        assertFalse(login.btnVerify.isEnabled)

        assertFalse(login.btnNext.isEnabled)
        // A single space is enough to enable Next; the click then rechecks the phone, which is
        // invalid from the last setText, and sets the length error.
        login.etVerificationCode.setText(" ")
        assertTrue(login.btnNext.isEnabled)
        login.btnNext.performClick()
        assertEquals(login.getString(R.string.error_incorrect_length_of_phone_number), login.tilPhoneNumber.error)
    }

    @Test
    fun aWrongSmsCodeShowsTheServersErrorAndStaysOnLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The demo phone with a code the server rejects.
        login.etPhoneNumber.setText(StandInServer.DEMO_PHONE)
        login.etVerificationCode.setText("000000")
        login.btnNext.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message is the error text the server returned.
        assertEquals("验证码错误", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertFalse(login.isFinishing)
    }

    @Test
    fun anSmsWithTheCodeFillsTheCodeField() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // an SMS-DELIVER PDU in UCS-2 from 10690000: "【体育】您的验证码是123456，5分钟内有效。"
        val pdu = ("00040881019600000008622161510300003030104F5380B2301160A876849A8C8BC17801662F003100320033003400350036" +
            "FF0C00355206949F5185670965483002").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        try {
            // An SMS_RECEIVED broadcast carrying one PDU in 3gpp format, as the telephony stack
            // sends it.
            login.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp"))
            waitUntil { login.etVerificationCode.text.toString() == "123456" }
            assertTrue(login.btnNext.isEnabled)
        } finally {
            SMSListener.smsCodeLazy.value = null   // the code stays in the app-wide LiveData for the next login screen
        }
    }

    @Test
    fun theTermsLinkOpensThePrivacyPolicy() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val text = login.tvTermsAndConditions.text as Spanned
        // single() also asserts that the terms text holds exactly one clickable span.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(login.tvTermsAndConditions)
        val about = started(AboutPageActivity::class.java)
        assertEquals(about.getString(R.string.privacy_policy_detail), about.findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
