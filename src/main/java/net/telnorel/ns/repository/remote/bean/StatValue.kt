/*
 * One stat's value, rank and sample count, all kept as strings.
 */
package net.telnorel.ns.repository.remote.bean

data class StatValue(
    val data: String,
    val rank: String,
    val total_sample_count: String,
)
