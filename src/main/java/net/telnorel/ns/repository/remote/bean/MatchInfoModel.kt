/*
 * Holds one match as parsed from JSON and maps it to a MatchEntry.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.annotations.SerializedName

import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.MatchEntry

/**
 * Each team object is read from either its short key or its _team key, and toMatchEntry takes
 * names and ids from these nested objects rather than the flat home_id or away_name fields.
 */
data class MatchInfoModel
(
        @SerializedName(value = "away", alternate = ["away_team"])
        val away: TeamInfo,
        val away_goal: Int,
        val away_id: Int,
        val away_name: String,
        val category: String,
        val channel_id: Int,
        val event_id: String,
        @SerializedName(value = "home", alternate = ["home_team"])
        val home: TeamInfo,
        val home_goal: Int,
        val home_id: Int,
        val home_name: String,
        val id: Int,
        val import_from: String,
        val league_id: Int,
        val league: LeagueModel,
        val live_state: String,
        val neutral_ground: Int,
        val remaining_time: Int,
        val round: String,
        val format_start_at: String,
        val season_id: Int,
        val source_id: Int,
        val source_match_id: String,
        val start_at: Int,
        val status_id: Int,
        val sub_season_id: Int
) {
    fun toMatchEntry(): MatchEntry {
        // Logo is cdn followed by logo when cdn is non-null, else logo alone, so cdn "img/" and
        // logo "a.png" give "img/a.png"; start_at and live_state pass through SportUtils, and
        // goals become strings.
        return MatchEntry(id.toString(),
                home.name,
                home.id.toString(),
                (if(home.cdn!=null) home.cdn+home.logo else home.logo).toString(),
                away.name,
                away.id.toString(),
                (if(away.cdn!=null) away.cdn+away.logo else away.logo).toString(),
                SportUtils.secondsToMillis(start_at),
                SportUtils.parseMatchStatus(live_state),
                league.name, home_goal.toString(),
                away_goal.toString(),
                round)
    }
}
