/*
 * Fills one reply row: avatar, name and date, an optional quoted reply, the first content block, a
 * like count and a filled or empty like icon. Reply and like taps go to the listener with the
 * reply ID.
 */
package net.telnorel.ns.view.forum

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_reply_layout.view.*
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.ns.entity.ForumArticleReplyContent

class ReplyViewHolder(
    private var view: View,
    private val listener: ForumPageListener?
) : RecyclerView.ViewHolder(view) {

    fun bind(data: ForumArticleReplyContent) {
        Glide.with(view)
            .load(data.author.avatar_url)
            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
            .apply(AppConfig.GlideOptionUser)
            .into(view.iv_user)

        view.tv_name.text = data.author.nickName
        view.tv_time.text = data.getDisplayDate(true, view.context)
        // The quote block appears only when quote is non-empty, but its labels come from
        // quoteAuthor and quoteContent.
        if (data.quote.isNullOrEmpty()) {
            view.view_reference.visibility = View.GONE
        } else {
            view.view_reference.visibility = View.VISIBLE
            view.tv_reference.text = data.quoteAuthor?.nickName
            view.tv_reference_content.text = data.quoteContent
        }
        // content must hold at least one block, because first() throws on an empty list.
        val comment = data.content.first()
        view.tv_comment.text = comment.content
        // Zero shows the singular label alone. Five likes show "5" followed directly by the plural
        // label, with no space between them.
        if (data.likesCount == 0) {
            view.tv_likes.text = view.resources.getString(R.string.Social_Like)
        } else {
            view.tv_likes.text = "${data.likesCount}${view.resources.getString(R.string.Social_Likes)}"
        }
        if (data.isLike) {
            view.iv_like.setImageResource(R.drawable.ic_like_filled)
            view.tv_like.setTextColor(view.resources.getColor(R.color.colorSizzlingRedSecondary))
        } else {
            view.iv_like.setImageResource(R.drawable.ic_like)
            view.tv_like.setTextColor(view.resources.getColor(R.color.mainTextColor2ndTheme))
        }

        // Taps carry only replyID, and a null listener ignores them.
        view.view_reply.setOnClickListener {
            listener?.onReplyClicked(data.replyID)
        }

        view.view_like.setOnClickListener {
            listener?.onLikeClicked(data.replyID)
        }
    }
}
