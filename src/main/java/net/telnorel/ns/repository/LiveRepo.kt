/*
 * Keeps the live state of one socket channel at a time. Joining records the channel ID, clears the
 * local caches and subscribes to SocketComm's chat history, new chat and play-by-play streams.
 * Their updates are merged into the caches without duplicates and republished through
 * BehaviorSubjects. leaveChannel drops those subscriptions, and the other streams are exposed
 * straight from SocketComm.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.repository.remote.SocketComm

class LiveRepo {

    /**
     * Read by the matchInfo filter on every update and used as the target of the leave and post
     * calls.
     */
    var currentChannelID = ""

    private val disposables by lazy { CompositeDisposable() }

    /**
     * The filter compares against currentChannelID at each emission, so updates follow a channel
     * joined later without rebuilding this Observable.
     */
    var matchInfo: Observable<MatchUpdateInfo> =
            SocketComm.matchUpdateInfo
                    .filter { it.matchID == currentChannelID }

    val userCount = SocketComm.userCount
    /**
     * A BehaviorSubject replays its latest list to each new subscriber. Leaving does not emit, so
     * the last list stays there until the next update.
     */
    private val _chatList = BehaviorSubject.create<List<ChatMessage>>()
    val chatList: Observable<List<ChatMessage>> get() = _chatList
    private val _liveMessageList = BehaviorSubject.create<List<PlayByPlayMessage>>()
    val liveMessageList: Observable<List<PlayByPlayMessage>> get() = _liveMessageList

    val connectionStatus = SocketComm.connectionStatus
    val channelClosed = SocketComm.channelClosed
    val userLock = SocketComm.userLock

    private val chatMessageCache by lazy { arrayListOf<ChatMessage>() }
    private val liveMessageCache by lazy { arrayListOf<PlayByPlayMessage>() }

    /**
     * Appends each item of listB that listA does not already contain by equals, keeping arrival
     * order. For example, a cache of [a, b] merged with [b, c] gives [a, b, c]. Each contains
     * check scans the whole cache.
     */
    private fun <T> merge2List(thisType: T, listA: ArrayList<T>, listB: List<T>) {
        listB.forEach {
            if (!listA.contains(it)) listA.add(it)
        }
    }

    private fun onChatMessageUpdate(list: List<ChatMessage>) {
        if (list.isNotEmpty()) merge2List(list[0], chatMessageCache, list)
        // A copy of the cache is emitted, so each merge reaches receivers as a new list; an empty
        // update still re-emits it.
        _chatList.onNext(chatMessageCache.toList())
    }

    private fun onPlayByPlayMsgUpdate(list: List<PlayByPlayMessage>) {
        if (list.isNotEmpty()) merge2List(list[0], liveMessageCache, list)
        _liveMessageList.onNext(liveMessageCache.toList())
    }

    fun fetchChatHistory(channelID: String, lastMessageID: String) {
        SocketComm.fetchChatHistory(channelID, lastMessageID)
    }

    /**
     * The caches are cleared before subscribing, and all three subscriptions exist before the join
     * request goes to SocketComm.
     */
    fun joinChannel(channelID: String) {
        currentChannelID = channelID
        chatMessageCache.clear()
        liveMessageCache.clear()
        SocketComm.chatHistory
            .subscribeBy(onNext = { onChatMessageUpdate(it) })
            .addTo(disposables)

        SocketComm.newChatMsg
            .subscribeBy(onNext = { onChatMessageUpdate(listOf(it)) })
            .addTo(disposables)

        SocketComm.newPlayByPlayMsg
            .subscribeBy(onNext = { onPlayByPlayMsgUpdate(it) })
            .addTo(disposables)

        SocketComm.joinChannel(channelID)
    }

    /**
     * The socket leave uses the channel ID before it is reset. clear() cancels the join
     * subscriptions but keeps the container usable for the next join.
     */
    fun leaveChannel() {
        SocketComm.leaveChannel(currentChannelID)
        currentChannelID = ""
        disposables.clear()
        chatMessageCache.clear()
        liveMessageCache.clear()
    }

    fun postMessage(message: String) {
        SocketComm.postMessage(currentChannelID, message)
    }
}
