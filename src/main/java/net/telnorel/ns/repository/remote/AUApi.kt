/*
 * Declares one Retrofit GET that asks the update service about a newer artifact, sending app id,
 * current version, platform and product as query parameters.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.CheckUpdateResponseModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AUApi {

    @GET("/autoupdate-service/api/v1.0/artifact")
    fun checkUpdateVersion(@Query("app_id") appId:String,
                           @Query("current_version")currentVersion:String,
                           @Query("platform")platform:String,
                           @Query("product")product:String): Call<CheckUpdateResponseModel>


}
