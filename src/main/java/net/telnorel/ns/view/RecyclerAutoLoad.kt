package net.telnorel.ns.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Each call adds another listener, and nothing here removes it. A null canLoadMore loads on every
 * scroll event.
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
