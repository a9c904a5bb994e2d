/*
 * Renders an article body as a vertical run of text paragraphs and images, building each row's
 * view in code rather than inflating a layout. ListAdapter diffs submitted lists with
 * ArticleContentDiffCallback. Each item's ContentType value doubles as its view type, so
 * onCreateViewHolder and onBindViewHolder must agree on which number means text.
 */
package net.telnorel.ns.view.article

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.ContentType
import net.telnorel.app.ImageSize
import net.telnorel.app.R
import net.telnorel.ns.entity.ArticleContent

class ArticleContentAdapter : ListAdapter<ArticleContent, RecyclerView.ViewHolder>(ArticleContentDiffCallback) {

    class TextViewHolder(v: TextView, itemView: View): RecyclerView.ViewHolder(itemView)
    class ImageViewHolder(v: ImageView, itemView: View): RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
       /**
        * The content type's numeric value is passed through unchanged; onCreateViewHolder treats 1
        * as text and every other value as an image.
        */
       return getItem(position).type.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are in pixels, 20 above and 20 below each row.
        layoutParams.setMargins(0, 20, 0, 20)
        return if(viewType == 1) {
            val view = TextView(parent.context).apply { setTextColor(parent.context.getColor(R.color.textDarkGrey)); setLineSpacing(0f, 1.3f); setLayoutParams(layoutParams) }
            TextViewHolder(view, view)
        }
        else {
            // Here layoutParams is the local params object, so its width becomes MATCH_PARENT and
            // the image fills the row, centred without scaling.
            val view = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER; layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; setLayoutParams(layoutParams)}
            ImageViewHolder(view, view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val contentType = item.type
        when(contentType) {
            // The holder's itemView is the bare TextView created in onCreateViewHolder, so it is
            // cast directly.
            ContentType.TEXT -> (holder.itemView as TextView).text = item.content
            ContentType.IMAGE -> {
                val glide = Glide.with(holder.itemView)
                // For images the content string is the URL, with the resize parameters for article
                // content appended before loading.
                val imageRequest = glide.load(item.content + net.telnorel.app.AppConfig.getImageResizeParams(ImageSize.ARTICLE_CONTENT))
                imageRequest.apply(AppConfig.GlideOptionBig)
                imageRequest.into(holder.itemView as ImageView)
            }
            else -> {}
        }
    }
}
