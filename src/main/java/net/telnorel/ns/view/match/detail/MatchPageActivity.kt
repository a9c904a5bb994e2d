/*
 * Shows the detail screen for one match. The launcher passes the entry and league as intent
 * extras, and onCreate reads them back, builds a pager and a page tracker chosen by the entry's
 * status, and subscribes to the view model's live data before asking it to fetch. For live matches
 * the activity joins a channel between onStart and onStop and finishes itself when the channel
 * closes. For unstarted matches it fetches odds and swaps the info and odds panels every 20
 * seconds until onStop clears the polling flag. Page entry and exit are reported to the tracker
 * from onResume and onPause.
 */
package net.telnorel.ns.view.match.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_match_page.*
import net.telnorel.app.AppConfig
import net.telnorel.app.BuildConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.MatchStatus
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.ShareOptionDialog

class MatchPageActivity : BaseActivity() {
    private lateinit var viewModel: MatchPageViewModel
    private lateinit var matchEntry: MatchEntry
    private lateinit var league: LeagueType
    /**
     * Set to true only for PREPARED matches in onCreate and cleared in onStop. It is checked both
     * when a switch is scheduled and when the delayed callback runs, so a post still pending after
     * onStop does nothing.
     */
    private var polling = false
    private lateinit var tracker: PageChangeListener
    /**
     * Created on first use. A Handler built without a Looper binds to the looper of the calling
     * thread, which here is the main thread.
     */
    private val handler by lazy {
        Handler()
    }
    /**
     * True while gameInfo is the visible panel; switchGameViews flips it after each crossfade.
     */
    private var showingInfo = true
    /**
     * Filled from the entry's status in onCreate; a PRESET entry leaves it empty.
     */
    override var pageName = ""
        protected set

    companion object Launcher {
        /**
         * Does nothing for PRESET entries or for leagues other than NBA and FIBA, and an NBA entry
         * that is still PREPARED is opened. The extra keys must match the ones read in onCreate.
         */
        fun start(context: Context, matchEntry: MatchEntry, league: LeagueType) {
            // Only NBA matches, or FIBA matches that have started, open the detail page
            if (matchEntry.status != MatchStatus.PRESET && (league == LeagueType.NBA || (league == LeagueType.FIBA && matchEntry.status != MatchStatus.PREPARED))) {
                val intent = Intent(context, MatchPageActivity::class.java)
                intent.putExtra("param_match_entry", matchEntry)
                intent.putExtra("param_league", league)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Each timed switch schedules the next one, so a single chain runs: a switch at 20 s, another
     * at 40 s, and so on. Taps call switchGameViews directly and do not reset this timer.
     */
    private fun scheduleViewSwitch() {
        if (polling) {
            handler.postDelayed({
                if (polling) {
                    switchGameViews()
                    scheduleViewSwitch()
                }
            }, 20000)
        }
    }

    private fun switchGameViews() {
        if (showingInfo) {
            crossfade(this.gameInfo, this.gameOdd)
        } else {
            crossfade(this.gameOdd, this.gameInfo)
        }
        showingInfo = !showingInfo
    }

    /**
     * Both branches cast the pager adapter to MatchPagerAdapter, which holds because onCreate
     * installs that type. The pause id sends the chat message and the play id scrolls the chat to
     * the bottom.
     */
    fun onButtonClicked(v: View) {
        if (v.id == R.id.imgBtnPause) {
            (gamePager.adapter as MatchPagerAdapter).sendChatMessage()
        }
        if (v.id == R.id.imgBtnPlay) {
            (gamePager.adapter as MatchPagerAdapter).scrollChatToBottom()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_page)
        setSupportActionBar(toolbar.toolbarDelegate)
        viewModel = ViewModelProviders.of(this).get(MatchPageViewModel::class.java)
        // Casting a missing extra throws, so the activity expects to be started through start().
        matchEntry = intent.extras?.get("param_match_entry") as MatchEntry
        league = intent.extras?.get("param_league") as LeagueType

        pageName = when (matchEntry.status) {
            MatchStatus.PREPARED -> "game_unstarted_page"
            MatchStatus.PLAYING -> "game_ongaming_page"
            MatchStatus.FINISHED -> "game_result_page"
            else -> ""
        }
        tv_league.text = matchEntry.leagueName
        // This when has no else, so it lists every MatchStatus value. PRESET shares the unstarted
        // title with PREPARED.
        title = when (matchEntry.status) {
            MatchStatus.PREPARED, MatchStatus.PRESET -> getString(R.string.un_start)
            MatchStatus.PLAYING -> getString(R.string.live_on)
            MatchStatus.FINISHED -> getString(R.string.finished)
        }

        // The adapter receives the status from the intent, which fixes the page set for the life
        // of the activity.
        gamePager.adapter = MatchPagerAdapter(matchEntry, matchEntry.status, this, league, supportFragmentManager)
        // tracker is lateinit and must be built before it is registered here and before onResume
        // uses it.
        initTracker()
        gamePager.addOnPageChangeListener(tracker)
        pagerTab.setupWithViewPager(gamePager)
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        gamePager.offscreenPageLimit = 4

        // Names come from the fetched data, but icon URLs come from the entry passed in the
        // intent.
        viewModel.matchData.observe(this, Observer { data ->
            tv_homeName.text = data.homeName
            Glide.with(this)
                .load(matchEntry.homeIconURL)
                .apply(AppConfig.getLeagueOptions(league))
                .apply(AppConfig.GlideOptionSmall)
                .into(iv_HomeIcon)
            tv_awayName.text = data.awayName
            Glide.with(this)
                .load(matchEntry.awayIconURL)
                .apply(AppConfig.getLeagueOptions(league))
                .apply(AppConfig.GlideOptionSmall)
                .into(iv_awayIcon)

            when (data.matchStatus) {
                MatchStatus.PREPARED -> {
                    tv_gameStatus.setTextColor(getColor(R.color.colorPrimary))
                    tv_gameStatus.setText(R.string.describe_scheduled)
                    tv_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // The pattern formats the scheduled time as month, day and HH:mm.
                    tv_info.text = SimpleDateFormat("M\u6708d\u65e5 HH:mm").format(Date(data.date))
                }
                MatchStatus.PLAYING -> {
                    tv_gameStatus.setTextColor(getColor(R.color.colorLive))
                    // Scores read away first, then home; the same order is used in the live-info
                    // observer.
                    tv_info.text = "${data.awayScore} : ${data.homeScore}"
                    gameOdd.visibility = View.INVISIBLE
                }
                MatchStatus.FINISHED -> {
                    tv_gameStatus.text = ""
                    tv_info.text = "${data.awayScore} : ${data.homeScore}"
                    gameOdd.visibility = View.INVISIBLE
                }
                else -> {
                }
            }

        })

        viewModel.matchLiveInfo.observe(this, Observer { info ->
            tv_info.text = "${info.awayScore} : ${info.homeScore}"
            // Overwrites the score and status from the initial data with each live update, adding
            // the remaining time formatted by SportUtils.
            tv_gameStatus.text = info.status.displayStr + "  " + SportUtils.formatDuration(info.remainTime)
        })

        viewModel.matchOdd.observe(this, Observer { odd ->
            tv_homeOdd.text = formatOdd(odd.home)
            tv_awayOdd.text = formatOdd(odd.away)
            tv_handicap.text = formatOdd(odd.handicap)
        })

        // A message the dialog can handle opens the share sheet. Otherwise only a text message
        // falls back to the system chooser, and any other message is dropped.
        viewModel.shareIntentLiveData.observe(this, Observer {
            if (ShareOptionDialog.isAvailable(it)) {
                val sheetDialog = ShareOptionDialog(it)
                sheetDialog.show(supportFragmentManager, null)
            } else if (it is ShareOptionDialog.ShareMessage.TextMessage) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"

                intent.putExtra(Intent.EXTRA_SUBJECT, it.title)
                intent.putExtra(Intent.EXTRA_TEXT, it.desc)
                startActivity(Intent.createChooser(intent, getString(R.string.share_message)))
            }
        })

        // Called after every observer is registered, so the first result reaches the views.
        viewModel.fetchMatchData(matchEntry.matchID)

        if (matchEntry.status == MatchStatus.PLAYING) {
            // Outside the production flavor, the league label shows the socket state: primary
            // colour when connected, red otherwise.
            if (BuildConfig.FLAVOR != "production") {
                viewModel.socketConnectionStatus.observe(this, Observer {
                    tv_league.setTextColor(if (it) getColor(R.color.colorPrimary) else Color.RED)
                })
            }
            // Registered only for live matches, which are the only ones that join the channel.
            viewModel.channelClosed.observe(this, Observer {
                //finish current activity
                finish()
            })
        }

        if (matchEntry.status == MatchStatus.PREPARED) {
            viewModel.fetchMatchOdd(matchEntry.matchID)
            polling = true
            gameInfo.setOnClickListener { switchGameViews() }
            gameOdd.setOnClickListener { switchGameViews() }
            scheduleViewSwitch()
        }

    }


    /**
     * Makes the toolbar home arrow behave like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        tracker.leavePage()
    }

    override fun onResume() {
        super.onResume()
        tracker.enterPage()
    }

    fun onShareClick(v: View) {
        viewModel.share(Glide.with(this))
    }

    override fun onStart() {
        super.onStart()
        // Decided by the status from the intent, not by live updates, so a match that ends while
        // open stays in channel mode.
        if (matchEntry.status == MatchStatus.PLAYING) {
            viewModel.joinChannel(matchEntry.matchID)
        }
    }

    override fun onStop() {
        super.onStop()
        if (matchEntry.status == MatchStatus.PLAYING) {
            viewModel.leaveChannel()
        }
        polling = false
    }

    /**
     * Maps pager positions to the page names reported to the tracker. These must line up with the
     * adapter's tabs: the NBA unstarted page has four tabs, including history, while other leagues
     * have three. PRESET gets an empty map.
     */
    fun initTracker() {
        tracker = when (matchEntry.status) {
            MatchStatus.PREPARED -> {
                PageChangeListener(
                    if (league === LeagueType.NBA) {
                        mapOf(
                            Pair(0, "game_unstarted_players"),
                            Pair(1, "game_unstarted_comparison"),
                            Pair(2, "game_unstarted_history"),
                            Pair(3, "game_unstarted_news")
                        )
                    } else {
                        mapOf(
                            Pair(0, "game_unstarted_players"),
                            Pair(1, "game_unstarted_comparison"),
                            Pair(2, "game_unstarted_news")
                        )
                    }
                )
            }
            MatchStatus.PLAYING -> {
                PageChangeListener(
                    mapOf(
                        Pair(0, "game_ongaming_broadcast"),
                        Pair(1, "game_ongaming_statistics"),
                        Pair(2, "game_ongaming_news")
                    )
                )
            }
            MatchStatus.FINISHED -> {
                PageChangeListener(
                    mapOf(
                        Pair(0, "game_result_comparison"),
                        Pair(1, "game_result_statistics"),
                        Pair(2, "game_result_broadcast"),
                        Pair(3, "game_result_news")
                    )
                )
            }
            else -> PageChangeListener(mapOf())
        }
    }

    private fun formatOdd(d: Double): String {
        return if (d == -1.0) {
            "--"
        } else {
            d.toString()
        }
    }

    /**
     * Hides v1 at once, then fades v2 in from transparent over 300 ms. Passing a null listener
     * clears any listener left on v2's animator from an earlier crossfade.
     */
    private fun crossfade(v1: View, v2: View) {
        v1.visibility = View.INVISIBLE
        v2.alpha = 0f
        v2.visibility = View.VISIBLE
        v2.animate().alpha(1f).setDuration(300).setListener(null)
    }
}
