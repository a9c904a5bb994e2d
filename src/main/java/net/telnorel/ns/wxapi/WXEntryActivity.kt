/*
 * Runs a WeChat login round trip: start opens this activity for a result, and onCreate sends an
 * auth request tagged with a random state. The reply arrives through onNewIntent, which hands it
 * to onResp through the SDK. onResp returns the auth code under "wechat_code" with RESULT_OK only
 * for a successful SendAuth reply whose state matches. It then finishes in every case.
 */
package net.telnorel.ns.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import java.util.UUID

import net.telnorel.app.BuildConfig
import net.telnorel.app.Logger

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val tag = "wechat"
    private val api: IWXAPI = WechatSdkApi.instance
    /**
     * Null until onCreate sends the request, so no reply is accepted before that.
     */
    private var authState: String? = null

    companion object {
        fun start(context: Activity) {
            // The result comes back to the caller's onActivityResult under request code 132.
            context.startActivityForResult(Intent(context, WXEntryActivity::class.java), 132)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.registerApp(BuildConfig.WECHAT_APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        val state = UUID.randomUUID().toString()
        authState = state
        req.state = state
        api.sendReq(req)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

        baseReq.apply {
            Logger.instance.logDebug(tag, Gson().toJson(this))
        }
    }

    override fun onResp(baseResp: BaseResp) {
        baseResp.apply {
            // The auth code is a credential and is kept out of the log
            val json = Gson().toJsonTree(this).asJsonObject
            json.remove("code")
            Logger.instance.logDebug(tag, json.toString())
            if (errCode == 0) {
                // A reply whose state differs from the one sent here is not passed on.
                if (this is SendAuth.Resp && authState != null && this.state == authState) {
                    val data = Intent()
                    data.putExtra("wechat_code", this.code)
                    setResult(Activity.RESULT_OK, data)
                }
            }
            // A cancelled or denied login finishes too, with RESULT_CANCELED.
            finish()
        }
    }
}
