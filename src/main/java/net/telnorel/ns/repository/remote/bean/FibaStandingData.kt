/*
 * Group name plus its standing entries, which FIBARankResponseModel converts and sorts.
 */
package net.telnorel.ns.repository.remote.bean

data class FibaStandingData(val group: String, val standings: List<FibaStatModel>)
