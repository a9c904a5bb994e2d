/*
 * Shows a player's profile by mapping key/value profile items onto fixed text and image views.
 * newInstance stores the player ID and league as arguments, and onCreate builds a
 * PlayerDataViewModel from them and observes its profile LiveData. bindItems writes each emitted
 * list into the inflated layout. Keys that match no branch are ignored, and a null list changes
 * nothing.
 */
package net.telnorel.ns.view.entitypage.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.LeagueType
import net.telnorel.app.R
import net.telnorel.ns.entity.ProfileItem

class PlayerProfileFragment : Fragment() {

    private lateinit var id: String
    private lateinit var league: LeagueType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireNotNull(arguments).let {
            id = it.getString("param_player_id")!!
            // The league was stored with putSerializable, so it comes back untyped and must be
            // cast; a missing value fails the cast.
            league = it.get("param_league") as LeagueType
        }
        // Passes PlayerDataSharedViewModel.EMPTY, so this fragment does not join the
        // activity-scoped shared view model that the performance fragment uses.
        val viewModel = ViewModelProviders.of(this, PlayerDataViewModel.ViewModelFactory(id, PlayerDataSharedViewModel.EMPTY, league)).get(PlayerDataViewModel::class.java)
        viewModel.playerProfile.observe(this, Observer {
            bindItems(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_player_profile, container, false)

    /**
     * Each item updates only the view its key names, so a later item with the same key overwrites
     * an earlier one, and views whose key never appears keep their layout text. The birth date
     * conversion turns every dash into 月 and then the first 月 into 年: "1990-07-14" becomes
     * "1990月07月14", then "1990年07月14", and finally "1990年07月14日". A value with no dash only gains
     * the trailing 日.
     */
    private fun bindItems(list: List<ProfileItem>?) {
        list?.forEach {
            when (it.key) {
                "team_name" -> {
                    view!!.findViewById<TextView>(R.id.tv_team_name_num).text = it.value
                }
                "team_logo" -> {
                    // League-specific Glide options are applied first and the small-image options
                    // after, and the logo URL or path is loaded into the team icon.
                    Glide.with(this).load(it.value).apply(AppConfig.getLeagueOptions(league)).apply(AppConfig.GlideOptionSmall).into(view!!.findViewById<ImageView>(R.id.iv_team_icon))
                }
                "jersey_num" -> {
                    // Appends to the team name text, so it relies on team_name coming earlier in
                    // the list: team "X" then jersey "23" gives "X #23". If team_name comes later,
                    // its assignment replaces the number.
                    view!!.findViewById<TextView>(R.id.tv_team_name_num).append(" #${it.value}")
                }
                "name:cn" -> {
                    view!!.findViewById<TextView>(R.id.tv_name_cn).text = it.value
                }
                "name:en" -> {
                    view!!.findViewById<TextView>(R.id.tv_name_en).text = it.value
                }
                "nationality" -> {
                    view!!.findViewById<TextView>(R.id.tv_nationality).text = it.value
                }
                "position" -> {
                    view!!.findViewById<TextView>(R.id.tv_position).text = it.value
                }
                "height" -> {
                    view!!.findViewById<TextView>(R.id.tv_height).text = it.value
                }
                "body_weight" -> {
                    view!!.findViewById<TextView>(R.id.tv_body_weight).text = it.value
                }
                "date_of_birth" -> {
                    // "yyyy-MM-dd" becomes "yyyy年MM月dd日"
                    view!!.findViewById<TextView>(R.id.tv_birthday).text = it.value.replace("-", "月").replaceFirst("月", "年") + "日"
                }
                "salary" -> {
                    view!!.findViewById<TextView>(R.id.tv_salary).text = it.value
                }
                "draft_year" -> {
                    view!!.findViewById<TextView>(R.id.tv_draft_year).text = it.value
                }
                "draft_team" -> {
                    view!!.findViewById<TextView>(R.id.tv_draft_team).text = it.value
                }
                "draft_selection" -> {
                    view!!.findViewById<TextView>(R.id.tv_draft_selection).text = it.value
                }
                "graduate_school" -> {
                    view!!.findViewById<TextView>(R.id.tv_graduate_school).text = it.value
                }
            }
        }
    }

    companion object PlayerProfileFactory {
        /**
         * These argument keys must match the ones read back in onCreate.
         */
        fun newInstance(id: String, league: LeagueType) = PlayerProfileFragment().apply {
            arguments = Bundle().apply {
                putString("param_player_id", id)
                putSerializable("param_league", league)
            }
        }
    }
}
