/*
 * Fills one article row from a ForumArticleEntry: a circle-cropped avatar loaded by Glide, name,
 * date, title, like and comment counts and at most one tag. A tap on the row goes to the listener
 * with the article's ID.
 */
package net.telnorel.ns.view.forum

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_article_layout.view.*
import net.telnorel.app.AppConfig
import net.telnorel.app.ItemClickCallback
import net.telnorel.ns.entity.ForumArticleEntry

class ArticleViewHolder(
    private var view: View,
    private var listener: ItemClickCallback?
) : RecyclerView.ViewHolder(view) {

    fun bind(data: ForumArticleEntry) {
        Glide.with(view)
            .load(data.author.avatar_url)
            .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
            .apply(AppConfig.GlideOptionUser)
            .into(view.iv_user)

        view.tv_user_name.text = data.author.nickName
        view.tv_time.text = data.getDisplayDate(false, view.context)
        view.tv_title.text = data.title
        view.tv_like.text = data.likesCount.toString()
        view.tv_comment.text = data.commentsCount.toString()
        // Only the first tag is shown. With no tags, both the icon and the label are hidden, and
        // the else branch makes them visible again because holders are recycled.
        if (data.tags.isEmpty()) {
            view.iv_tag.visibility = View.GONE
            view.tv_tag.visibility = View.GONE
        } else {
            view.tv_tag.text = data.tags[0]
            view.tv_tag.visibility = View.VISIBLE
            view.iv_tag.visibility = View.VISIBLE
        }

        // The listener is set again on every bind, so a recycled holder reports the entry it shows
        // now. A null listener ignores taps.
        view.setOnClickListener {
            listener?.onItemClicked(data.articleID)
        }
    }
}
