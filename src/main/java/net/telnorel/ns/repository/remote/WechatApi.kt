/*
 * Declares one Retrofit POST to /WechatLogin that sends a VerifySMSRequestModel body and returns
 * an OTPLoginResponseModel call.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.OTPLoginResponseModel
import net.telnorel.ns.repository.remote.bean.VerifySMSRequestModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface WechatApi {

    @POST("/WechatLogin")
    fun wechatLogin(@Body body: VerifySMSRequestModel): Call<OTPLoginResponseModel>

}
