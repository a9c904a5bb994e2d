/*
 * Turns the entity list into a FavoriteOptionList by sorting each record into soccer, west, east,
 * player or other buckets. transform walks the list once and chooses a bucket by sport, then by
 * entity type, then by conference. It then appends the converted picker entry to that bucket.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.FavoriteOptionList
import net.telnorel.ns.entity.PickerEntry

data class EntityResponseModelV2(val Data: EntityData) :
    ResponseModelBase<FavoriteOptionList>() {
    override fun transform(): FavoriteOptionList {
        return Data.list.let { list ->
            val _other: ArrayList<PickerEntry> = ArrayList()
            val _west: ArrayList<PickerEntry> =
                ArrayList()
            val _east: ArrayList<PickerEntry> =
                ArrayList()
            val _soccer: ArrayList<PickerEntry> =
                ArrayList()
            val _player: ArrayList<PickerEntry> =
                ArrayList()
            // Example: a BASKETBALL "basketball_team" with conference "east" lands in _east, while
            // the same team with conference "central" goes to _other.
            list.forEach { entityModel ->
                val list = when (entityModel.sports_type) {
                    SportType.BASKETBALL -> when (entityModel.entity_type) {
                        "basketball_team" -> when (entityModel.conference) {
                            "east" -> _east
                            "west" -> _west
                            else -> _other
                        }
                        "basketball_player" -> _player
                        else -> _other
                    }
                    SportType.SOCCER -> _soccer
                    else -> _other
                }
                // The inner list shadows the outer one, so this add targets the chosen bucket.
                list.add(entityModel.toPickerEntry())
            }
            // Only four buckets reach the result, in the order soccer, west, east, player; entries
            // routed to _other are not passed on.
            FavoriteOptionList(_soccer, _west, _east, _player)
        }
    }
}
