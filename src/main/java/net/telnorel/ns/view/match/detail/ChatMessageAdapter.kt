/*
 * Shows chat messages in a RecyclerView through the diffing ListAdapter and binds each row by
 * position. A long press on any row passes that row's message to the injected ChatMessageReporter.
 */
package net.telnorel.ns.view.match.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import net.telnorel.app.R
import net.telnorel.ns.entity.ChatMessage

class ChatMessageAdapter(private val reporter: ChatMessageReporter) : ListAdapter<ChatMessage, ChatMessageViewHolder>(ChatMessageDiffCallback) {
    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_chat_message, parent, false)
        val holder = ChatMessageViewHolder(view)
        // The listener is set once for each created holder and asks the holder for its message at
        // press time, so a recycled holder reports what it shows now. Returning true consumes the
        // long press.
        view.setOnLongClickListener { _ -> reporter.reportMessage(holder.getMessage());return@setOnLongClickListener true }
        return holder
    }

}
