package net.telnorel.ns.entity

data class LeagueSeasonStat (
    var data: HashMap<String, List<TeamSeasonStat>>
) {
    /**
     * An absent key throws IllegalStateException; it never returns an empty list.
     */
    fun getStatList(key: String): List<TeamSeasonStat> {
        data[key]?.let {
            return it
        }
        // A missing key is treated as an error
        error(emptyList<TeamSeasonStat>())
    }
}
