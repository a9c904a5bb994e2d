/*
 * A season's id and name, with its start and end times held as longs.
 */
package net.telnorel.ns.entity

data class SeasonEntry(var id:String, var name:String, var startTime:Long, var endTime:Long)
