/*
 * Hands a WeChat send request to ShareOptionDialog.wxApi, either through send or when invoked as a
 * function.
 */
package net.telnorel.ns.view

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

internal object WeChatMomentsSender: (SendMessageToWX.Req) -> Unit {

    fun send(req: SendMessageToWX.Req) {
        ShareOptionDialog.wxApi.sendReq(req)
    }

    override fun invoke(req: SendMessageToWX.Req) = send(req)
}
