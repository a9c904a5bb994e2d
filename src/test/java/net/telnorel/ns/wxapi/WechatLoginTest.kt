/*
 * Checks WXEntryActivity's handling of WeChat login replies by building each reply intent with the
 * WeChat SDK's own message channel, sent from a context that reports the WeChat package name and
 * captures the intent instead of starting it. The state each reply carries is read from the
 * activity's private authState field by reflection, so a reply can echo it or carry another value.
 * A successful reply with the matching state finishes with RESULT_OK, which is then handed to
 * LoginActivity; a cancel or a reply with another state finishes with RESULT_CANCELED.
 */
package net.telnorel.ns.wxapi

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.settings.InterestPreferencePickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class WechatLoginTest {

    /** The intent the WeChat app sends back: the SDK's message channel carrying a SendAuth.Resp. */
    private fun wechatReply(resp: SendAuth.Resp): Intent {
        val app = RuntimeEnvironment.getApplication()
        var sent: Intent? = null
        val wechat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
            // Keeps the intent the SDK would start, so it can be delivered to the activity
            // directly.
            override fun startActivity(intent: Intent) { sent = intent }
        }
        val bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(wechat, MMessageActV2.Args().apply { targetPkgName = app.packageName; content = "weixin://sendresp"; launchMode = 1; this.bundle = bundle })
        return sent!!
    }

    /**
     * authState is private, so it is read by reflection; a missing field fails the test.
     */
    private fun state(wx: WXEntryActivity) = WXEntryActivity::class.java.getDeclaredField("authState").apply { isAccessible = true }.get(wx) as String

    @Test
    fun wechatLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnWechatLogin).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        // The login screen must start the WeChat entry activity for result with request code 132.
        assertEquals(132, started.requestCode)
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java, started.intent).setup()
        // WeChat echoes the state of the SendAuth.Req it was sent
        val state = state(wx.get())

        // newIntent delivers the reply to the already running activity, as a second launch would.
        wx.newIntent(wechatReply(SendAuth.Resp().apply { errCode = 0; this.state = state; code = "wx-code-1" }))
        assertTrue(wx.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(wx.get()).resultCode)

        // Passes the entry activity's result back to LoginActivity as the system would.
        shadowOf(login).receiveResult(started.intent, shadowOf(wx.get()).resultCode, shadowOf(wx.get()).resultIntent)
        TestSupport.waitUntil { login.isFinishing }
        assertTrue(RepoCore.accountRepo.accountProfile!!.account.startsWith("wx_"))
        assertEquals(InterestPreferencePickerActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun replyWithOtherStateOrCancelGivesNoCode() {
        // Two replies: a cancel (errCode -2) with the right state, and a success whose state does
        // not match; both must end canceled.
        for (reply in listOf<(String) -> SendAuth.Resp>({ SendAuth.Resp().apply { errCode = -2; state = it } }, { SendAuth.Resp().apply { errCode = 0; state = "forged"; code = "wx-code-2" } })) {
            val wx = Robolectric.buildActivity(WXEntryActivity::class.java).setup()
            wx.newIntent(wechatReply(reply(state(wx.get()))))
            assertTrue(wx.get().isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(wx.get()).resultCode)
        }
    }
}
