/*
 * Request fields: a report_type string plus token and uid strings.
 */
package net.telnorel.ns.repository.remote.bean

data class AbuseTypeRequestModel(
    val report_type: String,
    val token: String,
    val uid: String
)
