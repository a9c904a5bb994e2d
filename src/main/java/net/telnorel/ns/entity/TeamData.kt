/*
 * Basic team details; every field is nullable and defaults to null.
 */
package net.telnorel.ns.entity

data class TeamData(var name: String? = null,
                    var location: String? = null,
                    var foundYear: String? = null,
                    var arenaName: String? = null)
