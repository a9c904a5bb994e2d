/*
 * Binds one play-by-play row. A text message goes into the text view. For an image message, the
 * text is used as an image address that Glide loads. Only the view that matches the type is left
 * visible. The remaining time is formatted into its own view for every message type.
 */
package net.telnorel.ns.view.match.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.ContentType
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.app.ImageSize
import net.telnorel.ns.entity.PlayByPlayMessage

class PlayByPlayViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {
    fun bind(data: PlayByPlayMessage) {
        when (data.messageType) {
            ContentType.TEXT -> {
                itemView.findViewById<TextView>(R.id.tv_content).run {
                    visibility = View.VISIBLE
                    // Rows are recycled, so the view for the other kind is hidden on each bind.
                    itemView.findViewById<ImageView>(R.id.iv_content).visibility = View.GONE
                    text = data.message
                }
            }
            ContentType.IMAGE -> {
                itemView.findViewById<ImageView>(R.id.iv_content).run {
                    visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_content).visibility = View.GONE
                    // The address is the message text with the large-news resize parameters
                    // appended.
                    Glide.with(itemView)
                            .load(data.message + AppConfig.getImageResizeParams(ImageSize.NEWS_LARGE))
                            .into(this)
                }
            }
            else -> {
            }
        }
        itemView.findViewById<TextView>(R.id.tv_remain_time).text = SportUtils.formatDuration(data.remainTime)
    }
}
