/*
 * Holds one piece of reply content with an integer type tag.
 */
package net.telnorel.ns.repository.remote.bean

data class ReplyContent(val content: String, val type: Int)
