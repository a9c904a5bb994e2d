/*
 * Shows article entries in a RecyclerView and, when ads are enabled, gives every fifth row
 * (positions 0, 5, 10 and so on) a larger cell. The list is held by reference. setItems replaces
 * it and redraws, while setItemsSilently replaces it without notifying, so the caller must trigger
 * a refresh itself. Each holder gets the click listener and the view type, and uses the type to
 * pick the image size.
 */
package net.telnorel.ns.view.article

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.R
import net.telnorel.ns.entity.ArticleEntry

class ArticleAdapter(private var listener: ItemClickCallback?, private val adsEnabled: Boolean) : RecyclerView.Adapter<ArticleViewHolder>() {

    /**
     * Null until first set, and getItemCount then reports 0.
     */
    private var items: ArrayList<ArticleEntry>? = null

    fun setItems(items: ArrayList<ArticleEntry>?) {
        // A null list is ignored, so the previous items stay shown.
        if(items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    fun setItemsSilently(items: ArrayList<ArticleEntry>?) {
            this.items = items
    }

    fun getItems(): ArrayList<ArticleEntry>? {
        return items
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 2 is the large cell. With ads, position 10 gives 2 and position 7 gives 1. Without
        // ads every row is type 1.
        return if (adsEnabled && position % 5 == 0) {2} else {1}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        return ArticleViewHolder(
            when (viewType) {
            2 ->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.article_cell2, parent, false)
            else ->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.article_cell, parent, false)
                }, listener)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        // Binding is skipped while the list is empty.
        items?.let{ if(it.isNotEmpty()) holder.bind(it[position], getItemViewType(position)) }
    }
}
