/*
 * Wraps a list of TeamInfo entries under the JSON key "list".
 */
package net.telnorel.ns.repository.remote.bean

data class TeamInfoModel(
    val list: List<TeamInfo>
)
