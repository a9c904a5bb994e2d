/*
 * Wraps a content adapter and adds an optional header view at position 0 and an optional footer
 * view after the content. classifyPosition sorts each position into header, footer or content.
 * Content positions are shifted back by one when a header exists, then passed to the content
 * adapter for view type, holder creation and binding. setItems pushes the list into the content
 * adapter according to its concrete type and caches the row count. The wrapper reports no rows
 * until setItems has set that count.
 */
package net.telnorel.ns.view.section

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.telnorel.ns.entity.ArticleEntry
import net.telnorel.ns.entity.ForumArticleEntry
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.RankStatData
import net.telnorel.ns.entity.SettingItemData
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.article.ArticleAdapter
import net.telnorel.ns.view.article.ArticleViewHolder
import net.telnorel.ns.view.entitypage.team.TeamMatchAdapter
import net.telnorel.ns.view.forum.ForumArticleAdapter
import net.telnorel.ns.view.forum.ForumArticleViewHolder
import net.telnorel.ns.view.home.TopicListAdapter
import net.telnorel.ns.view.home.TopicViewHolder
import net.telnorel.ns.view.match.list.MatchEntryAdapter
import net.telnorel.ns.view.match.list.MatchEntryViewHolder
import net.telnorel.ns.view.rank.RankStatAdapter
import net.telnorel.ns.view.settings.SettingViewHolder
import net.telnorel.ns.view.settings.SettingsAdapter
import net.telnorel.ns.view.statistic.StatisticAdapter

open class HeaderFooterAdapter(
        private var headerView: View?,
        private var footerView: View?,
        private var contentAdapter: RecyclerView.Adapter<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * HEADER and FOOTER codes are returned as view types and onCreateViewHolder maps them to
     * placeholders, so a content view type equal to either would be handled as header or footer.
     * CONTENT_PLUS marks header-shifted content, and its code is never returned.
     */
    internal enum class ItemType(val code: Int) {
        HEADER(9999912), FOOTER(8878723), CONTENT(120312), CONTENT_PLUS(1234525)
    }

    /**
     * Content row count, cached by setItems. It stays 0 until then.
     */
    private var itemCount = 0

    private fun bindContent(
            adapter: RecyclerView.Adapter<*>,
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // Dispatch is by concrete adapter type with casts. An adapter type not listed here binds
        // nothing, and a holder of the wrong class throws ClassCastException.
        when (adapter) {
            is ArticleAdapter -> adapter.onBindViewHolder(holder as ArticleViewHolder, position)
            is TopicListAdapter -> adapter.onBindViewHolder(holder as TopicViewHolder, position)
            is MatchEntryAdapter -> adapter.onBindViewHolder(holder as MatchEntryViewHolder, position)
            is StatisticAdapter -> adapter.onBindViewHolder(holder, position)
            is TeamMatchAdapter -> adapter.onBindViewHolder(holder, position)
            is RankStatAdapter -> adapter.onBindViewHolder(
                    holder as RankStatAdapter.RankViewHolder,
                    position
            )
            is SettingsAdapter -> adapter.onBindViewHolder(holder as SettingViewHolder, position)
            is ForumArticleAdapter -> adapter.onBindViewHolder(
                    holder as net.telnorel.ns.view.forum.ArticleViewHolder,
                    position
            )
        }
    }

    private fun hasFooter() = footerView != null
    private fun hasHeader() = headerView != null

    override fun getItemViewType(position: Int): Int {
        return when (classifyPosition(position)) {
            ItemType.HEADER -> ItemType.HEADER.code
            ItemType.FOOTER -> ItemType.FOOTER.code
            ItemType.CONTENT -> contentAdapter.getItemViewType(position)
            // With a header, position 3 maps to content position 2.
            ItemType.CONTENT_PLUS -> contentAdapter.getItemViewType(position - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            ItemType.HEADER.code -> {
                // Without a header view, the request falls through to the content adapter with the
                // header code.
                if (headerView != null) {
                    return PlaceholderViewHolder(headerView!!)
                }
                return contentAdapter.onCreateViewHolder(parent, viewType)
            }
            ItemType.FOOTER.code -> {
                if (footerView != null) {
                    return PlaceholderViewHolder(footerView!!)
                }
                return contentAdapter.onCreateViewHolder(parent, viewType)
            }
            else -> {
                return contentAdapter.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun getItemCount(): Int {
        val total = itemCount

        // Empty content hides the header and footer as well, so the list shows nothing.
        if (total == 0) return total
        var sum = total
        // For example, 5 content rows with a header and a footer give 7.
        if (hasHeader()) sum++
        if (hasFooter()) sum++

        return sum
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (classifyPosition(position)) {
            ItemType.CONTENT -> bindContent(contentAdapter, holder, position)
            ItemType.CONTENT_PLUS -> bindContent(contentAdapter, holder, position - 1)
            // Header and footer views are already built, so there is nothing to bind.
            ItemType.HEADER -> Unit
            ItemType.FOOTER -> Unit
        }
    }

    /**
     * A null list is ignored. Otherwise the whole list is refreshed with notifyDataSetChanged.
     */
    fun setItems(list: List<Any>?) {
        if (list != null) {
            this.setContentList(contentAdapter, list)
            itemCount = when (contentAdapter) {
                is StatisticAdapter -> list.size
                else -> contentAdapter.itemCount
            }
            this.notifyDataSetChanged()
        }
    }

    fun removeHeader() {
        // Removing the header shifts every content position, so a full refresh is needed.
        headerView = null
        this.notifyDataSetChanged()
    }

    fun setHeader(view: View) {
        // Adding a header shifts every content position by one, so a full refresh is needed.
        headerView = view
        this.notifyDataSetChanged()
    }

    private fun setContentList(adapter: RecyclerView.Adapter<*>, list: List<Any>) {
        // Several branches cast to ArrayList, so the list must be an ArrayList for those adapters
        // or the cast throws. Element types are not checked at the cast.
        when (adapter) {
            is ArticleAdapter -> adapter.setItemsSilently(list as ArrayList<ArticleEntry>)
            is TopicListAdapter -> adapter.topics = list as ArrayList<TopicEntry>
            is MatchEntryAdapter -> adapter.entries = list as ArrayList<MatchEntry>
            is StatisticAdapter -> adapter.setItems(listOf(list))
            is TeamMatchAdapter -> adapter.setMatches(list as List<MatchEntry>)
            is RankStatAdapter -> adapter.setRankStats(list as List<RankStatData>)
            is SettingsAdapter -> adapter.setItems(list as List<SettingItemData>)
            is ForumArticleAdapter -> adapter.articles = list as ArrayList<ForumArticleEntry>
        }
    }

    // With a header, content positions are shifted by one
    private fun classifyPosition(position: Int): ItemType {
        // Example with a header and 4 rows: 0 is the header, 1 to 4 are content, and 5 is the
        // footer slot. Without a header, the footer slot is at 4.
        return when {
            hasHeader() -> {
                when (position) {
                    0 -> ItemType.HEADER
                    itemCount + 1 -> ItemType.FOOTER
                    else -> ItemType.CONTENT_PLUS
                }
            }
            else -> {
                when (position) {
                    itemCount -> ItemType.FOOTER
                    else -> ItemType.CONTENT
                }
            }
        }
    }
}
