/*
 * Lists leagues, each paired with a slug string and an id string.
 */
package net.telnorel.app

enum class LeagueType(val slug: String, val id: String) {
    NBA("nba", "1792"),
    FIBA("fiba", "5500"),
    PREMIER("premier", ""),
    LA_LIGA("la_liga", ""),
    SERIE_A("serie_a", "");
}
