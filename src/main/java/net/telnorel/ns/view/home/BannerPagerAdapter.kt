/*
 * Turns a list of banner entries into ViewPager pages. Each page is an inflated layout with a
 * Glide-loaded image, a title and a click handler that passes the entry to the listener.
 * instantiateItem adds each page to the container itself and returns the inflated view as the page
 * key. isViewFromObject checks that key by equality, and destroyItem removes that same view.
 * updateBanners replaces the list and tells the pager to refresh.
 */
package net.telnorel.ns.view.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.ImageSize
import net.telnorel.app.R
import net.telnorel.ns.entity.BannerEntry

class BannerPagerAdapter(banners: List<BannerEntry>? = null, private var listener: BannerClickListener?): PagerAdapter() {
    var banners: List<BannerEntry>? = banners
        private set

    override fun getCount(): Int {
        return banners?.size ?: 0
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context).inflate(R.layout.viewholder_banner, container, false)
        banners?.let { banners ->
            Glide.with(container).load(banners[position].imageURL + AppConfig.getImageResizeParams(ImageSize.BANNER)).apply(AppConfig.GlideOptionBig).into(itemView.findViewById<ImageView>(R.id.iv_image))
            // The handler reads the adapter's banners property when tapped, not the list captured
            // when the page was built.
            itemView.setOnClickListener { listener?.onBannerClick(this@BannerPagerAdapter.banners!![position]) }
            itemView.findViewById<TextView>(R.id.tv_title).text = banners[position].title
        }
        container.addView(itemView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun updateBanners(newList: List<BannerEntry>) {
        banners = newList
        notifyDataSetChanged()
    }
}
