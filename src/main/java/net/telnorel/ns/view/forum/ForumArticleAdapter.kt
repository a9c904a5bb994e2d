/*
 * Shows a mutable, nullable article list in a RecyclerView through ArticleViewHolder rows. Whoever
 * edits articles must call a notify method themselves.
 */
package net.telnorel.ns.view.forum

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.entity.ForumArticleEntry

class ForumArticleAdapter(
    private var listener: ItemClickCallback?
) : RecyclerView.Adapter<ArticleViewHolder>() {

    var articles: ArrayList<ForumArticleEntry>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_article_layout, parent, false)
        return ArticleViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are drawn before articles is set.
        return articles?.size ?: 0
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        // Rows bind only while the list holds entries.
        if (!articles.isNullOrEmpty()) {
            articles?.get(position)?.let {
                holder.bind(it)
            }
        }
    }
}
