/*
 * Wraps a list of group standings models in a single list field.
 */
package net.telnorel.ns.repository.remote.bean

data class GroupStandingModel(
    val list: List<GroupStandingDataModel>
)
