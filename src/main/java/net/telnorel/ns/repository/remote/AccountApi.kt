/*
 * Retrofit declarations for phone login and account edits: SMS request, OTP verification, password
 * login, registration check, nickname change and avatar upload. Each method returns an unexecuted
 * Call, so nothing is sent until the caller runs execute or enqueue.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.LoginRequestModel
import net.telnorel.ns.repository.remote.bean.LoginResponseModel
import net.telnorel.ns.repository.remote.bean.OTPLoginResponseModel
import net.telnorel.ns.repository.remote.bean.PhoneVerifiedResponseModel
import net.telnorel.ns.repository.remote.bean.UpdateAvatarResponseModel
import net.telnorel.ns.repository.remote.bean.UpdateNickNameRequestModel
import net.telnorel.ns.repository.remote.bean.VerifySMSRequestModel
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface AccountApi {

    /**
     * Country code and phone travel as HTTP headers, not as query parameters, and
     * checkIsPhoneRegistered sends the same pair the same way.
     */
    @GET("/SendLoginSms")
    fun requestSMSCode(@Header("country_code")countryCode:String, @Header("phone") phone:String): Call<BooleanResponseModel>

    /**
     * [verifySMSCode] verify sms otp from user
     */
    @POST("/OTPLogin")
    fun verifySMSCode(@Body request: VerifySMSRequestModel): Call<OTPLoginResponseModel>

    /**
     *[login] user login
     */
    @POST("/Login")
    fun login(@Body request: LoginRequestModel): Call<LoginResponseModel>

    // check phone is registered
    @GET("/CheckPhoneHasAccount")
    fun checkIsPhoneRegistered(@Header("country_code")countryCode:String, @Header("phone") phone:String): Call<PhoneVerifiedResponseModel>

    // change user nick name
    @PUT("/UpdateNickName")
    fun updateNickName(@Body request: UpdateNickNameRequestModel): Call<BooleanResponseModel>

    /**
     * Multipart is required for the Part parameter; the avatar part carries its own content
     * headers, while uid and token are sent as request headers.
     */
    @Multipart
    @POST("/UploadAvatar")
    fun updateAvatar( @Header("uid")uid:String,
                        @Header("token")token:String,
                        @Part avatar : MultipartBody.Part ) : Call<UpdateAvatarResponseModel>
}
