/*
 * Calls onLoadMore from scroll callbacks when a strategy judges the list close enough to its end,
 * optionally gated by canLoadMore. Both strategies compare against threshold, a companion var
 * shared by every instance, so changing it changes every listener.
 */
package net.telnorel.ns.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** 滚动到一定百分比时触发操作 */
abstract class LoadMoreScrollListener(var strategy: LoadMoreStrategy = defaultStrategy)
    : RecyclerView.OnScrollListener() {

    companion object {
        /** 最后可见项位置超过 [threshold] 比例时触发, 要求 [LinearLayoutManager] */
        val defaultStrategy: LoadMoreStrategy = { recyclerView ->
            val manager = recyclerView.layoutManager
            require(manager is LinearLayoutManager) {
                "the layout manager should inherit LinearLayoutManager"
            }
            manager.findLastVisibleItemPosition().toFloat() / manager.itemCount > threshold
        }

        /** 按纵向滚动偏移比例判断, 当前未被使用 */
        private val scrollOffsetStrategy: LoadMoreStrategy = { recyclerView ->
            val scrollOffset = recyclerView.computeVerticalScrollOffset()
            val scrollRange = recyclerView.computeVerticalScrollRange()
            val scrollExtent = recyclerView.computeVerticalScrollExtent()
            val ratioOffset = if (scrollOffset == 0) scrollOffset.toFloat()
            else scrollOffset.toFloat() / (scrollRange - scrollExtent)
            ratioOffset > threshold
        }

        /**
         * For defaultStrategy with 100 items, last visible position 80 gives 0.8, which is not
         * above 0.8, while position 81 gives 0.81, which triggers.
         */
        var threshold = 0.8f
    }

    /**
     * [onScrolled] 会非常频繁地触发, 无论结果如何, [strategy] [canLoadMore] 也需要尽量做到高效
     */
    var canLoadMore: (() -> Boolean)? = null

    private val lock = Any()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With canLoadMore left null, only strategy decides.
        canLoadMore?.also { canLoadMore ->
            if (!canLoadMore()) return

            // onLoadMore runs while the lock is held, so a slow onLoadMore delays other callers
            // waiting here.
            synchronized(lock) {
                // 再次检查最新的 [canLoadMore] 结果, 避免频繁调用时多个 thread block 在 [lock] 上
                if (canLoadMore() && strategy(recyclerView)) onLoadMore()
            }
        } ?: run { if (strategy(recyclerView)) onLoadMore() }
    }

    /**
     * Called on every qualifying scroll callback, so it can repeat while the list stays past
     * threshold unless canLoadMore turns false.
     */
    abstract fun onLoadMore()
}

/**
 * Returns true when more items should be loaded.
 */
typealias LoadMoreStrategy = (RecyclerView) -> Boolean
