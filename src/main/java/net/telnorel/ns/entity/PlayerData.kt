/*
 * Holds a player's name, team ID and position, with optional height, weight, birthday and age kept
 * as strings.
 */
package net.telnorel.ns.entity

data class PlayerData(var name: String,
                      var teamID: String,
                      var position: String,
                      var height: String? = null,
                      var weight: String? = null,
                      var birthday: String? = null,
                      var age: String? = null
                      )
