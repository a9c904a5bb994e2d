/*
 * Retrofit declarations for match data: history, season and live statistics, lineups, match info,
 * odds, play-by-play messages and schedules. Detail calls are POSTs whose body is
 * MatchInfoRequestModel, except odds and play-by-play, which take LiveMsgRequestModel. Three
 * schedule methods hit the same /v2/GetMatchList endpoint and differ only in their query set: by
 * month sends start_at and end_at, by date sends start_at alone, and by team swaps interest,
 * league and sports_type for league_id and team_ids. getSeasonMatchStatByMatch and getMatchStat
 * share StatByMatchResponseModel as their response type.
 */
package net.telnorel.ns.repository.remote

import net.telnorel.ns.repository.remote.bean.LiveMsgHistoryResponseModel
import net.telnorel.ns.repository.remote.bean.LiveMsgRequestModel
import net.telnorel.ns.repository.remote.bean.MatchHistoryResponseModel
import net.telnorel.ns.repository.remote.bean.MatchInfoRequestModel
import net.telnorel.ns.repository.remote.bean.MatchInfoResponseModel
import net.telnorel.ns.repository.remote.bean.MatchListResponseModelv2
import net.telnorel.ns.repository.remote.bean.MatchOddResponseModel
import net.telnorel.ns.repository.remote.bean.MatchRosterResponseData
import net.telnorel.ns.repository.remote.bean.StatByMatchResponseModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The schedule methods take token before uid, the reverse of the uid-then-token order in CMSApi
 * and ForumApi, so positional callers must watch the order. GetMatchInfoByMatchId is the only path
 * here without a leading slash, so Retrofit resolves it against the base URL's path, while the
 * others start from the host root. Each method returns an unexecuted Call.
 */
interface MatchApi {
    /**
     * [getMatchHistory] get match history data
     *
     * @param requestModel [MatchInfoRequestModel]
     */
    @POST("/GetAchievementByMatchId")
    fun getMatchHistory(@Body requestModel: MatchInfoRequestModel
    ): Call<MatchHistoryResponseModel>

    /**
     * [getSeasonMatchStatByMatch] get current season stat data by match
     *
     * @param requestModel [MatchInfoRequestModel]
     */
    @POST("/GetCurrentSeasonDataByMatch")
    fun getSeasonMatchStatByMatch(@Body requestModel: MatchInfoRequestModel
    ): Call<StatByMatchResponseModel>

    /**
     * [getMatchRoster] get roster data
     *
     * @param requestModel [MatchInfoRequestModel]
     */
    @POST("/GetLineupByMatchId")
    fun getMatchRoster(@Body requestModel: MatchInfoRequestModel
    ): Call<MatchRosterResponseData>

    /**
     * Get schedule list by month
     */
    @GET("/v2/GetMatchList")
    fun getMatchListByMonth(@Query("start_at") startAt:Long,
                          @Query("end_at") endAt:Long,
                          @Query("interest") interest:Int,
                          @Query("league") league:String,
                          @Query("sports_type") sportsType:String,
                          @Header("token")token:String,
                          @Header("uid")uid:String): Call<MatchListResponseModelv2>
    /**
     * [getMatchListByDate] Get schedule list by date
     */
    @GET("/v2/GetMatchList")
    fun getMatchListByDate(@Query("start_at") startAt:Long,
                    @Query("interest") interest:Int,
                    @Query("league") league:String,
                    @Query("sports_type") sportsType:String,
                    @Header("token")token:String,
                    @Header("uid")uid:String): Call<MatchListResponseModelv2>

    /**
     * [getMatchListByTeam] scheduleByTeam
     */
    @GET("/v2/GetMatchList")
    fun getMatchListByTeam(@Query("start_at") startAt:Long,
                          @Query("end_at") endAt:Long,
                          @Query("league_id") leagueId:Int,
                          @Query("team_ids") teamIds:String,
                          @Header("token")token:String,
                          @Header("uid")uid:String): Call<MatchListResponseModelv2>

    /**
     * [getMatchStat] get current match data
     *
     * @param requestModel [MatchInfoRequestModel]
     */
    @POST("/GetCurrentMatchData")
    fun getMatchStat(@Body requestModel: MatchInfoRequestModel
    ):Call<StatByMatchResponseModel>
    /**
     * 取得比赛info
     *
     * @param requestBody [MatchInfoRequestModel]
     */
    @POST("GetMatchInfoByMatchId")
    fun getMatchInfoByMatch(@Body requestBody: MatchInfoRequestModel
    ):Call<MatchInfoResponseModel>

    /**
     * [getOddByMatch] 取得比赛的賠率
     *
     * @param requestModel [LiveMsgRequestModel]
     */
    @POST("/GetOdds")
    fun getOddByMatch(
                      @Body requestModel: LiveMsgRequestModel
    ): Call<MatchOddResponseModel>

    /**
     * [getPlayByPlayHistory] get the realTime msg
     *
     * @param requestModel [LiveMsgRequestModel]
     */
    @POST("/GetPlayByPlayMsgs")
    fun getPlayByPlayHistory(@Body requestModel: LiveMsgRequestModel
    ): Call<LiveMsgHistoryResponseModel>
                    }
