/*
 * Fills one match row with data from a MatchEntry. It sets the league or round label, then the
 * status text and scores chosen by match status. It loads both team icons through Glide, using
 * options for the league that matches the entry. Last, it wires the click to the listener and sets
 * the row background.
 */
package net.telnorel.ns.view.match.list

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.app.LeagueType
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus

class MatchEntryViewHolder(
        private val view: View,
        private val listener: MatchEntryClickListener?
) : RecyclerView.ViewHolder(view) {

    /**
     * One Glide request manager per holder, tied to this row's view.
     */
    private val glide = Glide.with(view)
    /** The row's own background, put back on rows that are not striped. */
    private val plainBackground = view.background

    fun bind(data: MatchEntry, striped: Boolean = false) {
        val context = view.context

        // Compared with the localized NBA string: any other league shows the round, formatted with
        // legue_round, and NBA shows the league name itself.
        if(data.leagueName != context.getString(R.string.league_nba)) {
            itemView.findViewById<TextView>(R.id.tv_league).text = String.format(context.getString(R.string.legue_round), data.round)
        } else {
            itemView.findViewById<TextView>(R.id.tv_league).text = data.leagueName
        }
        when(data.status) {
            MatchStatus.PREPARED, MatchStatus.PRESET -> {
                // Formats data.date as milliseconds since the epoch, in the device's default time
                // zone, as hours and minutes, e.g. 19:30.
                itemView.findViewById<TextView>(R.id.tv_gameStatus).text = "${context.getString(R.string.match_status_scheduled)} ${SimpleDateFormat("HH:mm").format(Date(data.date))}"
                itemView.findViewById<TextView>(R.id.tv_gameStatus).setTextColor(context.getColor(R.color.match_text_normal))
                // Scheduled matches show dashes rather than scores.
                itemView.findViewById<TextView>(R.id.tv_homeScore).text = "--"
                itemView.findViewById<TextView>(R.id.tv_awayScore).text = "--"
            }
            MatchStatus.PLAYING -> {
                itemView.findViewById<TextView>(R.id.tv_gameStatus).text = context.getString(R.string.match_status_playing)
                itemView.findViewById<TextView>(R.id.tv_gameStatus).setTextColor(context.getColor(R.color.match_text_live))
                itemView.findViewById<TextView>(R.id.tv_homeScore).text = data.homeScore
                itemView.findViewById<TextView>(R.id.tv_awayScore).text = data.awayScore

            }
            MatchStatus.FINISHED -> {
                itemView.findViewById<TextView>(R.id.tv_gameStatus).text = context.getString(R.string.match_status_finished)
                itemView.findViewById<TextView>(R.id.tv_gameStatus).setTextColor(context.getColor(R.color.match_text_normal))
                itemView.findViewById<TextView>(R.id.tv_homeScore).text = data.homeScore
                itemView.findViewById<TextView>(R.id.tv_awayScore).text = data.awayScore
            }
            else -> {}
        }

        // Matches the lower-cased league name against each slug, and uses NBA when none matches,
        // so an unknown league still gets options.
        val leagueType = LeagueType.values().firstOrNull {
            it.slug == data.leagueName.lowercase(Locale.getDefault())
        } ?: LeagueType.NBA

        itemView.findViewById<TextView>(R.id.tv_homeName).text = data.homeName
        itemView.findViewById<TextView>(R.id.tv_awayName).text = data.awayName
        var request: RequestBuilder<Drawable>
        // Both icons get league options first, then GlideOptionSmall.
        request = glide.load(data.homeIconURL)
        request.apply(AppConfig.getLeagueOptions(leagueType))
        request.apply(AppConfig.GlideOptionSmall)
        request.into(itemView.findViewById<ImageView>(R.id.iv_HomeIcon))
        request = glide.load(data.awayIconURL)
        request.apply(AppConfig.getLeagueOptions(leagueType))
        request.apply(AppConfig.GlideOptionSmall)
        request.into(itemView.findViewById<ImageView>(R.id.iv_awayIcon))

        // Rebinding replaces the listener, so a click reports the entry bound most recently.
        view.setOnClickListener {
            listener?.onEntryClick(data)
        }

        // Striped rows get the stripe colour, and the others their own background back.
        if (striped) {
            view.setBackgroundResource(R.color.match_entry_stripe)
        } else {
            view.background = plainBackground
        }
    }
}
