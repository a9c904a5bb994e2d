/*
 * Mutable string key/value pair; data class equality compares both fields.
 */
package net.telnorel.ns.entity

data class ProfileItem(var key:String, var value:String)
