/*
 * Runs the live tab of a match page, which holds a play-by-play list, a chat list with report
 * dialogs, a user count and a chat input. It observes the view model shared with the activity and
 * keeps the play-by-play list on its newest item. Chat updates are throttled to one applied list
 * per 500 ms, and the chat auto-scrolls only if the user has not dragged it in the last 3 seconds.
 * ProfileGuard locks or unlocks the input as userLock changes, and the editor action posts the
 * text through the view model.
 */
package net.telnorel.ns.view.match.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import net.telnorel.app.ProfileGuard
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.entity.MatchEntry
import net.telnorel.ns.entity.PlayByPlayMessage
import net.telnorel.ns.view.IgnoreExceptionLinearLayoutManager
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.OptionAdapter

class LiveFragment : Fragment() {
    private lateinit var matchEntry: MatchEntry
    lateinit var liveMsgAdapter: PlayByPlayAdapter
    lateinit var chatMsgAdapter: ChatMessageAdapter
    lateinit var viewModel: MatchPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        matchEntry = requireNotNull(arguments).get("param_match_entry") as MatchEntry

        // Throws if the fragment is not attached. The activity scope shares this view model with
        // GameHistoryFragment.
        viewModel = ViewModelProviders.of(activity!!).get(MatchPageViewModel::class.java)
    }

    /**
     * Set when the user starts dragging the chat. It is cleared by an auto-scroll after the
     * 3-second quiet period or by scrollChatToBottom.
     */
    private var userScrolling = false
    private var lastUserScrollTime = 0L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_live_view, container, false)

    /**
     * Time the last chat list was handed to the adapter. Starting at 0 means the first update is
     * always applied at once.
     */
    private var lastMessageTime = 0L
    /** The newest chat list held back by the throttle, posted to apply when its wait is over. */
    private var pendingChat: Runnable? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveMsgAdapter = PlayByPlayAdapter()
        view.findViewById<RecyclerView>(R.id.rv_liveMessage).layoutManager = IgnoreExceptionLinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(R.id.rv_liveMessage).adapter = liveMsgAdapter

        chatMsgAdapter = ChatMessageAdapter(object : ChatMessageReporter {
            override fun reportMessage(data: ChatMessage) {
                // Each msg_options entry becomes a dialog option with the same icon. Choosing one
                // reports this message and confirms with a snackbar.
                val options = resources.getStringArray(R.array.msg_options).mapIndexed { index, it ->
                    OptionAdapter.Options(it, R.drawable.img_logo_circle) {
                        // The chosen option is sent as the problem type, counted from 1 in the
                        // order of msg_options.
                        viewModel.reportAbuse(data.messageID, index + 1, data.message)
                        // setDuration overrides LENGTH_INDEFINITE, so the snackbar closes after
                        // 3000 ms unless its empty confirm action dismisses it sooner.
                        val snackbar = Snackbar.make(view, R.string.reportMsg, Snackbar.LENGTH_INDEFINITE).setDuration(3000)
                        snackbar.setAction(R.string.confirm) { }
                        snackbar.show()
                    }
                }
                // context!! and fragmentManager!! throw if a report is requested while the
                // fragment is detached.
                val builder = NsDialog.Builder(context!!)
                builder.setMessageRes(R.string.reportChatMessage)
                builder.setOptions(options.toTypedArray())
                builder.show(fragmentManager!!, null)
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_chatroom).adapter = chatMsgAdapter
        SportUtils.addDivider(view.findViewById<RecyclerView>(R.id.rv_liveMessage))
        SportUtils.addDivider(view.findViewById<RecyclerView>(R.id.rv_chatroom))
        view.findViewById<RecyclerView>(R.id.rv_chatroom).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a drag counts as user scrolling. Flings settling and programmatic scrolls
                // leave the flag unchanged.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolling = true
                    lastUserScrollTime = System.currentTimeMillis()
                }
            }
        })
        // The title format receives the away name first, then the home name.
        view.findViewById<TextView>(R.id.tv_chatroomTitle).text = String.format(getString(R.string.chatroom_title), matchEntry.awayName, matchEntry.homeName)

        viewModel.gameLiveMessage.observe(viewLifecycleOwner, object : Observer<List<PlayByPlayMessage>> {
            override fun onChanged(data: List<PlayByPlayMessage>) {
                liveMsgAdapter.submitList(data)
                // This list always jumps to its newest item, whatever the user is doing.
                view.findViewById<RecyclerView>(R.id.rv_liveMessage).scrollToPosition(data.size - 1)
            }
        })
        viewModel.gameChatMessage.observe(viewLifecycleOwner, object : Observer<List<ChatMessage>> {
            override fun onChanged(data: List<ChatMessage>) {
                // Throttle list updates; auto-scroll unless the user dragged the list in the last 3 seconds
                val nowTime = System.currentTimeMillis()
                // An update within 500 ms of the last applied one is held until those 500 ms are
                // over, and a newer update replaces a held one. Example: with a list applied at
                // t=1000, updates at t=1200 and t=1400 leave only the second, applied at t=1501.
                view.removeCallbacks(pendingChat)
                if (nowTime - lastMessageTime > 500) {
                    lastMessageTime = nowTime
                    chatMsgAdapter.submitList(data)
                    // Example: after a drag at t=10000, an update at t=12000 is submitted without
                    // scrolling. One at t=13500 scrolls and clears the flag.
                    if (!userScrolling || nowTime - lastUserScrollTime > 3000) {
                        userScrolling = false
                        view.findViewById<RecyclerView>(R.id.rv_chatroom).scrollToPosition(data.size - 1)
                    }
                } else {
                    // The held runnable calls onChanged again with the same list. For example, 200
                    // ms after the last apply it waits 301 ms, so the elapsed time becomes 501,
                    // which passes the check.
                    pendingChat = Runnable { onChanged(data) }
                    view.postDelayed(pendingChat, 501 - (nowTime - lastMessageTime))
                }
            }
        })
        viewModel.chatUserCount.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(data: Int?) {
                view.findViewById<TextView>(R.id.tv_userCount).text = String.format(getString(R.string.chatroom_users), data)
            }
        })

        // ProfileGuard prepares the input once here. After that, each userLock value either locks
        // it with a hint (true) or attaches profile listeners (false).
        ProfileGuard.applyProfileLock(view.context, view.findViewById<EditText>(R.id.edit_chatMessage))
        viewModel.userLock.observe(viewLifecycleOwner, KeyboardObserver(view))

        // Any editor action, whatever its id, sends the message and returns true to consume the
        // event.
        view.findViewById<EditText>(R.id.edit_chatMessage).setOnEditorActionListener { _, _, _ ->
            sendChatMessage()
            true
        }
    }

    private class KeyboardObserver(private val view: View) : Observer<Boolean> {
        override fun onChanged(data: Boolean) {
            if (data)
                ProfileGuard.EditTextLocker.lockWithHint(view.findViewById<EditText>(R.id.edit_chatMessage))
            else
                ProfileGuard.EditTextLocker.attachProfileListeners(view.context, view.findViewById<EditText>(R.id.edit_chatMessage))
        }
    }

    /**
     * Does nothing when the view is gone or the text is blank. Otherwise it posts the text and
     * then empties the field.
     */
    fun sendChatMessage() {
        if (view != null) {
            val text = view!!.findViewById<EditText>(R.id.edit_chatMessage).text.toString()
            if (text.isNotBlank() && text.isNotEmpty()) {
                viewModel.postMessage(text)
                view!!.findViewById<EditText>(R.id.edit_chatMessage).text.clear()
            }
        }
    }

    /**
     * Clearing userScrolling lets the next applied chat update auto-scroll as well. The smooth
     * scroll targets the adapter's item count.
     */
    fun scrollChatToBottom() {
        userScrolling = false
        view?.findViewById<RecyclerView>(R.id.rv_chatroom)?.let {
            it.adapter?.let { adapter ->
                it.smoothScrollToPosition(adapter.itemCount)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any held chat update from the view's queue so it does not run after the view is
        // torn down.
        view?.removeCallbacks(pendingChat)
    }

    companion object {
        /**
         * Stores the match under the key that onCreate reads back.
         */
        fun newInstance(matchEntry: MatchEntry): LiveFragment {
            return LiveFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("param_match_entry", matchEntry)
                }
            }
        }
    }
}
