/*
 * Binds one stat comparison row: the stat label, both values, the stripe background and, for
 * player rows, both players' names and round icons. The two values are parsed as numbers and drawn
 * as a pair of bars that split the full bar size in proportion. Player bars grow vertically and
 * team bars horizontally. The larger side gets the highlight color, the smaller side the
 * background color, and a tie the even color. Team rows also tint the values and round the home
 * bar's right end and the away bar's left end.
 */
package net.telnorel.ns.view.match.detail

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.app.AppConfig
import net.telnorel.app.R
import net.telnorel.ns.entity.StatCompare

class StatCompareViewHolder(private val view: View, private val type: StatCompareType) : RecyclerView.ViewHolder(view) {
    /**
     * One Glide request manager tied to this row's view is reused for both icons on every bind.
     */
    private val glide = Glide.with(view)
    /** The bars' full size as inflated, kept before a bind shrinks them. */
    private val fullBar = ViewGroup.LayoutParams(view.findViewById<View>(R.id.view_home).layoutParams)
    private fun bindPlayer(data: StatCompare, striped: Boolean) {
        view.findViewById<TextView>(R.id.tv_homeName).apply {
            // Player fields are read null-safely, so a missing player leaves its name empty.
            text = data.homePlayer?.name

            glide.load(data.homePlayer?.iconURL)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(AppConfig.GlideOptionSmall)
                    .into(view.findViewById<ImageView>(R.id.iv_homeIcon))
        }
        view.findViewById<TextView>(R.id.tv_awayName).apply {
            text = data.awayPlayer?.name
            glide.load(data.awayPlayer?.iconURL)
                    .apply(RequestOptions.circleCropTransform())
                    .apply(AppConfig.GlideOptionSmall)
                    .into(view.findViewById<ImageView>(R.id.iv_awayIcon))
        }
    }

    /**
     * Even positions pass true, which gives the row the compare background; odd ones clear it.
     */
    fun bind(data: StatCompare, striped: Boolean) {
        view.findViewById<TextView>(R.id.tv_key).apply {
            // The key must be present in the label lookup; a missing key throws from error(), and
            // this method does not catch it.
            text = AppConfig.getPlayerLabels()[data.key] ?: error("??")
        }
        view.findViewById<TextView>(R.id.tv_homeStat).run {
            text = data.homeData
        }
        view.findViewById<TextView>(R.id.tv_awayStat).run {
            text = data.awayData
        }
        // Clearing the background on odd rows removes a stripe left by an earlier bind of this
        // recycled view.
        if (striped) view.setBackgroundResource(R.color.comparePageBackground) else view.background = null
        if (type == StatCompareType.PLAYER) bindPlayer(data, striped)

        try {
            val homeData = data.homeData.toDouble()
            val awayData = data.awayData.toDouble()

            updateBars(type, homeData, awayData,
                    view.findViewById(R.id.tv_homeStat),
                    view.findViewById(R.id.tv_awayStat),
                    view.findViewById(R.id.view_home),
                    view.findViewById(R.id.view_away))
        } catch (e: Exception) {
            // Falling back to zeros draws both bars in the even color at length 1, as traced in
            // updateBars.
            updateBars(type, 0.0, 0.0,
                    view.findViewById(R.id.tv_homeStat),
                    view.findViewById(R.id.tv_awayStat),
                    view.findViewById(R.id.view_home),
                    view.findViewById(R.id.view_away))
        }
    }

    private fun updateBars(type: StatCompareType, homeData: Double, awayData: Double,
                           homeStatView: TextView, awayStatView: TextView, homeView: View, awayView: View) {
        // Player rows use the inflated bar's height and team rows its width. Both come from
        // fullBar, not the current params, which earlier binds have overwritten.
        val viewFullBarLength =
                when (type) {
                    StatCompareType.PLAYER -> (fullBar.height)
                    StatCompareType.TEAM -> fullBar.width
                }

        val primaryColor = R.color.compareTeamBarHighlight
        val secondaryColor = R.color.compareTeamBarBackground
        val evenColor = R.color.compareTeamBarEven
        // For example, home 12 against away 8 gives home the highlight and away the background
        // color; 5 against 5 gives both the even color.
        val (homeColorId, awayColorId) = when {
            homeData > awayData -> primaryColor to secondaryColor
            awayData > homeData -> secondaryColor to primaryColor
            else -> evenColor to evenColor
        }
        homeView.setBackgroundResource(homeColorId)
        awayView.setBackgroundResource(awayColorId)

        if (type == StatCompareType.TEAM) {
            // Only team rows tint the numbers to match their bars; player rows keep the layout's
            // text color.
            homeStatView.setTextColor(resolveColor(homeColorId))
            awayStatView.setTextColor(resolveColor(awayColorId))
        }

        val total = homeData + awayData
        // Each bar gets its share of the full length plus 1, so a zero value still shows a 1-pixel
        // bar. For a full length of 300 with home 60 and away 40, the bars are 181 and 121. When
        // both values are 0 the total is 0, each share is NaN, toInt turns it into 0, and both
        // bars become 1.
        val homeBarLength = ((viewFullBarLength.toDouble() * homeData / total).toInt()) + 1
        val awayBarLength = ((viewFullBarLength.toDouble() * awayData / total).toInt()) + 1

        // The new lengths are written straight into each view's existing layout params object.
        when (type) {
            StatCompareType.PLAYER -> {
                homeView.layoutParams.height = homeBarLength
                awayView.layoutParams.height = awayBarLength
            }
            StatCompareType.TEAM -> {
                val homeBackground = GradientDrawable().apply {
                    setColor(resolveColor(homeColorId))
                    // The cornerRadii pairs run top-left, top-right, bottom-right, bottom-left, so
                    // this rounds the home bar's right end and the away drawable below rounds the
                    // away bar's left end.
                    cornerRadii = floatArrayOf(0f, 0f, 100f, 100f, 100f, 100f, 0f, 0f)
                }
                val awayBackground = GradientDrawable().apply {
                    setColor(resolveColor(awayColorId))
                    cornerRadii = floatArrayOf(100f, 100f, 0f, 0f, 0f, 0f, 100f, 100f)
                }
                homeView.layoutParams.width = homeBarLength
                awayView.layoutParams.width = awayBarLength
                // These drawables replace the plain color backgrounds set above, so team bars keep
                // the same color but gain rounded ends.
                homeView.background = homeBackground
                awayView.background = awayBackground
            }
        }
    }

    /**
     * Turns a color resource ID into a color value using the row's context.
     */
    private fun resolveColor(color: Int): Int = view.context.getColor(color)
}
