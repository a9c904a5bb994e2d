/*
 * Fills one forum article row from a ForumArticleEntry, showing the author, title, relative
 * creation time, counts and first tag, and passes the article's ID to the given callback when the
 * row is tapped.
 */
package net.telnorel.ns.view.forum

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.ForumArticleEntry

class ForumArticleViewHolder(
  view: View,
  val listener: ItemClickCallback
) : RecyclerView.ViewHolder(view) {
  fun bind(data: ForumArticleEntry) {
    itemView.findViewById<TextView>(R.id.tv_name).text = data.author.nickName
    itemView.findViewById<TextView>(R.id.tv_title).text = data.title
    itemView.findViewById<TextView>(R.id.tv_time).text =
        SportUtils.formatRelativeTime(data.createTime, false, itemView.context)
    itemView.findViewById<TextView>(R.id.tv_like).text = data.likesCount.toString()
    itemView.findViewById<TextView>(R.id.tv_comment).text = data.commentsCount.toString()
    // Only the first tag is shown, and tags must hold at least one entry, since indexing an empty
    // collection throws.
    itemView.findViewById<TextView>(R.id.tv_tag).text = data.tags[0]
    // The listener is set again on each bind, so a recycled row reports the article it currently
    // shows.
    itemView.setOnClickListener {
      listener.onItemClicked(data.articleID)
    }
  }
}
