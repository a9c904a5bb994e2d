package net.telnorel.ns.view.forum

/**
 * Receives reply row actions: a like or a reply, each by the reply's ID.
 */
interface ForumPageListener {
  fun onLikeClicked(replyId: String)
  fun onReplyClicked(replyId: String)
}
