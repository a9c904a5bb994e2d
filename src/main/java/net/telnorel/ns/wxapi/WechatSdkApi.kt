/*
 * A process-wide IWXAPI that forwards every call to one SDK object built with the application
 * context and the app id. The companion creates and registers it on first use of the class. When
 * debug flags are on, it also routes SDK logging to Logcat.
 */
package net.telnorel.ns.wxapi

import android.content.Intent
import android.util.Log

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.ILog

import net.telnorel.app.BuildConfig
import net.telnorel.app.DebugFlags
import net.telnorel.app.NSApplication

/**
 * The private constructor leaves instance as the only object.
 */
class WechatSdkApi private constructor() : IWXAPI {
    override fun registerApp(appId: String?): Boolean {
        return delegate.registerApp(appId)
    }

    override fun registerApp(appId: String?, flags: Long): Boolean {
        return delegate.registerApp(appId, flags)
    }

    override fun setLogImpl(log: ILog?) {
        delegate.setLogImpl(log)
    }

    override fun detach() {
        delegate.detach()
    }

    override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
        return delegate.handleIntent(intent, handler)
    }

    override fun unregisterApp() {
        delegate.unregisterApp()
    }

    override fun sendResp(resp: BaseResp?): Boolean {
        return delegate.sendResp(resp)
    }

    override fun sendReq(req: BaseReq?): Boolean {
        return delegate.sendReq(req)
    }

    override fun isWXAppInstalled(): Boolean {
        return delegate.isWXAppInstalled
    }

    override fun openWXApp(): Boolean {
        return delegate.openWXApp()
    }

    override fun getWXAppSupportAPI(): Int {
        return delegate.wxAppSupportAPI
    }

    companion object {
        /**
         * Exposed as a static field, so Java code reads WechatSdkApi.instance directly.
         */
        @JvmField
        val instance: WechatSdkApi

        /**
         * Runs on first access to WechatSdkApi, so NSApplication.applicationContext must be ready
         * by then.
         */
        init {
            instance = WechatSdkApi()
            // delegate is already set here, since it is initialized in the constructor that has
            // just returned.
            instance.registerApp(BuildConfig.WECHAT_APP_ID)

            if (DebugFlags.enabled) {
                instance.setLogImpl(object: ILog {
                    override fun d(tag: String?, message: String?) {
                        // Each level maps to the matching Log call under one fixed tag, with the
                        // SDK's own tag prefixed to the message.
                        Log.d("WechatSDK", "$tag:$message")
                    }

                    override fun e(tag: String?, message: String?) {
                        Log.e("WechatSDK", "$tag:$message")
                    }

                    override fun i(tag: String?, message: String?) {
                        Log.i("WechatSDK", "$tag:$message")
                    }

                    override fun v(tag: String?, message: String?) {
                        Log.v("WechatSDK", "$tag:$message")
                    }

                    override fun w(tag: String?, message: String?) {
                        Log.w("WechatSDK", "$tag:$message")
                    }
                })
            }
        }
    }

    /**
     * Declared after the companion, but as an instance property it is created inside the
     * constructor, before registerApp in init uses it.
     */
    private val delegate: IWXAPI = WXAPIFactory.createWXAPI(NSApplication.applicationContext, BuildConfig.WECHAT_APP_ID)
}
