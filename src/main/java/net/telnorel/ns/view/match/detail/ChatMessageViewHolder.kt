/*
 * Binds one chat message into a list row. It loads the sender's avatar with a circle crop and
 * shows the send time as hours and minutes. It then builds a single styled text from the nickname,
 * an optional gray "#guid" tag and the message body. The bound message is kept so that callers can
 * read it back through getMessage.
 */
package net.telnorel.ns.view.match.detail

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.Role
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Set only by bind. Calling getMessage before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageObj: ChatMessage
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun bind(data: ChatMessage) {
        messageObj = data
        Glide.with(itemView)
            .load(data.avatarURL)
            .apply(RequestOptions.circleCropTransform())
            .apply(AppConfig.GlideOptionUser)
            .into(itemView.findViewById<ImageView>(R.id.iv_avatar))

        itemView.findViewById<TextView>(R.id.tv_time).apply {
            // data.time is read as epoch milliseconds. The 24-hour pattern uses the device's
            // default locale.
            text = timeFormat.format(Date(data.time))
        }

        val nickname = data.nickname
        // The when over senderRole has no else branch, so each Role value must map to a color
        // here.
        val color = when (data.senderRole) {
            Role.SYSTEM -> R.color.userNameRed
            Role.USER -> R.color.userNameGreen
        }

        // The two trailing spaces separate the nickname from the tag. The nickname is always at
        // offset 0, which the spans below rely on.
        val builder = SpannableStringBuilder("$nickname  ")
        data.guid?.let {
            val coloredID = SpannableString("#$it")
            // The span end is it.length + 1 so that it covers the '#' as well. For example, a guid
            // of "42" gives "#42" and a span from 0 to 3.
            coloredID.setSpan(ForegroundColorSpan(itemView.context.getColor(R.color.nba_text_gray)),
                0, it.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(coloredID)
        }

        builder.append(": \n${data.message}")
        // Color and bold both cover [0, nickname.length), so only the name is styled and the tag
        // and message keep their own look.
        builder.setSpan(ForegroundColorSpan(itemView.context.getColor(color)),
            0, nickname.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(StyleSpan(Typeface.BOLD), 0, nickname.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        itemView.findViewById<TextView>(R.id.tv_content).setText(builder, TextView.BufferType.SPANNABLE)
    }

    fun getMessage(): ChatMessage {
        return messageObj
    }
}
