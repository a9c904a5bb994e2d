/*
 * Holds a report's content, image, problem_type, source id and type, plus the token and uid.
 */
package net.telnorel.ns.repository.remote.bean

data class ReportAbuseRequestModel(
    val content: String,
    val image: String,
    val problem_type: Int,
    val source_id: String,
    val source_type: Int,
    val token: String,
    val uid: String
)
