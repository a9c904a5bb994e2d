/*
 * Fills one row from a PlayerEntry, starting with the name and a circle-cropped portrait for every
 * type, then the fields for its type. Roster-style types show the jersey number and position,
 * while TOP_PLAYER shows a rank and stat value taken from the adapter position. A click reports
 * the row's entry only when a listener was given.
 */
package net.telnorel.ns.view.statistic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.ns.entity.PlayerEntry

class PlayerViewHolder(private val rootView: View,
                       private val type: StatListType,
                       private val listener: StatClickListener?) : RecyclerView.ViewHolder(rootView){

    /**
     * Created once per holder and reused for every bind.
     */
    private val glide = Glide.with(rootView)

    fun bind(data: PlayerEntry, position: Int){
        rootView.findViewById<TextView>(R.id.tv_name).text = data.name
        glide.load(data.iconURL).apply(RequestOptions.circleCropTransform()).apply(AppConfig.GlideOptionSmall)
            .into(rootView.findViewById<ImageView>(R.id.iv_portrait))

        when(type){
            StatListType.STARTER, StatListType.ROSTER, StatListType.ROSTER_INJURY -> {
                rootView.findViewById<TextView>(R.id.tv_number).text = "#${data.jerseyNumber}"
                rootView.findViewById<TextView>(R.id.tv_infoValue).text = data.position

                if(type == StatListType.ROSTER_INJURY){
                    rootView.findViewById<ImageView>(R.id.iv_injury).visibility = View.VISIBLE
                }
            }

            StatListType.TOP_PLAYER -> {
                // Rank is 1-based, so position 0 shows "No.1" and position 4 shows "No.5".
                rootView.findViewById<TextView>(R.id.tv_number).text = "No.${position + 1}"
                rootView.findViewById<ImageView>(R.id.iv_crown).setImageResource(
                    when(position){
                        0 ->  R.drawable.ic_crown_gold
                        1 ->  R.drawable.ic_crown_silver
                        2 ->  R.drawable.ic_crown_brown
                        else -> 0
                    }
                )

                rootView.findViewById<TextView>(R.id.tv_infoValue).text = data.statValue

            }
        }

        // The listener is fixed per holder, but data is captured on each bind, so a rebound row
        // reports its newest entry.
        listener?.let {
            rootView.setOnClickListener { listener?.onPlayerClick(data) }
        }
    }
}
