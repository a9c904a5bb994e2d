/*
 * Maps each competition kind to the string code it carries.
 */
package net.telnorel.app

enum class CompetitionType(val code: String) {
    NBA_REGULAR("1"),
    NBA_PLAYOFF("2"),
    NBA_PRESEASON("3"),
    NBA_ALLSTAR("4"),
    FIBA_GROUP("5")
}
