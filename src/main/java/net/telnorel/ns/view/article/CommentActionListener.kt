/*
 * Callbacks a comment row fires when its like icon or the comment itself is tapped.
 */
package net.telnorel.ns.view.article

import net.telnorel.ns.entity.CommentData

interface CommentActionListener {
    fun onLikeClicked(commentId: String)
    fun onCommentClicked(comment: CommentData)
}
