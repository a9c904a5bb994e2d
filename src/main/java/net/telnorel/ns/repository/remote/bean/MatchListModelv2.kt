/*
 * Wrapper for the list of match-info items in a list response.
 */
package net.telnorel.ns.repository.remote.bean

data class MatchListModelv2(val list: List<MatchInfoModel>)
