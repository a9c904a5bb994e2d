/*
 * Carries the team id, token and uid used to request a team profile.
 */
package net.telnorel.ns.repository.remote.bean

data class TeamProfileRequestModel(val team_id: Int, val token: String, val uid: String);
