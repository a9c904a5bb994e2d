/*
 * Shows one kind of statistics table in a RecyclerView: player box lines, a player's per-match
 * log, team season stats or rankings. The StatCategory given at construction picks the row layout,
 * the binder and the header columns. The caller passes a list to setItems whose first element is
 * the list of rows; getItemCount and onBindViewHolder read only that inner list. createStatView
 * builds a separate header row from the same layout, using labels and keys from AppConfig. Each
 * binder clears and refills layout_statContainer on every bind because views are recycled.
 * PLAYER_MATCH rows and NBA/FIBA team rows send taps to the optional StatClickListener.
 */
package net.telnorel.ns.view.statistic

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.telnorel.app.AppConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.FootballSeasonStatEntry
import net.telnorel.ns.entity.PlayerEntry
import net.telnorel.ns.entity.PlayerMatchStat
import net.telnorel.ns.entity.PlayerStat
import net.telnorel.ns.entity.TeamEntry
import net.telnorel.ns.entity.TeamSeasonStat

/**
 * The constructor inflater is used only by createStatView; rows are inflated from the parent's
 * context. leagueType only changes the Glide options for team icons, and a null listener leaves
 * rows without click handlers.
 */
class StatisticAdapter(private val inflater: LayoutInflater, private var type: StatCategory, private var leagueType: LeagueType, private var listener: StatClickListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The holder caches no child views, so binders look up children on itemView with findViewById
     * on every bind.
     */
    class StatViewHolder(view: View, statView: View) : RecyclerView.ViewHolder(statView)

    /**
     * Outer list from setItems; only its first element, which must be a List of row objects
     * matching type, is ever read.
     */
    private var items: List<Any>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The rows are held as the first element of items
        val stats = items?.get(0) as? List<*> ?: return
        val stat = stats[position]
        // Zebra striping: position 0 is white, 1 is gray, 2 is white. Both branches set a colour
        // because a recycled view keeps its last background.
        if (position % 2 != 0) {
            holder.itemView.setBackgroundResource(R.color.bg_gray)
        } else {
            holder.itemView.setBackgroundResource(R.color.bg_white)
        }
        // Each row is cast to the class expected for type, and a row of another class throws
        // ClassCastException. NBA and FIBA share one binder, which differs only in how it fills
        // the rank.
        when (type) {
            StatCategory.PLAYER_MATCH -> bindPlayerStat(holder.itemView, stat as PlayerStat)
            StatCategory.PLAYER_PAGE_MATCH -> bindPlayerMatchStat(holder.itemView, stat as PlayerMatchStat)
            StatCategory.FOOTBALL_TEAM_SEASON -> bindFootballSeasonStat(holder.itemView, stat as FootballSeasonStatEntry)
            StatCategory.NBA_TEAM_SEASON, StatCategory.FIBA_RANK -> bindTeamSeasonStat(holder.itemView, stat as TeamSeasonStat, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is one layout per adapter, chosen by type, so viewType is ignored. The three team
        // categories share item_team_season_stat.
        val layoutID = when (type) {
            StatCategory.PLAYER_MATCH -> R.layout.item_player_stat
            StatCategory.PLAYER_PAGE_MATCH -> R.layout.item_player_match_stat
            StatCategory.NBA_TEAM_SEASON, StatCategory.FIBA_RANK, StatCategory.FOOTBALL_TEAM_SEASON -> R.layout.item_team_season_stat
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutID, parent, false)
        return StatViewHolder(view, view)
    }

    override fun getItemCount(): Int {
        // Returns 0 when items is null, empty, or its first element is not a list; for example,
        // setItems(listOf(rows)) with 12 rows gives 12.
        return (items?.firstOrNull() as? List<*>)?.size ?: 0
    }

    /**
     * Only swaps the reference and makes no notify call, so RecyclerView shows the new rows only
     * after the caller notifies it.
     */
    fun setItems(list: List<Any>?) {
        this.items = list
    }

    // Builds the header row holding the column labels
    fun createStatView(): View {
        // Uses the same layout choice as onCreateViewHolder, so the header has the same fixed
        // cells and column container as the rows below it.
        val layoutID = when (type) {
            StatCategory.PLAYER_MATCH -> R.layout.item_player_stat
            StatCategory.PLAYER_PAGE_MATCH -> R.layout.item_player_match_stat
            StatCategory.NBA_TEAM_SEASON, StatCategory.FIBA_RANK, StatCategory.FOOTBALL_TEAM_SEASON -> R.layout.item_team_season_stat
        }
        val statInfoView = inflater.inflate(layoutID, null, false)
        // Labels map both the fixed-cell keys and the column keys to display text; any missing key
        // throws IllegalStateException through error().
        val statLabels = when (type) {
            StatCategory.PLAYER_MATCH, StatCategory.PLAYER_PAGE_MATCH -> AppConfig.getPlayerLabels()
            StatCategory.NBA_TEAM_SEASON, StatCategory.FIBA_RANK -> AppConfig.getTeamLabels()
            StatCategory.FOOTBALL_TEAM_SEASON -> AppConfig.getRankingLabels()
        }

        // The column keys set how many extra header cells are added and in what order. NBA and
        // FIBA share labels but use different key lists.
        val statKeys = when (type) {
            StatCategory.PLAYER_MATCH -> AppConfig.getPlayerStatKeys()
            StatCategory.PLAYER_PAGE_MATCH -> AppConfig.getPlayerBoxKeys()
            StatCategory.FIBA_RANK -> AppConfig.getStandingKeys()
            StatCategory.NBA_TEAM_SEASON -> AppConfig.getTeamSeasonKeys()
            StatCategory.FOOTBALL_TEAM_SEASON -> AppConfig.getRankingKeys()
        }

        statInfoView.setBackgroundResource(R.color.title_background)

        when (type) {
            StatCategory.PLAYER_MATCH -> {
                statInfoView.findViewById<TextView>(R.id.tv_name).text = statLabels["name"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_position).text = statLabels["position"] ?: error("??")
            }
            StatCategory.PLAYER_PAGE_MATCH -> {
                statInfoView.findViewById<TextView>(R.id.tv_date).text = statLabels["date"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_team).text = statLabels["team"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_opponent).text = statLabels["opponent"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_win).text = statLabels["isWin"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_position).text = statLabels["position"] ?: error("??")
            }
            StatCategory.NBA_TEAM_SEASON, StatCategory.FIBA_RANK, StatCategory.FOOTBALL_TEAM_SEASON -> {
                statInfoView.findViewById<TextView>(R.id.tv_rank).text = statLabels["rank"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_name).text = statLabels["team_name"] ?: error("??")
                statInfoView.findViewById<TextView>(R.id.tv_name).gravity = Gravity.START
                // INVISIBLE rather than GONE keeps the icon's space, so the name header sits above
                // the names in rows that show icons.
                statInfoView.findViewById<ImageView>(R.id.iv_icon).visibility = View.INVISIBLE
            }
        }
        // Adds one header cell per key, sized by createStatLayoutParams like the row cells.
        for (key in statKeys) {
            val textView = createStatTextView(statInfoView.context)
            textView.text = statLabels[key] ?: error("??")
            statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(textView, createStatLayoutParams(statInfoView))
        }
        return statInfoView
    }


    private fun bindTeamSeasonStat(statInfoView: View, stat: TeamSeasonStat, position: Int) {
        // FIBA_RANK uses the data's rank when it is present. Otherwise, and always for
        // NBA_TEAM_SEASON, the rank is the 1-based position, so position 0 shows 1.
        statInfoView.findViewById<TextView>(R.id.tv_rank).text = if (type == StatCategory.FIBA_RANK && stat.rank != null) stat.rank
        else (position + 1).toString()

        statInfoView.findViewById<TextView>(R.id.tv_name).text = stat.name
        Glide.with(statInfoView).load(stat.iconURL).apply(AppConfig.getLeagueOptions(leagueType)).apply(AppConfig.GlideOptionSmall).into(statInfoView.findViewById<ImageView>(R.id.iv_icon))

        // Recycled views still hold the previous row's cells, so without this clear each bind
        // would append another set.
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()

        // statList must be non-null here. Cells appear in list order with no key lookup, so that
        // order must follow the header keys for the columns to line up; empty values show as --.
        for (value in stat.statList!!) {
            val textView = createStatTextView(statInfoView.context)
            textView.text = if (value.isNotEmpty()) value else "--"
            statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(textView, createStatLayoutParams(statInfoView))
        }

        // The handler is attached only if a listener exists at bind time. A tap sends a TeamEntry
        // built from this row's id, name and icon.
        if (listener != null) {
            statInfoView.setOnClickListener {
                listener?.onTeamClick(TeamEntry(stat.teamID, stat.name, stat.iconURL))
            }
        }
    }

    private fun bindFootballSeasonStat(statInfoView: View, entry: FootballSeasonStatEntry){
        // Each text field falls back to -- when empty, before any formatting.
        statInfoView.findViewById<TextView>(R.id.tv_rank).text = if (entry.rank.isNotEmpty()) entry.rank else "--"

        statInfoView.findViewById<TextView>(R.id.tv_name).text = if (entry.name.isNotEmpty()) entry.name
        else "--"

        Glide.with(statInfoView).load(entry.iconURL).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).apply(AppConfig.GlideOptionSmall).into(statInfoView.findViewById<ImageView>(R.id.iv_icon))
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()

        // Football rows get exactly four cells, built from entry fields rather than a key list:
        // played, win/loss/draw, goals/goals against, and points.
        val playedView = createStatTextView(statInfoView.context)
        playedView.text = if (entry.played.isNotEmpty()) entry.played else "--"

        val win = if (entry.win.isNotEmpty()) entry.win else "--"
        val loss = if (entry.loss.isNotEmpty()) entry.loss else "--"
        val draw = if (entry.draw.isNotEmpty()) entry.draw else "--"
        val recordView = createStatTextView(statInfoView.context)
        // The three values fill a string resource; for example, win "3", loss "" and draw "1" are
        // passed as 3, --, 1.
        recordView.text = String.format(statInfoView.context.getString(R.string.football_stat_three_slash_data), win, loss, draw)

        val goals = if (entry.goals.isNotEmpty()) entry.goals else "--"
        val goalsAgainst = if (entry.goalsAgainst.isNotEmpty()) entry.goalsAgainst else "--"
        val goalsView = createStatTextView(statInfoView.context)
        goalsView.text = String.format(statInfoView.context.getString(R.string.football_stat_two_slash_data), goals, goalsAgainst)

        val pointsView = createStatTextView(statInfoView.context)
        pointsView.text = if (entry.points.isNotEmpty()) entry.points else "--"

        // The cells are added after the clear above, so a recycled row ends up with exactly these
        // four.
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(playedView, createStatLayoutParams(statInfoView))
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(recordView, createStatLayoutParams(statInfoView))
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(goalsView, createStatLayoutParams(statInfoView))
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(pointsView, createStatLayoutParams(statInfoView))
    }

    private fun bindPlayerStat(statInfoView: View, stat: PlayerStat) {
        val statKeys = AppConfig.getPlayerStatKeys()
        // statList is rebuilt from statMap on every bind, in the order of getPlayerStatKeys, and
        // stored back on the row object. A key missing from statMap throws IllegalStateException.
        stat.statList = statKeys.map {
            val value = stat.statMap[it] ?: throw IllegalStateException("")
            // Minutes values are parsed as a float and truncated before formatDuration, so "34.7"
            // becomes 34. The check against the literal "minutes" skips a value equal to the key
            // name; any other non-numeric text throws NumberFormatException.
            if (it == "minutes" && value.isNotEmpty() && value != "minutes")
                SportUtils.formatDuration(value.toFloat().toInt())
            else value
        }
        statInfoView.findViewById<TextView>(R.id.tv_name).text = stat.name
        statInfoView.findViewById<TextView>(R.id.tv_position).text = stat.position

        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()
        for (value in stat.statList!!) {
            val textView = createStatTextView(statInfoView.context)
            textView.text = if (value.isNotEmpty()) value else "--"
            statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(textView, createStatLayoutParams(statInfoView))
        }
        // The avatar is cropped to a circle, and the click handler below sends a PlayerEntry in
        // the same way as team rows.
        Glide.with(statInfoView).load(stat.avatarURL).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).apply(AppConfig.GlideOptionSmall).into(statInfoView.findViewById<ImageView>(R.id.iv_avatar))

        if (listener != null) {
            statInfoView.setOnClickListener {
                listener?.onPlayerClick(PlayerEntry(stat.playerID, stat.name, stat.avatarURL))
            }
        }
    }

    private fun bindPlayerMatchStat(statInfoView: View, stat: PlayerMatchStat) {
        val statKeys = AppConfig.getPlayerBoxKeys()
        // Uses the same rebuild and minutes rule as bindPlayerStat, but over the box-score keys
        // used by the PLAYER_PAGE_MATCH header.
        stat.statList = statKeys.map {
            val value = stat.statMap[it] ?: throw IllegalStateException("")
            if (it == "minutes" && value.isNotEmpty() && value != "minutes")
                SportUtils.formatDuration(value.toFloat().toInt())
            else value
        }
        statInfoView.findViewById<TextView>(R.id.tv_date).text = SportUtils.formatDateSlash(stat.date)
        statInfoView.findViewById<TextView>(R.id.tv_team).text = stat.team
        statInfoView.findViewById<TextView>(R.id.tv_opponent).text = stat.opponent
        // stat.win picks one of two fixed result labels.
        statInfoView.findViewById<TextView>(R.id.tv_win).text = if (stat.win) "勝" else "負"
        statInfoView.findViewById<TextView>(R.id.tv_position).text = stat.position

        // No click handler is set on these per-match rows.
        statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).removeAllViews()
        for (value in stat.statList!!) {
            val textView = createStatTextView(statInfoView.context)
            textView.text = if (value.isNotEmpty()) value else "--"
            statInfoView.findViewById<LinearLayout>(R.id.layout_statContainer).addView(textView, createStatLayoutParams(statInfoView))
        }
    }

    /**
     * Header and row cells both come from here, so they share the same text style and centering.
     */
    private fun createStatTextView(context: Context): TextView {
        return TextView(context).apply {
            this.setTextAppearance(R.style.StatValueText)
            this.gravity = Gravity.CENTER
        }
    }
    private fun createStatLayoutParams(statInfoView: View): LinearLayout.LayoutParams {
        // getDimension returns pixels as a float and toInt truncates it, so 52.5 becomes 52. Every
        // cell gets this width and weight 1, so header and row columns get equal shares of any
        // space handed out by weight.
        val width = statInfoView.context.resources.getDimension(R.dimen.statColumnWidth).toInt()
        return LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            weight = 1.0f
        }
    }
}
