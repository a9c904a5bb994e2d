/*
 * Generic wrapper that holds a list of any element type T.
 */
package net.telnorel.ns.repository.remote.bean

data class ListModel<T>(
    val list: List<T>
)
