/*
 * Declares Retrofit calls for listing problem types, submitting a report and registering a
 * notification token, each taking a request object as its body.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.AbuseTypeRequestModel
import net.telnorel.ns.repository.remote.bean.AbuseTypeResponseModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.RegisterNotificationTokenRequestModel
import net.telnorel.ns.repository.remote.bean.ReportAbuseRequestModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface SystemApi {

    @POST("/GetProblemTypes")
    fun getAbuseType(@Body body: AbuseTypeRequestModel): Call<AbuseTypeResponseModel>

    @POST("/InsertReport")
    fun reportAbuse(@Body body: ReportAbuseRequestModel): Call<BooleanResponseModel>

    /**
     * Unlike the other two calls, this one uses PUT and a /v1 path. The reply is read as
     * BooleanResponseModel.
     */
    @PUT("/v1/notification_token")
    fun registerNotificationToken(@Body body: RegisterNotificationTokenRequestModel): Call<BooleanResponseModel>
}
