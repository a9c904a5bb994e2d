/*
 * Builds the tabs of a match detail pager. The set and order of tabs depend on the match status
 * and, before the match, on whether the league is NBA. getCount, getItem and getPageTitle each
 * switch on the same status and position, so the three tables must stay in step: a tab added to
 * one needs its count and title in the others. The live tab is the only fragment the adapter holds
 * itself, so scrollChatToBottom and sendChatMessage reach the same instance the pager shows. The
 * other tabs are new fragments built from the match entry.
 */
package net.telnorel.ns.view.match.detail

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.article.NewsTpFragment
import net.telnorel.ns.view.article.PageType

class MatchPagerAdapter(
        private val matchEntry: MatchEntry,
        private val status: MatchStatus,
        private val context: Context?,
        private val league: LeagueType,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    /**
     * Lazy, so getItem(0) and scrollChatToBottom/sendChatMessage all use the same instance. Calling
     * either method first also creates it.
     */
    private val liveFragment: LiveFragment by lazy { LiveFragment.newInstance(matchEntry) }

    fun scrollChatToBottom() = liveFragment.scrollChatToBottom()

    fun sendChatMessage() = liveFragment.sendChatMessage()

    /**
     * Before the match there are 4 tabs for NBA, which adds a history tab, and 3 for other
     * leagues. There are 3 tabs while playing and 4 when finished. Any other status yields 0, so
     * the pager never asks getItem or getPageTitle for a position then.
     */
    override fun getCount(): Int {
        return when (status) {
            MatchStatus.PREPARED -> if (league == LeagueType.NBA) 4 else 3
            MatchStatus.PLAYING -> 3
            MatchStatus.FINISHED -> 4
            else -> 0
        }
    }

    /**
     * FragmentPagerAdapter calls this only when a position has no fragment yet, so each call may
     * build a new instance. A position past the count falls back to an empty Fragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (status) {
            MatchStatus.PREPARED -> {
                if (league == LeagueType.NBA) {
                    when (position) {
                        0 -> RosterFragment.newInstance(matchEntry)
                        1 -> MatchStatCompareFragment.newInstance(matchEntry)
                        2 -> MatchHistoryFragment.newInstance(matchEntry)
                        // The news tab is always last and is filtered by the IDs of both teams in
                        // the match.
                        3 -> NewsTpFragment.newInstance(
                                listOf(matchEntry.homeID, matchEntry.awayID),
                                PageType.MATCHPAGE,
                                league
                        )
                        else -> Fragment()
                    }
                } else {
                    // Non-NBA leagues drop the history tab, so news moves up to position 2.
                    when (position) {
                        0 -> RosterFragment.newInstance(matchEntry)
                        1 -> MatchStatCompareFragment.newInstance(matchEntry)
                        2 -> NewsTpFragment.newInstance(
                                listOf(matchEntry.homeID, matchEntry.awayID),
                                PageType.MATCHPAGE,
                                league
                        )
                        else -> Fragment()
                    }
                }
            }
            MatchStatus.PLAYING -> when (position) {
                // Returns the lazily held instance, not a new one, so it is the same object the
                // chat methods use.
                0 -> liveFragment
                1 -> MatchStatFragment.newInstance(matchEntry)
                2 -> NewsTpFragment.newInstance(
                        listOf(matchEntry.homeID, matchEntry.awayID),
                        PageType.MATCHPAGE,
                        league
                )
                else -> Fragment()
            }
            else -> {
                // Only FINISHED reaches this branch with pages, because getCount gives other
                // statuses none.
                when (position) {
                    0 -> MatchStatCompareFragment.newInstance(matchEntry)
                    1 -> MatchStatFragment.newInstance(matchEntry)
                    2 -> GameHistoryFragment.newInstance(matchEntry)
                    3 -> NewsTpFragment.newInstance(
                            listOf(matchEntry.homeID, matchEntry.awayID),
                            PageType.MATCHPAGE,
                            league
                    )
                    else -> Fragment()
                }
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The context must be non-null whenever titles are requested; the !! throws otherwise.
        val ctx = context!!
        return when (status) {
            MatchStatus.PREPARED -> {
                if (league == LeagueType.NBA)
                    when (position) {
                        // Titles match getItem position by position; for example, NBA before the
                        // match gives info, compare, history, news.
                        0 -> ctx.getString(R.string.match_tab_info)
                        1 -> ctx.getString(R.string.compare_stat)
                        2 -> ctx.getString(R.string.match_tab_history)
                        3 -> ctx.getString(R.string.match_tab_news)
                        else -> "WTF !?"
                    }
                else
                    when (position) {
                        0 -> ctx.getString(R.string.match_tab_info)
                        1 -> ctx.getString(R.string.compare_stat)
                        2 -> ctx.getString(R.string.match_tab_news)
                        else -> "WTF !?"
                    }
            }
            MatchStatus.PLAYING -> {
                when (position) {
                    0 -> ctx.getString(R.string.match_tab_live)
                    1 -> ctx.getString(R.string.match_stat)
                    2 -> ctx.getString(R.string.match_tab_news)
                    else -> "WTF !?"
                }
            }
            else -> {
                // The finished order is compare, stats, game history, news.
                when (position) {
                    0 -> ctx.getString(R.string.compare_stat)
                    1 -> ctx.getString(R.string.match_stat)
                    2 -> ctx.getString(R.string.match_tab_game_history)
                    3 -> ctx.getString(R.string.match_tab_news)
                    else -> "WTF !?"
                }
            }
        }
    }
}
