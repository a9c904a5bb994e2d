/*
 * Shows a nullable topic list in a RecyclerView and gives each row holder the click listener, so
 * taps go straight to it. topics is assigned directly, and nothing here notifies the adapter of
 * the change.
 */
package net.telnorel.ns.view.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.R
import net.telnorel.ns.entity.TopicEntry

class TopicListAdapter(private var listener: TopicClickListener) : RecyclerView.Adapter<TopicViewHolder>() {

    var topics: java.util.ArrayList<TopicEntry>? = null

    override fun getItemCount(): Int {
        return topics?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.viewholder_topic, parent, false)
        return TopicViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        // The early return and the safe calls leave a row unbound when topics is null or empty.
        if (topics.isNullOrEmpty()) return
        topics?.get(position)?.let {
            holder.bind(it)
        }
    }
}
