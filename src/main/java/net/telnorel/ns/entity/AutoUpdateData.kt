/*
 * Holds an app update's version string, whether it is mandatory, and where to download it.
 */
package net.telnorel.ns.entity

data class AutoUpdateData (
     var version:String,
     var mandatory:Boolean,
     var downloadURL:String

    )
