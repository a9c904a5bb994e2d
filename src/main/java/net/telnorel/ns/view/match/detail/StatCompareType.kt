/*
 * Chooses between player and team stat comparison rows, which use different layouts and grow their
 * bars in different directions.
 */
package net.telnorel.ns.view.match.detail

enum class StatCompareType { PLAYER, TEAM }
