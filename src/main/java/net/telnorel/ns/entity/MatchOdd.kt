/*
 * Holds home and away odds plus a handicap as mutable doubles.
 */
package net.telnorel.ns.entity

data class MatchOdd(var home: Double, var away: Double, var handicap: Double)
