/*
 * Binds one topic to a list row: it shows the title, loads the cover through Glide at the large
 * news size, and passes taps on the row to the optional listener.
 */
package net.telnorel.ns.view.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.ImageSize
import net.telnorel.app.R
import net.telnorel.ns.entity.TopicEntry

class TopicViewHolder(private val view: View, private val listener: TopicClickListener?) : RecyclerView.ViewHolder(view) {
    fun bind(data: TopicEntry) {
        view.findViewById<TextView>(R.id.tv_title).text = data.title
        // Clips the cover to the view's outline shape, so the loaded image follows that shape
        // instead of drawing square corners over it.
        view.findViewById<ImageView>(R.id.iv_Cover).clipToOutline = true
        Glide.with(view).load(data.imageURL + AppConfig.getImageResizeParams(ImageSize.NEWS_LARGE))
            .apply(AppConfig.GlideOptionBig)
            .into(view.findViewById<ImageView>(R.id.iv_Cover))
        // With a null listener, a tap on the row does nothing.
        view.setOnClickListener { listener?.onTopicClick(data) }
    }
}
