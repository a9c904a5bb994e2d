package net.telnorel.ns.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Each call adds another listener, and nothing here removes it. With a null canLoadMore only
 * loadMoreStrategy decides.
 */
fun RecyclerView.autoLoadMore(
    canLoadMore: (() -> Boolean)?,
    loadMoreStrategy: LoadMoreStrategy = LoadMoreScrollListener.defaultStrategy,
    loadMoreAction: () -> Unit
) {
    object : LoadMoreScrollListener() {
        override fun onLoadMore() {
            loadMoreAction()
        }
    }.also {
        it.strategy = loadMoreStrategy
        it.canLoadMore = canLoadMore
        addOnScrollListener(it)
    }
}
