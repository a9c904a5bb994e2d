/*
 * Season reference holding a numeric id and a display name.
 */
package net.telnorel.ns.repository.remote.bean

data class Season(
    val id: Int,
    val name: String
)
