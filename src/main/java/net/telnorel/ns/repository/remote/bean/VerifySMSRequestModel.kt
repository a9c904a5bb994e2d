/*
 * Bean bundling an SMS code, a country code and a phone number.
 */
package net.telnorel.ns.repository.remote.bean

data class VerifySMSRequestModel(
    val code: String,
    val country_code: String,
    val phone: String
)
