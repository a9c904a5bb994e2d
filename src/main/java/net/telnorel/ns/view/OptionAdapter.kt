/*
 * Backs a list of icon-and-text rows from a fixed array of Options. It reuses convertView when one
 * is given, loads each row's icon through Glide and sets the label directly.
 */
package net.telnorel.ns.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import net.telnorel.app.R

class OptionAdapter (
    private val context: Context,
    private val items: Array<Options>
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Passing false inflates with the parent's layout params without attaching the view,
        // because the adapter must not add the view itself.
        val view = convertView ?: inflater.inflate(R.layout.item_option, parent, false)
        val option = items[position]

        with(view) {
            // The Glide request is tied to the row view, and loading into a reused ImageView
            // replaces any earlier pending load for it.
            Glide.with(view)
                .load(option.iconRes)
                .into(findViewById<ImageView>(R.id.ivIcon))
            with(findViewById<TextView>(R.id.tvText)) {
                text = option.text
            }
        }

        return view
    }

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    data class Options(
        val text: CharSequence,
        @DrawableRes val iconRes: Int,
        val callback: () -> Unit
    )
}
