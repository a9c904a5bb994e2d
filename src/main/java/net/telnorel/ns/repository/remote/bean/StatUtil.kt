/*
 * Turns remote response beans into display entities and stat rows. Each parser serializes its bean
 * to JSON with Gson and reads it back as a JSONObject, so fields are looked up by their serialized
 * names from the key lists in AppConfig. Missing fields become "", "--" or "??", depending on the
 * parser, and parsing errors fall back to empty or "Unknown" results. calculateLevel is shared
 * with the toRankStatData methods of the rank beans.
 */
package net.telnorel.ns.repository.remote.bean

import com.google.gson.Gson
import net.telnorel.app.AppConfig
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.ProfileItem
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.StatCompare
import net.telnorel.ns.entity.TeamSeasonStat
import org.json.JSONObject

// Turns a rank out of a sample size into a level from 1 (bottom) to 5 (top); 0 when the input is invalid.
fun calculateLevel(rankStr: String, totalStr: String): Int {
    // An unparsable rank is read as 0.0 and an unparsable total as 1.0, so parsing never throws
    // out of this function.
    val rank = try {
        rankStr.toDouble()
    } catch (e: Exception) {
        0.0
    }
    val total = try {
        totalStr.toDouble()
    } catch (e: Exception) {
        1.0
    }
    // Only negatives are rejected here. A zero total with a positive rank gives an infinite ratio,
    // whose rate lands in the else branch.
    if (rank < 0 || total < 0) return 0
    // This is the truncated percentage of the sample ranked after this one. Rank 10 of 200 gives
    // (1 - 0.05) * 100 = 95, which is level 5, and rank 150 of 200 gives 25, which is level 2.
    val rate = ((1.0 - rank / total) * 100).toInt()
    return when {
        rate > 80 -> 5
        rate in 61..80 -> 4
        rate in 41..60 -> 3
        rate in 21..40 -> 2
        rate in 0..20 -> 1
        else -> 0
    }
}

fun checkFIBATeamName(name: String) : String{
    return if (name == "unknown_team") "--" else name
}

/**
 * Builds one RankStatData per player stat key with a non-empty value, in getPlayerStatKeys order,
 * and levels each ranked value against total_sample_count.
 */
fun parseToPlayerPerformanceList(statModel: PlayerModel): List<RankStatData> {
    // If the conversion fails, the empty object makes every lookup below miss, so the result is an
    // empty list.
    val info = try {
        JSONObject(Gson().toJson(statModel))
    } catch (e: Exception) {
        JSONObject()
    }
    val list = mutableListOf<RankStatData>()
    try {
        // This is read once for all keys. If it is missing or not numeric, getInt throws to the
        // outer catch and nothing is returned.
        val total = info.getInt("total_sample_count")
        for (key in AppConfig.getPlayerStatKeys()) {
            var value = ""
            try {
                value = info.getString(key)
            } catch (e: Exception) {
            }
            if (value.isEmpty()) continue
            var rank = ""
            var level = 0
            try {
                // The rank sits in a sibling field named after the key plus "_rank". Without it,
                // the entry keeps an empty rank and level 0.
                rank = info.getString("${key}_rank")
            } catch (e: Exception) {
            }
            if (rank.isNotEmpty()) {
                level = calculateLevel(rank, total.toString())
            }
            list.add(RankStatData(key, value, rank, level))
        }
    } catch (e: Exception) {
    }
    return list
}

fun parseToFibaStat(info: FibaStatModel): TeamSeasonStat {
    val json = try {
        JSONObject(Gson().toJson(info))
    } catch (e: Exception) {
        JSONObject()
    }
    return try {
        val statMap = HashMap<String, String>()
        val statValues = mutableListOf<String>()
        // An id of -1 marks a team with no data, so every standing value becomes "--" without
        // consulting the JSON.
        val unknown = info.team.id.toString() == "-1"
        for (key in AppConfig.getStandingKeys()) {
            val v = if (unknown) "--" else try {
                json.getString(key)
            } catch (e: Exception) {
                ""
            }
            // statMap and statValues get the same values. statValues keeps the key order of
            // getStandingKeys.
            statMap[key] = v
            statValues.add(v)
        }
        TeamSeasonStat(info.team.id.toString(), checkFIBATeamName(info.team.name), info.team.logo, statMap, statValues, info.rank)
    } catch (e: Exception) {
        // Any exception in the block above yields this "Unknown" row with no values and an empty
        // rank.
        TeamSeasonStat("", "Unknown", "", emptyMap(), emptyList(), "")
    }
}

/**
 * Works like parseToFibaStat, but reads the SubLeague's season_stats with getTeamSeasonKeys and
 * names the team by name_cn. It has no unknown-team case and passes no rank.
 */
fun parseToTeamSeasonStat(info: SubLeague): TeamSeasonStat {
    val json = try {
        JSONObject(Gson().toJson(info.season_stats))
    } catch (e: Exception) {
        JSONObject()
    }
    return try {
        val statMap = HashMap<String, String>()
        val statValues = mutableListOf<String>()
        for (key in AppConfig.getTeamSeasonKeys()) {
            val v = try {
                json.getString(key)
            } catch (e: Exception) {
                ""
            }
            statMap[key] = v
            statValues.add(v)
        }
        TeamSeasonStat(info.info.id.toString(), info.info.name_cn, info.info.logo, statMap, statValues)
    } catch (e: Exception) {
        TeamSeasonStat("", "Unknown", "", emptyMap(), emptyList())
    }
}

/**
 * Missing stat fields map to "". The JSON conversion is inside the try, so a failure returns the
 * "Unknown" placeholder.
 */
fun parseToPlayerStat(source: PlayerModel): PlayerStat {
    return try {
        val json = JSONObject(Gson().toJson(source))
        val statMap = HashMap<String, String>()
        for (key in AppConfig.getPlayerStatKeys()) {
            val v = try {
                json.getString(key)
            } catch (e: Exception) {
                ""
            }
            statMap[key] = v
        }
        PlayerStat(source.id.toString(), source.name_cn, source.cdn?.let { "${source.cdn}${source.portrait}" }
                ?: source.portrait.toString(), source.position, statMap)
    } catch (e: Exception) {
        PlayerStat("", "Unknown", "", "", emptyMap(), statList = emptyList())
    }
}

/**
 * Unlike parseToPlayerStat, this keys the result by player_id and season_id and leaves name,
 * avatar and position empty.
 */
fun parsePlayerStatOnly(source: PlayerModel): PlayerStat {
    return try {
        val json = JSONObject(Gson().toJson(source))
        val statMap = HashMap<String, String>()
        for (key in AppConfig.getPlayerStatKeys()) {
            val v = try {
                json.getString(key)
            } catch (e: Exception) {
                ""
            }
            statMap[key] = v
        }
        PlayerStat(source.player_id.toString(), "", "", "", statMap, seasonID = source.season_id.toString())
    } catch (e: Exception) {
        PlayerStat("", "Unknown", "", "", emptyMap(), statList = emptyList())
    }
}

/**
 * For each leader key, pairs the top home player and the top away player with their values for
 * that key.
 */
fun parseToPlayerCompareStat(homePlayer: List<PlayerStat>, awayPlayer: List<PlayerStat>): List<StatCompare> {
    val list = ArrayList<StatCompare>(AppConfig.getLeaderKeys().size)
    try {
        for (key in AppConfig.getLeaderKeys()) {
            // Picks the player that PlayerStatComparator(key) orders last, the highest value. Null
            // (for example, an empty list) skips this key.
            val home = homePlayer.maxWith(PlayerStatComparator(key))
            val away = awayPlayer.maxWith(PlayerStatComparator(key))
            if (home != null && away != null) {
                // A leader without this key throws to the outer catch. That ends the loop and
                // returns only the keys compared so far.
                val hValue = home.statMap?.get(key) ?: throw IllegalStateException("")
                val aValue = away.statMap?.get(key) ?: throw IllegalStateException("")
                val hEntry = PlayerEntry("", home.name, home.avatarURL)
                val aEntry = PlayerEntry("", away.name, away.avatarURL)
                list.add(StatCompare(key, hValue, aValue, hEntry, aEntry))
            }
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * Pairs home and away values in getTeamStatKeys order. The first key missing from either map ends
 * the loop: with keys a, b, c and b absent from awayStat, the result holds only a.
 */
fun parseToTeamCompareStat(homeStat: Map<String, String>, awayStat: Map<String, String>): List<StatCompare> {
    val list = ArrayList<StatCompare>(AppConfig.getTeamStatKeys().size)
    try {
        for (key in AppConfig.getTeamStatKeys()) {
            val hValue = homeStat[key] ?: throw IllegalStateException("")
            val aValue = awayStat[key] ?: throw IllegalStateException("")
            list.add(StatCompare(key, hValue, aValue))
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * Gives one ProfileItem per player key in getPlayerKeys order, using "??" for fields the JSON
 * lacks.
 */
fun parseProfile(model: PlayerModel): List<ProfileItem> {
    val info = try {
        JSONObject(Gson().toJson(model))
    } catch (e: Exception) {
        JSONObject()
    }
    val list = mutableListOf<ProfileItem>()
    for (key in AppConfig.getPlayerKeys()) {
        var value = try {
            info.getString(key)
        } catch (e: Exception) {
            ""
        }
        // Each key has its own try, so a failure drops only that key's item and prints the stack
        // trace.
        try {
            // team_name comes from the nested team's name_cn when a team exists. Otherwise it is
            // handled like any other key.
            if (key == "team_name" && model.team != null) {
                value = model.team!!.name_cn
                list.add(ProfileItem(key, value))
            } else if (key == "entity_id" && !info.has(key) && info.has("id")) {
                value = info.getString("id")
                list.add(ProfileItem(key, value))
            } else {
                if (info.has(key)) {
                    list.add(ProfileItem(key, value))
                } else {
                    list.add(ProfileItem(key, "??"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return list
}

/**
 * Follows the same rules as the PlayerModel overload, but one try wraps the whole loop, so an
 * exception keeps only the items added before it.
 */
fun parseProfile(model: TeamInfo): List<ProfileItem> {
    val info = try {
        JSONObject(Gson().toJson(model))
    } catch (e: Exception) {
        JSONObject()
    }
    val list = mutableListOf<ProfileItem>()
    try {
        for (key in AppConfig.getTeamInfoKeys()) {
            val value = try {
                info.getString(key)
            } catch (e: Exception) {
                ""
            }
            if (key == "entity_id" && !info.has(key) && info.has("id")) {
                val id = info.getString("id")
                list.add(ProfileItem(key, id))
            } else {
                if (info.has(key)) {
                    list.add(ProfileItem(key, value))
                } else {
                    list.add(ProfileItem(key, "??"))
                }
            }
        }
    } catch (e: Exception) {
    }
    return list
}

/**
 * Maps each team key to its string value, or "" when missing. A failed JSON conversion gives an
 * empty map.
 */
fun parseToTeamMatchStat(source: TeamStatModel): Map<String, String> {
    return try {
        val json = JSONObject(Gson().toJson(source))
        val statMap = HashMap<String, String>()
        for (key in AppConfig.getTeamKeys()) {
            val v = try {
                json.getString(key)
            } catch (e: Exception) {
                ""
            }
            statMap[key] = v
        }
        statMap
    } catch (e: Exception) {
        emptyMap()
    }
}

/**
 * Does the same over getPlayerStatKeys.
 */
fun parseToPlayerMatchStat(source: PlayerModel): Map<String, String> {
    return try {
        val json = JSONObject(Gson().toJson(source))
        val statMap = HashMap<String, String>()
        for (key in AppConfig.getPlayerStatKeys()) {
            val v = try {
                json.getString(key)
            } catch (e: Exception) {
                ""
            }
            statMap[key] = v
        }
        statMap
    } catch (e: Exception) {
        emptyMap()
    }
}
