/*
 * Wraps another pager adapter to loop banners. When there is more than one page, it adds a copy of
 * the last page before the first and a copy of the first after the last. instantiateItem maps
 * wrapper positions to real ones.
 */
package net.telnorel.ns.view.home

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class InfiniteBannerAdapter(private val adapter: PagerAdapter): PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return adapter.isViewFromObject(view, `object`)
    }

    override fun getCount(): Int {
        return if(adapter.count <= 1) adapter.count else adapter.count + 2
    }

    private fun getRealCount(): Int {
        // Undoes the +2 added in getCount: 3 real pages give a count of 5 and a real count of 3.
        return if(count >= 4) count - 2 else count
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if(getRealCount() <= 1) {
            return adapter.instantiateItem(container, position)
        }
        // The extra first and last pages show the last and first real pages
        var newPosition = position
        // With 3 real pages, wrapper positions 0 to 4 map to real pages 2, 0, 1, 2, 0.
        if (position == 0) {
            newPosition = getRealCount() - 1
        } else if (position == count - 1) {
            newPosition = 0
        } else {
            newPosition -= 1
        }
        return adapter.instantiateItem(container, newPosition)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        adapter.destroyItem(container, position, `object`)
    }
}
