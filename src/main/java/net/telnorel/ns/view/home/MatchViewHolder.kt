/*
 * Fills one match row with team names, scores, Glide-loaded team icons, the league label, and
 * either a live marker or the start time. The league type comes from the first LeagueType whose
 * slug equals the lower-cased league name, and NBA is the fallback. That league type picks the
 * icon options and is passed to the match page.
 */
package net.telnorel.ns.view.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import net.telnorel.app.AppConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.match.detail.MatchPageActivity

class MatchViewHolder(val parentView: View)
    : RecyclerView.ViewHolder(parentView) {

    /**
     * One Glide request manager tied to the row's view, reused for every bind.
     */
    private val glide = Glide.with(parentView)

    fun bind(data: MatchEntry, sportType: Int) {
        val leagueType = LeagueType.values().firstOrNull() { it.slug == data.leagueName.toLowerCase() } ?: LeagueType.NBA

        parentView.findViewById<TextView>(R.id.tv_homeName).text = data.homeName
        parentView.findViewById<TextView>(R.id.tv_homeScore).text = data.homeScore
        glide.load(data.homeIconURL).apply(AppConfig.getLeagueOptions(leagueType)).into(parentView.findViewById<ImageView>(R.id.iv_homeIcon))

        parentView.findViewById<TextView>(R.id.tv_awayName).text = data.awayName
        parentView.findViewById<TextView>(R.id.tv_awayScore).text = data.awayScore

        glide.load(data.awayIconURL).apply(AppConfig.getLeagueOptions(leagueType)).into(parentView.findViewById<ImageView>(R.id.iv_awayIcon))


        parentView.findViewById<TextView>(R.id.tv_league).text = data.leagueName
        // Both branches set the league background, the date text and the playing icon's
        // visibility, so a recycled row keeps none of these from its previous match.
        if(data.status == MatchStatus.PLAYING) {
            parentView.findViewById<TextView>(R.id.tv_league).setBackgroundResource(R.drawable.bg_league_playing)
            parentView.findViewById<TextView>(R.id.tv_date).setText(R.string.match_item_status_playing)

            parentView.findViewById<ImageView>(R.id.iv_playingIcon).visibility = View.VISIBLE
        } else {
            parentView.findViewById<TextView>(R.id.tv_league).setBackgroundResource(R.drawable.bg_league_pregame)
            // Date treats data.date as milliseconds since the epoch, and this formatter uses the
            // device's default locale and time zone.
            parentView.findViewById<TextView>(R.id.tv_date).text = SimpleDateFormat("M月d日 HH:mm").format(Date(data.date))

            parentView.findViewById<ImageView>(R.id.iv_playingIcon).visibility = View.INVISIBLE
        }

        // sportType is the adapter's, the same for every row. Rows open the match page only when it
        // is 0.
        if(sportType == 0) {
            parentView.setOnClickListener {
                MatchPageActivity.start(parentView.context, data, leagueType)
            }
        }
    }

}
