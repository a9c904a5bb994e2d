/*
 * Holds an author's avatar URL, nickname and numeric uid.
 */
package net.telnorel.ns.repository.remote.bean

data class Author(val avatar_url: String, val nickName: String, val uid: Int)
