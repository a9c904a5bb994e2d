/*
 * Binds one comment row: user name, text, localised date, like and reply counts, a circular
 * avatar, and a filled or empty heart. A tap on the heart reports the comment ID. In reply mode, a
 * tap on the row or on its reply icon passes the whole comment to the listener.
 */
package net.telnorel.ns.view.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.ns.entity.CommentData

class CommentViewHolder(private val view: View, private val listener: CommentActionListener?, private val replyMode: Boolean) : RecyclerView.ViewHolder(view) {

    fun bind(data: CommentData) {
        view.findViewById<TextView>(R.id.tv_userName).apply {
            text = data.userName
        }
        view.findViewById<TextView>(R.id.tv_commentContent).apply {
            text = data.content
        }
        view.findViewById<TextView>(R.id.tv_commentDate).apply {
            text = data.getDisplayDate(view.context)
        }
        view.findViewById<TextView>(R.id.tv_numCLike).apply {
            // A zero count shows as blank rather than "0"; 3 likes shows "3".
            text = if(data.numLikes == 0) "" else data.numLikes.toString()
        }
        // The reply count is filled in only in reply mode.
        if(replyMode)
            view.findViewById<TextView>(R.id.tv_numCReply).apply {
                text = if(data.numReply == 0) "" else data.numReply.toString()
            }
        val glide = Glide.with(view)
        val imageRequest = glide.load(data.userIconURL)
        // The circle crop is applied first, then the shared user options are layered onto the same
        // request.
        imageRequest.apply(RequestOptions.circleCropTransform())
        imageRequest.apply(AppConfig.GlideOptionUser)
        imageRequest.into(view.findViewById(R.id.iv_avatar) as ImageView)
        // The heart is set on every bind so a recycled row does not keep the previous comment's
        // state.
        if(data.iLike) view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.little_heart_filled) else view.findViewById<ImageView>(R.id.iv_like).setImageResource(R.drawable.little_heart_empty)
        view.findViewById<ImageView>(R.id.iv_like).setOnClickListener {
            listener?.onLikeClicked(data.commentID)
        }
        // Only in reply mode do the row and the reply icon open the comment.
        if(replyMode) {
            view.setOnClickListener {
                listener?.onCommentClicked(data)
            }
            view.findViewById<ImageView>(R.id.iv_reply).setOnClickListener {
                listener?.onCommentClicked(data)
            }
        }
    }

}
