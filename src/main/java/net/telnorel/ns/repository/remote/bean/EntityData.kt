/*
 * Holds the entity list that EntityResponseModelV2 sorts into picker groups.
 */
package net.telnorel.ns.repository.remote.bean

data class EntityData(val list: List<EntityModelV2>)
