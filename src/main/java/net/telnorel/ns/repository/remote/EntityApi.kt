/*
 * Retrofit declarations for searching, following and describing teams and players.
 * getUserFavoriteEntity defaults its uid and token headers to TokenManager values, which Kotlin
 * reads afresh on each call that omits them. Team and player data each come from two endpoints: a
 * POST that takes a request model and a GET that takes league and ids as query strings.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.AddFavoriteEntityRequestModel
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import net.telnorel.ns.repository.remote.bean.EntityResponseModelV2
import net.telnorel.ns.repository.remote.bean.PlayerInfoResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerProfileRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerProfileResponseModel
import net.telnorel.ns.repository.remote.bean.SearchRequestModel
import net.telnorel.ns.repository.remote.bean.SearchResponseModel
import net.telnorel.ns.repository.remote.bean.TeamInfoResponseModel
import net.telnorel.ns.repository.remote.bean.TeamInfoResponseModelV2
import net.telnorel.ns.repository.remote.bean.TeamProfileRequestModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getUserFavoriteEntity is the only method here with header parameters; the others pass nothing
 * beyond their body or query.
 */
interface EntityApi {

    /**
     *  search entity by name
     */
    @POST("/GetEntityByName")
    fun getEntityListByName(@Body request: SearchRequestModel): Call<SearchResponseModel>

    /**
     * get user favorite entity list
     */
    @GET("/v2/user_favorite/entity")
    fun getUserFavoriteEntity(@Header("uid")uid:String = TokenManager.userID,
                              @Header("token")token:String= TokenManager.token): Call<EntityResponseModelV2>

    /**
     * get recommended entity list
     */
    @GET("/v2/recommend/entity")
    fun getRecommendEntityList(): Call<EntityResponseModelV2>

    /**
     * set favorite entity list
     */
    @POST("/AddFavoriteEntityItem")
    fun setFavoriteEntity(@Body request:AddFavoriteEntityRequestModel): Call<BooleanResponseModel>

    /**
     * POST form of the team lookup; the GET getTeamInfo below answers with a different model,
     * TeamInfoResponseModelV2.
     */
    @POST("/GetTeamInfoNew")
    fun getTeamProfile(@Body request: TeamProfileRequestModel):
            Call<TeamInfoResponseModel>

    /**
     * team_ids, like player_ids below, is a single string, so packing several ids into it is left
     * to the caller.
     */
    @GET("/v1/team/info")
    fun getTeamInfo(@Query("league") league: String, @Query("team_ids") teamIds:String):
            Call<TeamInfoResponseModelV2>

    @POST("/GetPlayerInfoNew")
    fun getPlayerProfile(@Body request: PlayerProfileRequestModel):
            Call<PlayerProfileResponseModel>

    @GET("/v1/player/info")
    fun getPlayerInfo(@Query("league") league: String,@Query("player_ids") playerIds:String):
            Call<PlayerInfoResponseModel>
}
