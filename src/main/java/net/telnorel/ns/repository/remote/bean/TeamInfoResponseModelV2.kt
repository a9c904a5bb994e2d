/*
 * Maps a team info response to one TeamProfile for each listed team.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.TeamProfile

data class TeamInfoResponseModelV2(val Data: TeamInfoModel) :
    ResponseModelBase<List<TeamProfile>>() {
    override fun transform(): List<TeamProfile> = Data.list.map {
        // The last two lists are always left empty here.
        TeamProfile(it.toTeamEntry(), parseProfile(it), listOf(), listOf());
    }
}
