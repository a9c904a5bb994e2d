/*
 * Holds a forum reply response whose Data payload converts into a reply content entity through its
 * own mapper.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.ForumArticleReplyContent

data class ForumArticleReplyReponseModel(
    val Data: ForumArticleReplyData
): ResponseModelBase<ForumArticleReplyContent>() {

    override fun transform(): ForumArticleReplyContent = Data.toForumArticleReplyEntry()
}
