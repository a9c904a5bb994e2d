/*
 * Declares the statistics endpoints as a Retrofit service interface, with each method building one
 * HTTP request from its annotations. @Query arguments go into the query string, @Path arguments
 * into the URL, @Body objects are serialized by the Retrofit converter, and @Header arguments are
 * sent as headers. Every method returns a Call that does nothing until executed or enqueued, and a
 * Call can run only once, so a retry needs clone(). MyStatApi implements this interface by
 * delegating to another instance of it.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.AllSeasonResponseModel
import net.telnorel.ns.repository.remote.bean.CurrentSeasonResponseModel
import net.telnorel.ns.repository.remote.bean.FIBAFinalTreeResponseModel
import net.telnorel.ns.repository.remote.bean.FIBAGroupStandingResponseModel
import net.telnorel.ns.repository.remote.bean.FIBARankResponseModel
import net.telnorel.ns.repository.remote.bean.FootballSeasonStatResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerMatchStatRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerMatchStatResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonAvgStatRequestModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonAvgStatResponseModel
import net.telnorel.ns.repository.remote.bean.PlayerSeasonPerformanceResponseModel
import net.telnorel.ns.repository.remote.bean.TeamPerformanceResponseModelV2
import net.telnorel.ns.repository.remote.bean.TeamRosterStatResponseModel
import net.telnorel.ns.repository.remote.bean.TeamSeasonStatResponseModel
import net.telnorel.ns.repository.remote.bean.TeamStatRequestModel
import net.telnorel.ns.repository.remote.bean.TopPlayerStatResponseModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every path starts with '/', so Retrofit resolves it from the host root of the base URL and drops
 * any path the base URL carries.
 */
interface StatApi {

    @GET("/v2/player/season_stats")
    fun getPlayerSeasonPerformance(@Query("season_id") seasonId: String,
                                   @Query("sub_season_id") subSeasonId: String,
                                   @Query("player_ids") playerIds: List<String>
    ): Call<PlayerSeasonPerformanceResponseModel>

    /**
     * /Seasons is also declared as getSeasonList, without timestamp. This variant reads the reply
     * as CurrentSeasonResponseModel rather than AllSeasonResponseModel.
     */
    @GET("/Seasons")
    fun getCurrentSeason(@Query("league") league: String, @Query("timestamp") timestamp: Long): Call<CurrentSeasonResponseModel>

    /**
     * Shares /SubSeasons with getSubSeasonList; the extra timestamp and the
     * CurrentSeasonResponseModel reply are what set it apart.
     */
    @GET("/SubSeasons")
    fun getCurrentSubSeason(@Query("league") league: String, @Query("season_id") season_id: String, @Query("timestamp") timestamp: Long): Call<CurrentSeasonResponseModel>

    @GET("/KnockoutMatchs")
    fun getFIBAFinalsTree(@Query("league") league: String, @Query("season_id") season_id: String): Call<FIBAFinalTreeResponseModel>

    @GET("/GroupStandings")
    fun getFIBAGroupStanding(@Query("league") league: String, @Query("season_id") season_id: String, @Query("sub_season_id") subseason_id: String, @Query("phase") phase: String): Call<FIBAGroupStandingResponseModel>

    /**
     * league_id and league are sent as two separate query parameters.
     */
    @GET("/Ranks")
    fun getFIBARank(@Query("league_id") league_id: String, @Query("league") league: String, @Query("season_id") season_id: String): Call<FIBARankResponseModel>

    @GET("/v2/football/{league}/{seasonId}/teams/standing")
    fun getFootballSeasonStat(@Path("league") league: String, @Path("seasonId") seasonId: String): Call<FootballSeasonStatResponseModel>

    /**
     * For these POST calls the request object is the whole input, serialized by the configured
     * converter; no query or path values are added.
     */
    @POST("/GetPlayerMatchDatas")
    fun getPlayerMatchStatBySeason(@Body requestBody: PlayerMatchStatRequestModel): Call<PlayerMatchStatResponseModel>

    @POST("/GetPlayerAllSeasonDatas")
    fun getPlayerSeasonAvgState(@Body requestBody: PlayerSeasonAvgStatRequestModel): Call<PlayerSeasonAvgStatResponseModel>

    @POST("/GetTeamPlayersSeasonData")
    fun getPlayerSeasonStatByTeam(@Body requestBody: TeamStatRequestModel): Call<TeamRosterStatResponseModel>

    @GET("/Seasons")
    fun getSeasonList(@Query("league") league: String): Call<AllSeasonResponseModel>

    @GET("/SubSeasons")
    fun getSubSeasonList(@Query("league") league: String, @Query("season_id") season_id: String): Call<AllSeasonResponseModel>

    /**
     * All three ids are plain Strings sent as single query values; a list of teams must be joined
     * by the caller.
     */
    @GET("/v2/team/season_stats")
    fun getTeamSeasonPerformance(
            @Query("team_ids") teamIDs: String,
            @Query("season_id") seasonID: String,
            @Query("sub_season_id") subSeasonID: String): Call<TeamPerformanceResponseModelV2>

    /**
     * token and uid are sent as HTTP headers under exactly those names, and the Kotlin String type
     * rules out null for either.
     */
    @GET("/GetTeamListAndStatsByLeagueId")
    fun getTeamSeasonStat(@Query("league_id") league_id: String, @Header("token") token: String, @Header("uid") uid: String): Call<TeamSeasonStatResponseModel>

    @GET("/GetAllStatsTop12Players")
    fun getTopPlayerList(@Query("league_id") league_id: String, @Header("token") token: String, @Header("uid") uid: String): Call<TopPlayerStatResponseModel>
}
