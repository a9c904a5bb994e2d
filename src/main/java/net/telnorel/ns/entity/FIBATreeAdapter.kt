/*
 * Builds the cards of a seven-match knockout bracket (four quarter finals, two semi finals and a
 * final) from the FIBATreeData held in data. While data is null, every public method returns an
 * empty view or NONE, or does nothing. getView inflates one card per group, fills it through
 * bindData and caches it by group. getTextView gives a title-only card and getWinTeam gives the
 * winning side, both only for quarter finals, and onMatchClicked opens the match page. Home is
 * drawn on the right and away on the left, and each successful team icon load runs callback so the
 * host can redraw.
 */
package net.telnorel.ns.entity

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.telnorel.app.AppConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.view.match.detail.MatchPageActivity

class FIBATreeAdapter(var context: Context) {
    /**
     * Bracket source; must be set before the getters return real content.
     */
    var data:FIBATreeData? = null
    /**
     * Called after every successful team icon load, so up to twice per card built by getView.
     */
    var callback:()->Unit = {}

    /**
     * Only groups A to D yield a titled card; semi finals, the final or a missing data give a
     * blank TextView.
     */
    fun getTextView(group: FIBA_GROUP): TextView {
        val treeData = data?:return TextView(context)
        val inflater = LayoutInflater.from(context)
        val textView = inflater.inflate(R.layout.item_fiba_tree_not_start,null) as TextView
        val entry = when(group) {
            FIBA_GROUP.A-> treeData.quarterFinalA
            FIBA_GROUP.B-> treeData.quarterFinalB
            FIBA_GROUP.C-> treeData.quarterFinalC
            FIBA_GROUP.D-> treeData.quarterFinalD
            else->null
        }
        entry?:return TextView(context)
        // Fills the title format with the away name first, then the home name.
        textView.text = String.format(context.getString(R.string.fiba_tree_card_match_title),entry.awayName,entry.homeName)
        return textView
    }

    /**
     * Cards built by getView, keyed by group; nothing here clears it.
     */
    var viewCache = HashMap<FIBA_GROUP,View>()
    fun getView(group: FIBA_GROUP): View {
        val treeData = data?:return View(context)
        // A cached card is returned as-is, so replacing data later does not rebind a group already
        // built.
        viewCache[group]?.run{ return this }
        val entry = when(group) {
            FIBA_GROUP.A-> treeData.quarterFinalA
            FIBA_GROUP.B-> treeData.quarterFinalB
            FIBA_GROUP.C-> treeData.quarterFinalC
            FIBA_GROUP.D-> treeData.quarterFinalD
            FIBA_GROUP.AB-> treeData.semiFinalAB
            FIBA_GROUP.CD-> treeData.semiFinalCD
            FIBA_GROUP.FINAL-> treeData.final
        }

        val inflater = LayoutInflater.from(context)
        // The final uses its own layout; every other group shares the group card layout.
        val view = if (group == FIBA_GROUP.FINAL) inflater.inflate(R.layout.item_fiba_tree_final,null)
                    else inflater.inflate(R.layout.item_fiba_tree_group,null)
        bindData(view,entry)
        when(group) {
            FIBA_GROUP.A,FIBA_GROUP.B,FIBA_GROUP.C,FIBA_GROUP.D-> {
                // Only quarter-final cards get the dim cover, shown once the match is finished and
                // hidden otherwise.
                if(entry.status == MatchStatus.FINISHED)
                    view.findViewById<View>(R.id.view_dim_cover).visibility = View.VISIBLE
                else view.findViewById<View>(R.id.view_dim_cover).visibility = View.INVISIBLE
            }
            else -> {}
        }
        viewCache[group] = view
        return view
    }

    /**
     * Semi finals and the final always give NONE here, as does a null data.
     */
    fun getWinTeam(group: FIBA_GROUP): WIN_TEAM {
        val treeData = data?:return WIN_TEAM.NONE
        val entry = when(group) {
            FIBA_GROUP.A-> treeData.quarterFinalA
            FIBA_GROUP.B-> treeData.quarterFinalB
            FIBA_GROUP.C-> treeData.quarterFinalC
            FIBA_GROUP.D-> treeData.quarterFinalD
            else->null
        }
        entry?:return WIN_TEAM.NONE
        return findWinTeam(entry)
    }

    /**
     * Resets the state text and score colours first, then overrides them by status, so reused
     * defaults never leak between statuses.
     */
    private fun bindData(view: View, data: MatchEntry) {

        // Shows the match time in the device locale when the match has not started or is finished;
        // PLAYING replaces it below.
        val dateFormat = SimpleDateFormat("M\u6708d\u65e5 HH:mm", Locale.getDefault())
        view.findViewById<TextView>(R.id.tv_state).text = dateFormat.format(Date(data.date))
        view.findViewById<TextView>(R.id.tv_state).setTextColor(context.getColor(R.color.rice))
        view.findViewById<TextView>(R.id.tv_right_score).setTextColor(context.getColor(R.color.white))
        view.findViewById<TextView>(R.id.tv_left_score).setTextColor(context.getColor(R.color.white))
        //fill team data
        when(data.status) {
            // Scores show as placeholders until the match is playing.
            MatchStatus.PREPARED, MatchStatus.PRESET -> {
                //fill data
                view.findViewById<TextView>(R.id.tv_right_score).text = "--"
                view.findViewById<TextView>(R.id.tv_left_score).text = "--"
            }
            MatchStatus.PLAYING -> {
                view.findViewById<TextView>(R.id.tv_state).text = context.getString(R.string.common_playing);
                view.findViewById<TextView>(R.id.tv_state).setTextColor(context.getColor(R.color.yellow))
                //fill data
                view.findViewById<TextView>(R.id.tv_right_score).text = data.homeScore
                view.findViewById<TextView>(R.id.tv_left_score).text = data.awayScore

            }
            MatchStatus.FINISHED-> {
                //fill data
                view.findViewById<TextView>(R.id.tv_state).setTextColor(context.getColor(R.color.rice))
                view.findViewById<TextView>(R.id.tv_right_score).text = data.homeScore
                view.findViewById<TextView>(R.id.tv_left_score).text = data.awayScore
                //fill win team
                try {
                    // Non-numeric scores throw here and are swallowed, leaving both scores white
                    // with no winner highlight.
                    val homeScore = Integer.parseInt(data.homeScore)
                    val awayScore = Integer.parseInt(data.awayScore)
                    when {
                        homeScore > awayScore -> view.findViewById<TextView>(R.id.tv_right_score).setTextColor(context.getColor(R.color.burlywood));
                        // Equal scores highlight neither side.
                        homeScore < awayScore -> view.findViewById<TextView>(R.id.tv_left_score).setTextColor(context.getColor(R.color.burlywood));
                    }
                }catch (e: Exception){}
            }
            else -> {}
        }

        //fill data
        val homeIconUrl = data.homeIconURL
        val awayIconUrl = data.awayIconURL
        val targetImageView = view.findViewById<ImageView>(R.id.iv_right_team_icon)
        // Both icon loads share the listener, so callback may run twice per card.
        Glide.with(view).load(homeIconUrl).addListener(listener).apply(AppConfig.getLeagueOptions(LeagueType.FIBA)).into(targetImageView)
        val awayImageView = view.findViewById<ImageView>(R.id.iv_left_team_icon)
        Glide.with(view).load(awayIconUrl).addListener(listener).apply(AppConfig.getLeagueOptions(LeagueType.FIBA)).into(awayImageView)

    }

    /**
     * Only finished matches can have a winner; any other status gives NONE.
     */
    private fun findWinTeam(matchEntry: MatchEntry):WIN_TEAM  {
        if(matchEntry.status == MatchStatus.FINISHED) {
            // compare numerically when both scores are numbers
            val homeScore = matchEntry.homeScore.toIntOrNull()
            val awayScore = matchEntry.awayScore.toIntOrNull()
            // Example: "98" vs "87" compare as numbers, giving RIGHT (home). If either score is
            // not a number, the raw strings are compared instead, so "9" vs "10" would give RIGHT
            // as text. A tie gives NONE.
            val order = if (homeScore != null && awayScore != null) homeScore.compareTo(awayScore)
                        else matchEntry.homeScore.compareTo(matchEntry.awayScore)
            return if(order > 0) WIN_TEAM.RIGHT
            else if(order < 0) WIN_TEAM.LEFT
            else WIN_TEAM.NONE
        }
        return WIN_TEAM.NONE
    }


    /**
     * Unlike getTextView and getWinTeam, this covers every group, including the semi finals and
     * the final.
     */
    fun onMatchClicked(group: FIBA_GROUP) {
        val treeData = data?:return
        val entry = when(group) {
            FIBA_GROUP.A-> treeData.quarterFinalA
            FIBA_GROUP.B-> treeData.quarterFinalB
            FIBA_GROUP.C-> treeData.quarterFinalC
            FIBA_GROUP.D-> treeData.quarterFinalD
            FIBA_GROUP.AB-> treeData.semiFinalAB
            FIBA_GROUP.CD-> treeData.semiFinalCD
            FIBA_GROUP.FINAL-> treeData.final
        }
        MatchPageActivity.Launcher.start(context, entry, LeagueType.FIBA)
    }

    var listener:RequestListener<Drawable> = object: RequestListener<Drawable>  {
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            callback()
            // Returning false lets Glide go on to set the image on the target.
            return false
        }

        // Failures do not run callback; returning false leaves error handling to Glide.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }

    }
}
