/*
 * Carries the season id, team id, token and uid for a team stat request.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamStatRequestModel(val season_id: Int, val team_id: Int, val token: String, val uid: String);
