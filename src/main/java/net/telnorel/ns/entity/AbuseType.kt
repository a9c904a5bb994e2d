/*
 * Holds one abuse type as a numeric id paired with its description text.
 */
package net.telnorel.ns.entity

data class AbuseType(
   var id:Int,
   var description:String
)
