/*
 * Keeps one socket.io connection to the live-match server and turns its events into Rx streams for
 * the rest of the app. initSocket connects and registers one handler per server event. Each
 * handler parses the event's first argument with Gson; when its status is 1 it pushes the mapped
 * entity into the matching subject, and otherwise it shows a toast with the status. Outgoing calls
 * emit JSON objects on the same socket, and currentRoomID ties the two directions together: every
 * connect sends a login with the stored profile, and each login reply rejoins the remembered room.
 * release undoes initSocket, ending and replacing the subjects and marking the connection offline.
 */
package net.telnorel.ns.repository.remote

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import net.telnorel.app.AppConfig
import net.telnorel.app.Logger
import net.telnorel.app.NSApplication
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.MatchLiveState
import net.telnorel.ns.entity.MatchUpdateInfo
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.remote.bean.ChannelModel
import net.telnorel.ns.repository.remote.bean.MatchInfoSocketModel
import net.telnorel.ns.repository.remote.bean.MatchLiveStateModel
import net.telnorel.ns.repository.remote.bean.MessageModel
import net.telnorel.ns.repository.remote.bean.SocketModelBase
import net.telnorel.ns.repository.remote.bean.UserLockModel
import org.json.JSONObject

/**
 * A single process-wide instance, so the socket, the subjects and currentRoomID are shared by
 * every caller for the life of the process.
 */
@Suppress("UNUSED")
object SocketComm {

    /**
     * Holds only the connection-status subscription made in init.
     */
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * One Gson instance parses every incoming payload, after each JSONObject is turned back into
     * its string form.
     */
    private val gson = Gson()

    /**
     * Built on first use, so the server URL from AppConfig is read once. The same Socket is reused
     * across release and initSocket; release disconnects it but never rebuilds it.
     */
    private val socket: Socket by lazy {
        val options = IO.Options()
        // Restricts the client to the websocket transport, so no HTTP long-polling fallback is
        // used.
        options.transports = arrayOf("websocket")
        IO.socket(AppConfig.getH5Url(), options)
    }

    // SubjectS begin...
    val connectionStatus: BehaviorSubject<Boolean> by lazy {
        // release never replaces this subject, so it keeps its last value across reconnects, and
        // each new subscriber, including the login hook in init, gets that value at once.
        BehaviorSubject.create<Boolean>()
    }

    /**
     * Set by initObservables from the object's init block, which runs before any member can be
     * reached, so the getters never meet an uninitialised lateinit.
     */
    private lateinit var _newChatMsg: PublishSubject<ChatMessage>
    private lateinit var _chatHistory: PublishSubject<List<ChatMessage>>
    /**
     * Match info, user count, live state and user lock are BehaviorSubjects, so a late subscriber
     * still gets the latest value. The PublishSubjects deliver only events emitted after subscribing.
     */
    private lateinit var _matchUpdateInfo: BehaviorSubject<MatchUpdateInfo>
    private lateinit var _userCount: BehaviorSubject<Int>
    private lateinit var _newPlayByPlayMsg: PublishSubject<List<PlayByPlayMessage>>
    private lateinit var _channelClosed: PublishSubject<String>
    private lateinit var _matchLiveState: BehaviorSubject<MatchLiveState>
    private lateinit var _userLock: BehaviorSubject<Boolean>

    /**
     * These getters return whichever subject is current. release completes the subjects and
     * replaces them, so callers must read the getter and subscribe again after that call.
     */
    val newChatMsg: Observable<ChatMessage> get() = _newChatMsg
    val chatHistory: Observable<List<ChatMessage>> get() = _chatHistory
    val matchUpdateInfo: Observable<MatchUpdateInfo> get() = _matchUpdateInfo
    val userCount: Observable<Int> get() = _userCount
    val newPlayByPlayMsg: Observable<List<PlayByPlayMessage>> get() = _newPlayByPlayMsg
    val channelClosed: Observable<String> get() = _channelClosed
    val matchLiveState: Observable<MatchLiveState> get() = _matchLiveState
    val userLock: Observable<Boolean> get() = _userLock
    // SubjectS end...

    var currentRoomID: String? = null

    init {
        initObservables()
    }

    /**
     * Keeps the subjects, so subscribers that took them before initSocket still get the events.
     */
    private fun init() {
        // Each call adds listeners rather than replacing them, so a second initSocket without a
        // release in between attaches every handler twice. Each handler passes on only the event's
        // first argument.
        socket.on(Socket.EVENT_CONNECT) {
            onConnectionStatusChange(true)
        }
        socket.on(Socket.EVENT_DISCONNECT) {
            onConnectionStatusChange(false)
        }
        socket.on("login") {
            onLogin(it[0])
        }
        socket.on("joinChannel") {
            onChannelJoined(it[0])
        }
        socket.on("leaveChannel") {
            onLeaveChannel(it[0])
        }
        socket.on("_userLock") {
            onUserLock(it[0])
        }
        socket.on("multicastMessage") {
            onReceiveChatMessage(it[0])
        }
        socket.on("loadChannelHistory") {
            onReceiveChannelHistory(it[0])
        }
        socket.on("channelInfo") {
            onUserCountUpdated(it[0])
        }
        socket.on("matchInfo") {
            onMatchInfoUpdate(it[0])
        }
        socket.on("playByPlay") {
            onReceivePBPMessage(it[0])
        }
        socket.on("liveState") {
            onReceiveLiveState(it[0])
        }

        // Log in again whenever the connection comes back up
        connectionStatus
                .subscribeBy(onNext = { connected ->
                    if (connected) {
                        // With no stored profile, no login is sent on this connect.
                        RepoCore.accountRepo.accountProfile?.let { profile ->
                            login(profile)
                        }
                    }
                })
                .addTo(disposables)
    }

    /**
     * Called from the init block and again at the end of release, after the old subjects have been
     * completed.
     */
    private fun initObservables() {
        _newChatMsg = PublishSubject.create<ChatMessage>()
        _chatHistory = PublishSubject.create<List<ChatMessage>>()
        _matchUpdateInfo = BehaviorSubject.create<MatchUpdateInfo>()
        _userCount = BehaviorSubject.create<Int>()
        _newPlayByPlayMsg = PublishSubject.create<List<PlayByPlayMessage>>()
        _channelClosed = PublishSubject.create<String>()
        _matchLiveState = BehaviorSubject.create<MatchLiveState>()
        _userLock = BehaviorSubject.create<Boolean>()
    }

    /**
     * Sends the credentials and token as one JSON object. The reply comes back through the login
     * event to onLogin, which then rejoins currentRoomID.
     */
    internal fun login(data: UserProfileData) {
        val jsonObject = JSONObject().apply {
            put("type", data.type)
            put("account", data.account)
            put("password", data.password)
            put("token", data.token)
        }
        Logger.instance.logDebug("SocketComm", "emit login with: account=${data.account}")
        socket.emit("login", jsonObject)
    }

    /**
     * Handles the joinChannel reply. A successful join carries the chat history, the play-by-play
     * list and the user count in one ChannelModel, so all three subjects are fed in that order
     * from the same payload.
     */
    internal fun onChannelJoined(o: Any) {
        Logger.instance.logDebug("SocketComm", "onChannelJoined : $o")
        // A payload that is not a JSONObject is dropped without any error, here and in every other
        // handler.
        if (o is JSONObject) {
            val channelModel = gson.fromJson<ChannelModel>(o.toString(), ChannelModel::class.java)
            // Status 1 is treated as success. Any other value only triggers processError, so
            // subscribers see nothing for that event.
            if (channelModel.status == 1) {
                _chatHistory.onNext(channelModel.toChatMessageList())
                _newPlayByPlayMsg.onNext(channelModel.toPlayByPlayMessageList())
                Logger.instance.logDebug("SocketComm", "onChannelJoined >>> ${channelModel.Data.user_count}")
                _userCount.onNext(channelModel.Data.user_count)
            } else {
                processError(channelModel.status)
            }
        }
    }

    /**
     * Called on the socket's connect and disconnect events and once more by release. Each call
     * pushes its value even if it equals the last one, so the login hook in init runs on every
     * reconnect.
     */
    internal fun onConnectionStatusChange(status: Boolean) {
        Logger.instance.logDebug("SocketComm", ">>>>>>>>>> ${if (status) "Online" else "Offline"} <<<<<<<<<<")
        connectionStatus.onNext(status)
    }

    internal fun onLeaveChannel(o: Any) {
        Logger.instance.logDebug("SocketComm", "onLeaveChannel : $o")
        if (o is JSONObject) {
            val channelModel = gson.fromJson<ChannelModel>(o.toString(), ChannelModel::class.java)
            Logger.instance.logDebug("SocketComm", "onLeaveChannel >>> $channelModel")
            if (channelModel.status == 1) {
                // leaveChannel clears currentRoomID before emitting, so the reply to the app's own
                // leave publishes nothing. Only a successful leave that arrives while a room is
                // still set clears the room and publishes its channel id on channelClosed.
                currentRoomID?.let {
                    currentRoomID = null
                    _channelClosed.onNext(channelModel.Data.channel_id)
                }
            } else {
                processError(channelModel.status)
            }
        }
    }

    internal fun onLogin(o: Any) {
        Logger.instance.logDebug("SocketComm", "onLogin : $o")
        if (o is JSONObject) {
            val socketModelBase = gson.fromJson<SocketModelBase>(o.toString(), SocketModelBase::class.java)
            Logger.instance.logDebug("SocketComm", "onLogin >>> ${socketModelBase.status}")
            // The remembered room is rejoined before the status is checked, so the joinChannel
            // emit goes out whatever status the reply carries. With no room set, nothing is sent.
            currentRoomID?.let {
                joinChannel(it)
            }
            if (socketModelBase.status != 1) {
                processError(socketModelBase.status)
            }
        }
    }

    /**
     * Converts the model with toMatchInfo before publishing. A status other than 1 leaves the last
     * published match info in place.
     */
    internal fun onMatchInfoUpdate(o: Any) {
        Logger.instance.logDebug("SocketComm", "onMatchInfoUpdate : $o")
        if (o is JSONObject) {
            val matchInfoSocketModel = gson.fromJson<MatchInfoSocketModel>(o.toString(), MatchInfoSocketModel::class.java)
            if (matchInfoSocketModel.status == 1) {
                val matchInfo = matchInfoSocketModel.toMatchInfo()
                Logger.instance.logDebug("SocketComm", "onMatchInfoUpdate : $matchInfo")
                _matchUpdateInfo.onNext(matchInfo)
            } else {
                processError(matchInfoSocketModel.status)
            }
        }
    }

    /**
     * Replies to fetchChatHistory arrive here and share the chatHistory subject with the history
     * delivered on join, so subscribers cannot tell the two sources apart from the stream alone.
     */
    internal fun onReceiveChannelHistory(o: Any) {
        Logger.instance.logDebug("SocketComm", "onReceiveChannelHistory : $o")
        if (o is JSONObject) {
            val channelModel = gson.fromJson<ChannelModel>(o.toString(), ChannelModel::class.java)
            if (channelModel.status == 1) {
                Logger.instance.logDebug("SocketComm", "onReceiveChannelHistory : ${channelModel.toChatMessageList()}")
                _chatHistory.onNext(channelModel.toChatMessageList())
            } else {
                processError(channelModel.status)
            }
        }
    }

    /**
     * Each multicastMessage event carries a single message, so this pushes one ChatMessage, unlike
     * the list-valued history stream.
     */
    internal fun onReceiveChatMessage(o: Any) {
        Logger.instance.logDebug("SocketComm", "onReceiveChatMessage : $o")
        if (o is JSONObject) {
            val messageModel = gson.fromJson<MessageModel>(o.toString(), MessageModel::class.java)
            if (messageModel.status == 1) {
                Logger.instance.logDebug("SocketComm", "onReceiveChatMessage : ${messageModel.toChatMsg()}")
                _newChatMsg.onNext(messageModel.toChatMsg())
            } else {
                processError(messageModel.status)
            }
        }
    }

    /**
     * A failed update leaves the previously published live state as the value that late
     * subscribers receive.
     */
    internal fun onReceiveLiveState(o: Any) {
        Logger.instance.logDebug("SocketComm", "onReceiveLiveState :$o")
        if (o is JSONObject) {
            val matchLiveStateModel = gson.fromJson<MatchLiveStateModel>(o.toString(), MatchLiveStateModel::class.java)
            if (matchLiveStateModel.status == 1) {
                Logger.instance.logDebug("SocketComm", "onReceiveLiveState : $o")
                _matchLiveState.onNext(matchLiveStateModel.toMatchLiveState())
            } else {
                processError(matchLiveStateModel.status)
            }
        }
    }

    /**
     * Play-by-play updates use the same ChannelModel shape as the join reply, so the same
     * toPlayByPlayMessageList conversion feeds both paths.
     */
    internal fun onReceivePBPMessage(o: Any) {
        Logger.instance.logDebug("SocketComm", "onReceivePBPMessage : $o")
        if (o is JSONObject) {
            val channelModel = gson.fromJson<ChannelModel>(o.toString(), ChannelModel::class.java)
            if (channelModel.status == 1) {
                Logger.instance.logDebug("SocketComm", "onReceivePBPMessage : ${channelModel.toPlayByPlayMessageList()}")
                _newPlayByPlayMsg.onNext(channelModel.toPlayByPlayMessageList())
            } else {
                processError(channelModel.status)
            }
        }
    }

    /**
     * onChannelJoined also feeds this subject, so the count subscribers hold is whichever of the
     * two events arrived last.
     */
    internal fun onUserCountUpdated(o: Any) {
        Logger.instance.logDebug("SocketComm", "onUserCountUpdated : $o")
        if (o is JSONObject) {
            val channelModel = gson.fromJson<ChannelModel>(o.toString(), ChannelModel::class.java)
            if (channelModel.status == 1) {
                Logger.instance.logDebug("SocketComm", "onUserCountUpdated : ${channelModel.Data.user_count}")
                _userCount.onNext(channelModel.Data.user_count)
            } else {
                processError(channelModel.status)
            }
        }
    }

    /**
     * The lock flag is written to the stored profile before it is published, so code that reacts
     * to userLock already sees the updated profile.
     */
    internal fun onUserLock(o: Any) {
        Logger.instance.logDebug("SocketComm", "onUserLock :$o")
        if (o is JSONObject) {
            val userLockModel = gson.fromJson<UserLockModel>(o.toString(), UserLockModel::class.java)
            Logger.instance.logDebug("SocketComm", "onUserLock >>> $userLockModel")
            if (userLockModel.status == 1) {
                // keeps the lock state of the current account profile in sync
                RepoCore.accountRepo.accountProfile?.isLocked = userLockModel.Data.is_locked
                _userLock.onNext(userLockModel.Data.is_locked)
            } else {
                processError(userLockModel.status)
            }
        }
    }

    /**
     * Shared failure path for all handlers. It shows a short toast with the server status in
     * parentheses and emits nothing else, so the streams keep their previous state.
     */
    private fun processError(status: Int) {
        // Posted to the main looper so the toast is shown on the UI thread, whatever thread the
        // socket callback runs on.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(
                    NSApplication.context,
                    "啊哦，直播連線发生不明错误，请稍候重整试试 ($status)",
                    Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Asks for up to 30 messages of channelID relative to messageID. The reply comes back as a
     * loadChannelHistory event and lands on chatHistory.
     */
    fun fetchChatHistory(channelID: String, messageID: String) {
        val jsonObject = JSONObject().apply {
            put("channel_id", channelID)
            put("id", messageID)
            put("limit", 30)
        }
        socket.emit("loadChannelHistory", jsonObject)
    }

    /**
     * Connects the shared socket and attaches the handlers and the login hook through init.
     * release reverses both steps.
     */
    fun initSocket() {
        socket.connect()
        init()
    }

    fun joinChannel(id: String) {
        // Storing the id first lets onLogin rejoin this room after every reconnect. The server's
        // reply is handled by onChannelJoined.
        currentRoomID = id
        val jsonObject = JSONObject().apply {
            put("channel_id", id)
        }
        socket.emit("joinChannel", jsonObject)
    }

    fun leaveChannel(id: String) {
        // Cleared before the emit, so a reconnect in between does not rejoin this room, and
        // onLeaveChannel publishes nothing for this leave.
        currentRoomID = null
        val jsonObject = JSONObject().apply {
            put("channel_id", id)
        }
        socket.emit("leaveChannel", jsonObject)
    }

    fun postMessage(channelID: String, msg: String) {
        val jsonObject = JSONObject().apply {
            put("channel_id", channelID)
            put("msg", msg)
            // Every message sent here uses msg_type 1. It is emitted as multicast, while incoming
            // chat arrives on the multicastMessage event.
            put("msg_type", 1)
        }
        socket.emit("multicast", jsonObject)
    }

    fun release() {
        // clear rather than dispose, so the same CompositeDisposable can hold the login hook again
        // after the next initSocket.
        disposables.clear()

        // All listeners that init adds are removed by name here, so events arriving during
        // teardown no longer reach the subjects.
        socket.off(Socket.EVENT_CONNECT)
        socket.off(Socket.EVENT_DISCONNECT)
        socket.off("login")
        socket.off("joinChannel")
        socket.off("leaveChannel")
        socket.off("multicastMessage")
        socket.off("loadChannelHistory")
        socket.off("channelInfo")
        socket.off("matchInfo")
        socket.off("playByPlay")
        socket.off("liveState")
        socket.off("_userLock")

        // Completing the subjects signals onComplete to current subscribers; new subjects take
        // their place for the next initSocket.
        _newChatMsg.onComplete()
        _chatHistory.onComplete()
        _matchUpdateInfo.onComplete()
        _userCount.onComplete()
        _newPlayByPlayMsg.onComplete()
        _channelClosed.onComplete()
        _matchLiveState.onComplete()
        _userLock.onComplete()
        initObservables()

        socket.disconnect()
        // The disconnect handler is already off, so the status is set here; a later initSocket
        // then does not log in on a stale "connected".
        onConnectionStatusChange(false)
    }
}
