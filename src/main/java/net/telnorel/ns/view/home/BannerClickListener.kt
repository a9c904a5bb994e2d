/*
 * Callback that a banner pager uses to report the tapped banner entry.
 */
package net.telnorel.ns.view.home

import net.telnorel.ns.entity.BannerEntry

interface BannerClickListener {
    fun onBannerClick(banner: BannerEntry)
}
