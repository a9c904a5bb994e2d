/*
 * Wraps another StatApi and forwards every call to it, so it can be used wherever a StatApi is
 * expected. Only getPlayerSeasonPerformance changes its input: it puts double quotes around each
 * player id before delegating. Every other method passes its arguments through unchanged and
 * returns the delegate's Call as is. Nothing is held besides the delegate, and no request runs
 * here; each returned Call starts only when the caller executes or enqueues it. The Retrofit
 * annotations on the overrides repeat the ones on StatApi; the request actually sent is whatever
 * iStatApi builds.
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
 * iStatApi does all the network work. Wrapping one MyStatApi inside another would quote the player
 * ids twice, giving values like ""12"".
 */
class MyStatApi(val iStatApi: StatApi) : StatApi {

    /**
     * Example: ids [12, 34] reach the delegate as "12" and "34", each string now starting and
     * ending with a quote character. With a Retrofit-built delegate this is sent as
     * player_ids=%2212%22&player_ids=%2234%22. An empty list stays empty.
     */
    override fun getPlayerSeasonPerformance(seasonId: String, subSeasonId: String, playerIds: List<String>): Call<PlayerSeasonPerformanceResponseModel> {
        // The list is sized to the input so it never grows, and the ids keep their original order.
        val quotedIds = ArrayList<String>(playerIds.size)
        for (id in playerIds) {
            quotedIds.add("\"$id\"") // need to pass id with "\""
        }
        // seasonId and subSeasonId are forwarded unquoted; only the list elements are changed.
        return iStatApi.getPlayerSeasonPerformance(seasonId, subSeasonId, quotedIds)
    }

    /**
     * Same path and query names as StatApi.getCurrentSeason. timestamp is forwarded as the
     * caller's Long with no conversion.
     */
    @GET("/Seasons")
    override fun getCurrentSeason(@Query("league") league: String, @Query("timestamp") timestamp: Long): Call<CurrentSeasonResponseModel> = iStatApi.getCurrentSeason(league, timestamp)

    @GET("/SubSeasons")
    override fun getCurrentSubSeason(@Query("league") league: String, @Query("season_id") season_id: String, @Query("timestamp") timestamp: Long): Call<CurrentSeasonResponseModel> = iStatApi.getCurrentSubSeason(league, season_id, timestamp)

    @GET("/KnockoutMatchs")
    override fun getFIBAFinalsTree(@Query("league") league: String, @Query("season_id") season_id: String): Call<FIBAFinalTreeResponseModel> = iStatApi.getFIBAFinalsTree(league, season_id)

    @GET("/GroupStandings")
    override fun getFIBAGroupStanding(@Query("league") league: String, @Query("season_id") season_id: String, @Query("sub_season_id") subseason_id: String, @Query("phase") phase: String): Call<FIBAGroupStandingResponseModel> =
            iStatApi.getFIBAGroupStanding(league, season_id, subseason_id, phase)

    @GET("/Ranks")
    override fun getFIBARank(@Query("league_id") league_id: String, @Query("league") league: String, @Query("season_id") season_id: String): Call<FIBARankResponseModel> = iStatApi.getFIBARank(league_id, league, season_id)

    /**
     * league and seasonId are put into the URL path, not sent as query parameters.
     */
    @GET("/v2/football/{league}/{seasonId}/teams/standing")
    override fun getFootballSeasonStat(@Path("league") league: String, @Path("seasonId") seasonId: String): Call<FootballSeasonStatResponseModel> = iStatApi.getFootballSeasonStat(league, seasonId)

    @POST("/GetPlayerMatchDatas")
    override fun getPlayerMatchStatBySeason(@Body body: PlayerMatchStatRequestModel): Call<PlayerMatchStatResponseModel> = iStatApi.getPlayerMatchStatBySeason(body)

    @POST("/GetPlayerAllSeasonDatas")
    override fun getPlayerSeasonAvgState(@Body body: PlayerSeasonAvgStatRequestModel): Call<PlayerSeasonAvgStatResponseModel> = iStatApi.getPlayerSeasonAvgState(body)

    @POST("/GetTeamPlayersSeasonData")
    override fun getPlayerSeasonStatByTeam(@Body body: TeamStatRequestModel): Call<TeamRosterStatResponseModel> = iStatApi.getPlayerSeasonStatByTeam(body)

    @GET("/Seasons")
    override fun getSeasonList(@Query("league") league: String): Call<AllSeasonResponseModel> = iStatApi.getSeasonList(league)

    @GET("/SubSeasons")
    override fun getSubSeasonList(@Query("league") league: String, @Query("season_id") season_id: String): Call<AllSeasonResponseModel> = iStatApi.getSubSeasonList(league, season_id)

    /**
     * team_ids is a single String taken as given. Unlike the player ids above, it is not quoted or
     * split, so the caller must format several ids itself.
     */
    @GET("/v2/team/season_stats")
    override fun getTeamSeasonPerformance(@Query("team_ids") teamIDs: String, @Query("season_id") seasonID: String, @Query("sub_season_id") subSeasonID: String): Call<TeamPerformanceResponseModelV2> =
            iStatApi.getTeamSeasonPerformance(teamIDs, seasonID, subSeasonID)

    /**
     * token and uid go out as request headers and are not read from TokenManager here. The caller
     * must supply both, here and in getTopPlayerList.
     */
    @GET("/GetTeamListAndStatsByLeagueId")
    override fun getTeamSeasonStat(@Query("league_id") league_id: String, @Header("token") token: String, @Header("uid") uid: String): Call<TeamSeasonStatResponseModel> = iStatApi.getTeamSeasonStat(league_id, token, uid)

    @GET("/GetAllStatsTop12Players")
    override fun getTopPlayerList(@Query("league_id") league_id: String, @Header("token") token: String, @Header("uid") uid: String): Call<TopPlayerStatResponseModel> = iStatApi.getTopPlayerList(league_id, token, uid)

}
