/*
 * Fills one article cell with its title, league, date, like count and comment count, loads the
 * cover image through Glide and reports taps by article ID. The view type from ArticleAdapter
 * chooses between large and small image sizing and Glide options.
 */
package net.telnorel.ns.view.article

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.ImageSize
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.entity.ArticleEntry

class ArticleViewHolder(private val view: View, private val listener: ItemClickCallback?) : RecyclerView.ViewHolder(view) {

    /**
     * One Glide request manager per holder, reused on every bind.
     */
    private val glide = Glide.with(view)

    fun bind(data: ArticleEntry, viewType: Int) {
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = data.title
        }

        view.findViewById<TextView>(R.id.tv_league).apply {
            text = data.leagueName
        }
        view.findViewById<TextView>(R.id.tv_date).apply {
            text = data.displayDate
        }

        view.findViewById<TextView>(R.id.tv_likes).apply {
            text = data.numLike.toString()
        }

        view.findViewById<TextView>(R.id.tv_comments).apply {
            text = data.numComment.toString()
        }

        view.findViewById<ImageView>(R.id.iv_Cover).apply {
            // Clips the cover to its view outline, so a rounded background shape trims the image.
            clipToOutline = true
        }
        // Type 2 asks for the large news size and the big options; any other type uses the small
        // ones.
        val imageRequest = glide.load(data.imageURL + net.telnorel.app.AppConfig.getImageResizeParams(if(viewType == 2) ImageSize.NEWS_LARGE else ImageSize.NEWS_SMALL))
        imageRequest.apply(if(viewType == 2) AppConfig.GlideOptionBig else AppConfig.GlideOptionSmall)
        imageRequest.into(view.findViewById(R.id.iv_Cover) as ImageView)
        // The listener is replaced on every bind, so a recycled cell reports the article it
        // currently shows.
        view.setOnClickListener {
            listener?.onItemClicked(data.articleID)
        }
    }
}
