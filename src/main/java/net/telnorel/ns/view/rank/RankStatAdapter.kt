/*
 * Binds a list of rank statistics into rows. Each row shows a stat name, its value and its rank,
 * and sets a level widget. Stat names come from one lazily built map shared by all instances. That
 * map merges team labels from AppConfig with fixed localized stat names. setRankStats only swaps
 * the list, so the caller has to ask the adapter to refresh afterwards.
 */
package net.telnorel.ns.view.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.telnorel.app.AppConfig
import net.telnorel.app.NSApplication
import net.telnorel.app.R
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.view.NSLevelView

class RankStatAdapter : RecyclerView.Adapter<RankStatAdapter.RankViewHolder>() {
    private var rankStats: List<RankStatData>? = null

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so nothing is bound until a list is set.
        return if (rankStats != null) rankStats!!.size else 0
    }

    fun setRankStats(rankStats: List<RankStatData>?) {
        this.rankStats = rankStats
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rank_stat, parent, false)
        return RankViewHolder(v)
    }

    override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
        // Expects the same list that produced the item count to still be in place. A null or
        // shorter list set without a refresh fails here.
        val rankStatData = rankStats!![position]

        holder.view.context.run {
            // Odd positions get areaColor and even positions get color1f1f25, so rows 0, 2 and 4
            // share one background.
            val bgColor = if (position % 2 == 1) resources.getColor(R.color.areaColor, null) else resources.getColor(R.color.color1f1f25, null)
            holder.itemView.setBackgroundColor(bgColor)

            // Produces "<stat name> <value> / <rank text><rank>". A key missing from statMap gives
            // a null lookup, which Kotlin prints as the text "null".
            holder.tvLabel.text = "${statMap[rankStatData.key]} ${rankStatData.value} / ${resources.getString(R.string.rank)}${rankStatData.rank}"

            holder.levelView.level = rankStatData.level
        }
    }

    /**
     * Looks up the label and level views once per holder, so binding does not search the layout
     * again.
     */
    class RankViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvLabel: TextView = view.findViewById(R.id.tvLabel)
        val levelView: NSLevelView = view.findViewById(R.id.levelView)
    }

    companion object StatMapHolder {
        /**
         * Built on first access from the application context, then reused. The strings are read
         * only once. The team labels go in first, and the put calls below replace any team label
         * with the same key.
         */
        val statMap: Map<String, String> by lazy {
            AppConfig.getTeamLabels().toMutableMap().apply {
                NSApplication.getApplication().run {
                    put("field_goal_percent", getString(R.string.performance_stat_field_goal_percent))
                    put("three_point_shot", getString(R.string.performance_stat_three_point_shot))
                    put("three_point_shot_att", getString(R.string.performance_stat_three_point_shot_att))
                    put("three_point_shot_percent", getString(R.string.performance_stat_three_point_shot_percent))
                    put("free_throw", getString(R.string.performance_stat_free_throw))
                    put("free_throw_percent", getString(R.string.performance_stat_free_throw_percent))
                    put("rounds", getString(R.string.performance_stat_rounds))
                    put("fouls", getString(R.string.performance_stat_fouls))
                    put("lose_points", getString(R.string.performance_stat_lose_points))
                    put("minutes", getString(R.string.performance_stat_minutes))
                    put("off_reb", getString(R.string.performance_stat_off_reb))
                    put("def_reb", getString(R.string.performance_stat_def_reb))
                    put("field_goal", getString(R.string.performance_stat_field_goal))
                    put("field_goal_att", getString(R.string.performance_stat_field_goal_att))
                    put("free_throw_att", getString(R.string.performance_stat_free_throw_att))
                }
            }
        }
    }
}
