/*
 * Holds the seven matches of the bracket, one for each FIBA_GROUP value.
 */
package net.telnorel.ns.entity

data class FIBATreeData(val final: MatchEntry, val semiFinalAB:MatchEntry,
                        val semiFinalCD: MatchEntry, val quarterFinalA:MatchEntry,
                        val quarterFinalB:MatchEntry, val quarterFinalC: MatchEntry,
                        val quarterFinalD:MatchEntry)
