/*
 * Holds one player's identity and stats; statMap is read-only, while the other fields can be
 * reassigned.
 */
package net.telnorel.ns.entity

data class PlayerStat(var playerID: String, var name: String,
                      var avatarURL: String, var position: String,
                      val statMap: Map<String, String>, var statList: List<String>? = null,
                    var seasonID:String = "")
