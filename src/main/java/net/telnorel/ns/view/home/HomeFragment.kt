/*
 * Hosts a wrap-around, auto-scrolling banner pager above a tabbed pager of child fragments, and
 * uses a HomeViewModel scoped to the activity. A banner tap is tracked and then routed by its
 * NoticeType, either straight to an activity or through the view model, whose navigation LiveData
 * this fragment observes and turns into activity starts. Sport-type changes from the host's
 * SportSelector are forwarded to child fragments that listen for them, and are deferred while the
 * fragment is hidden. The tab tracking listener is told to enter or leave its page on resume,
 * pause and visibility changes.
 */
package net.telnorel.ns.view.home

import android.content.Context
import android.database.DataSetObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator
import net.telnorel.app.PageChangeListener
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.app.TrackingManager
import net.telnorel.ns.entity.BannerEntry
import net.telnorel.ns.entity.NoticeType
import net.telnorel.ns.entity.TopicEntry
import net.telnorel.ns.view.SportSelector
import net.telnorel.ns.view.article.ArticlePageActivity
import net.telnorel.ns.view.article.WebViewActivity
import net.telnorel.ns.view.forum.ForumArticlePageActivity
import net.telnorel.ns.view.match.detail.MatchPageActivity

class HomeFragment : Fragment(), SportSelector.SportSelectorListener {

  lateinit var homePagerAdapter: HomePagerAdapter
  lateinit var sportSelectorRegistration: SportSelector.SelectorRegistration
  lateinit var viewModel: HomeViewModel

  /**
   * One handler posts the auto-scroll and removes it, since removeCallbacks only finds what its own
   * handler posted.
   */
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Each run moves the banner forward one page, wrapping with a modulo (for example, with a count
   * of 5, page 4 becomes 0), and then always reposts itself 10 seconds later, even when there is
   * no view. It is lazy so the lambda can refer to its own property.
   */
  private val autoScrollRunnable: Runnable by lazy {
    Runnable {
      view?.let {
        it.findViewById<ViewPager>(R.id.bannerPager)?.let { bannerPager ->
          val count = bannerPager.adapter?.count ?: 0
          if (count > 0) {
            bannerPager.setCurrentItem((bannerPager.currentItem + 1) % (count), true)
          }
        }
      }
      handler.postDelayed(autoScrollRunnable, 10_000)
    }
  }

  val bannerListener = object : BannerClickListener {
    override fun onBannerClick(banner: BannerEntry) {

      // Only banners with a non-empty ID are tracked, but every banner is still routed below.
      // activity!! throws if the fragment is detached.
      if (banner.bannerID.isNotEmpty()) {
        TrackingManager.trackEvent(
            activity!!,
            "c_banner",
            mutableMapOf(
                "banner_id" to banner.bannerID,
                "entity_id" to banner.articleID,
                "type" to banner.type.value.toString()
            )
        )
      }

      when (banner.type) {
        NoticeType.ARTICLE -> activity?.let {
          ArticlePageActivity.startActivity(it, banner.articleID, 124)
        }
        NoticeType.WEB_PAGE -> activity?.let { activity ->
          WebViewActivity.start(activity, banner.articleID)
        }
        NoticeType.TOPIC -> {
          activity?.let {
            TopicListActivity.start(it, TopicEntry(banner.title, banner.articleID, banner.imageURL))
          }
        }
        // Match and forum banners only ask the view model; the actual navigation happens in the
        // LiveData observers set up in onViewCreated.
        NoticeType.MATCH -> {
          activity?.let {
            viewModel.launchMatchPageFromBanner(banner.articleID)
          }
        }
        NoticeType.FORUM_PAGE -> {
          activity?.let {
            viewModel.openForumArticle(banner.articleID)
          }
        }
        else -> {
        }
      }
    }
  }

  /**
   * Maps a tab index to its tracking page name. The same object receives page changes from
   * homePager and enter/leave calls from the lifecycle methods.
   */
  private val tabPageListener =
      PageChangeListener(mapOf(0 to "main_hot", 1 to "main_newest", 2 to "main_feed", 3 to "main_theme"))

  /**
   * Set when the sport changes while the fragment is hidden, and checked on the next visibility
   * change.
   */
  private var needsRefresh = false

  /**
   * Reads the current sport type from SportUtils instead of taking it as a parameter. The guard
   * skips the work before onViewCreated has created the adapter.
   */
  private fun notifyTypeChanged() {
    if (::homePagerAdapter.isInitialized) {
      homePagerAdapter.fragmentList.forEach { (_, fragment) ->
        if (fragment is SportSelector.SportSelectorListener) {
          fragment.onSportTypeChanged(SportUtils.getSportType(activity!!))
        }
      }
    }
  }

  /**
   * The host must implement SportSelector. Otherwise sportSelectorRegistration stays
   * uninitialized and onDetach throws.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is SportSelector) {
      sportSelectorRegistration = context.addListener(this)
    }
  }

  override fun onDetach() {
    super.onDetach()
    if (this::sportSelectorRegistration.isInitialized) sportSelectorRegistration.unregister()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    // A pending sport change is pushed out before tracking enters or leaves the page.
    if (needsRefresh) notifyTypeChanged()
    if (hidden)
      tabPageListener.leavePage()
    else
      tabPageListener.enterPage()
  }

  override fun onPause() {
    super.onPause()
    tabPageListener.leavePage()
  }

  override fun onResume() {
    super.onResume()
    tabPageListener.enterPage()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Scoped to the activity, so the same HomeViewModel instance survives view recreation and is
    // shared with anything else that uses that activity scope.
    viewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_home, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Removes the runnable that this fragment's handler posted. This stops the self-reposting
    // auto-scroll.
    handler.removeCallbacks(autoScrollRunnable)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val bannerAdapter = BannerPagerAdapter(listener = bannerListener)
    val rawBannerPager = view.findViewById<ViewPager>(R.id.bannerPager)
    val infiniteAdapter = InfiniteBannerAdapter(bannerAdapter)
    // Keeps the wrapping adapter's page count in step whenever the banner data changes.
    bannerAdapter.registerDataSetObserver(object : DataSetObserver() {
      override fun onChanged() {
        infiniteAdapter.notifyDataSetChanged()
      }
    })

    rawBannerPager.adapter = infiniteAdapter
    rawBannerPager.offscreenPageLimit = 1
    rawBannerPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      private var lastPosition: Int = -1
      // Once a swipe settles, jumps without animation to the position chosen in onPageSelected, so
      // landing on an outer copy looks seamless.
      override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          view.findViewById<ViewPager>(R.id.bannerPager).setCurrentItem(lastPosition, false)
        }
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      // The outer pages are copies; jump back to the real page once scrolling settles.
      override fun onPageSelected(position: Int) {
        // Example: with 3 real banners, landing on page 0 jumps to page 3, and landing on the last
        // page jumps to page 1.
        if (position == 0) {
          lastPosition = bannerAdapter.count
        } else if (position == infiniteAdapter.count - 1) {
          lastPosition = 1
        } else {
          lastPosition = position
        }
      }

    })
    view.findViewById<ViewPagerIndicator>(R.id.indicator_line).setViewPager(view.findViewById(R.id.bannerPager), true)

    homePagerAdapter = HomePagerAdapter(childFragmentManager)
    val rawPager = view.findViewById<ViewPager>(R.id.homePager)
    rawPager.apply {
      adapter = homePagerAdapter
    }
    view.findViewById<TabLayout>(R.id.pagerTab).setupWithViewPager(rawPager)
    // Also feeds tab switches to the tracking listener, not only lifecycle events.
    rawPager.addOnPageChangeListener(tabPageListener)

    // Starts the auto-scroll loop once per created view; onDestroyView removes it.
    handler.postDelayed(autoScrollRunnable, 10_000)
    // Keeps up to five tab pages on each side alive instead of destroying them as the user swipes.
    rawPager.offscreenPageLimit = 5

    viewModel.apply {
      bannerList.observe(
          viewLifecycleOwner, Observer {
        // After new banners arrive, the pager is reset to page 1, the first real page because page
        // 0 is a copy, and the indicator is bound again so it picks up the new count.
        bannerAdapter.updateBanners(it)
        view.findViewById<ViewPager>(R.id.bannerPager).currentItem = 1
        view.findViewById<ViewPagerIndicator>(R.id.indicator_line).setViewPager(view.findViewById(R.id.bannerPager), true)
      })

      forumArticleNavEventLiveData.observe(
          viewLifecycleOwner,
          Observer { articleId ->
            activity?.let {
              ForumArticlePageActivity.start(it, articleId)
            }
          })
      matchPageNavEventLiveData.observe(
          viewLifecycleOwner,
          Observer {
            activity?.let { activity ->
              MatchPageActivity.start(
                  activity,
                  it.toEntry(),
                  it.findLeague())
            }
          })
      // Starts the banner load; the result comes back through the bannerList observer above.
      fetchBanner()
    }
  }


  /**
   * The type argument is not used. While hidden, only a flag is set, and onHiddenChanged forwards
   * the change later.
   */
  override fun onSportTypeChanged(type: Int) {
    if (isHidden) {
      needsRefresh = true
    } else {
      notifyTypeChanged()
    }
  }

  companion object HomeFragmentCompanion {
    fun newInstance(): HomeFragment = HomeFragment()
  }
}
