/*
 * Shows one comment with its replies and lets the user like the comment, like a reply and post a
 * new reply. The comment and an optional source tab index come in as intent extras put by start.
 * onCreate binds the comment to the header views, observes the view model's reply list and like
 * count, and then asks for the replies. Like toggles and posted replies pass through ProfileGuard
 * and the view model, and the observers redraw the list, counters and like icon when the view
 * model publishes new values.
 */
package net.telnorel.ns.view.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_topic_comment.*

import net.telnorel.app.ProfileGuard
import net.telnorel.app.R
import net.telnorel.app.TrackingManager
import net.telnorel.ns.entity.CommentData
import net.telnorel.app.AppConfig
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.home.HomeTab

class CommentPageActivity : BaseActivity() {

    override val pageName: String
        get() = screenName

    lateinit var viewModel: ArticleViewModel
    lateinit var commentAdapter: CommentAdapter
    private var screenName = ""
    lateinit var commentData: CommentData
    lateinit var pageEventName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_comment)
        setSupportActionBar(toolbar.toolbarDelegate)
        viewModel = ViewModelProviders.of(this).get(ArticleViewModel::class.java)

        // start always puts this extra, and every later step reads commentID and the other fields
        // from it.
        commentData = intent.getParcelableExtra(PARAM_COMMENT_DATA)
        // -1 is what onCreate gets when start was called with a null source, because start then
        // leaves the extra out.
        val source = intent.getIntExtra(PARAM_SOURCE, -1)
        // Tracking event for a sent reply depends on the tab the comment was opened from
        pageEventName = if (source == HomeTab.TOPICS.index) "news_comment_theme_reply"
        else if (source == HomeTab.HOT.index) "news_comment_page_hot_reply"
        else if (source == HomeTab.LIKE.index) "news_comment_page_feed_reply"
        else if (source == HomeTab.LATEST.index) "news_comment_page_newest_reply"
        else "news_comment_page_reply"

        // bindComment has to run before the observers are registered because it creates
        // commentAdapter, which the reply-list observer uses.
        bindComment()

        // An empty list shows the empty view instead of the list. Otherwise the reply counter is
        // set to the list size, which replaces the numReply value bindComment showed; for example,
        // 3 loaded replies show "3".
        viewModel.commentList.observe(this, Observer {
            if (it.isEmpty()) {
                view_NoContent.visibility = View.VISIBLE
                rv_replyList.visibility = View.GONE
            } else {
                view_NoContent.visibility = View.GONE
                rv_replyList.visibility = View.VISIBLE
                tv_numCReply.text = it.size.toString()
                commentAdapter.submitList(it)
            }
        })

        // The new count is written back into commentData so the next toggleLike sends it to the
        // view model. A count of 0 shows a blank label. The icon follows commentData.iLike, which
        // toggleLike has already flipped.
        viewModel.likeCount.observe(this, Observer {
            commentData.numLikes = it
            tv_numCLike.text = if (commentData.numLikes == 0) "" else "${commentData.numLikes}"
            if (commentData.iLike) {
                iv_like.setImageResource(R.drawable.icon_liked)
            } else {
                iv_like.setImageResource(R.drawable.icon_like)
            }
        })
        edit_comment.also {
            ProfileGuard.applyProfileLock(this, it)
            // Returning true consumes the editor action after the text is sent.
            it.setOnEditorActionListener { _, _, _ ->
                sendComment(edit_comment)
                true
            }
        }
        // This fetch fills commentList, which drives the observer above.
        viewModel.fetchReply(commentData.commentID)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun bindComment() {
        tv_userName.text = commentData.userName
        tv_commentContent.text = commentData.content
        tv_commentDate.text = commentData.getDisplayDate(this)
        tv_numCLike.text = if (commentData.numLikes == 0) "" else "${commentData.numLikes}"
        tv_numCReply.text = if (commentData.numReply == 0) "" else "${commentData.numReply}"
        Glide.with(this).load(commentData.userIconURL).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).apply(AppConfig.GlideOptionUser).into(iv_avatar)

        if (commentData.iLike) {
            iv_like.setImageResource(R.drawable.icon_liked)
        } else {
            iv_like.setImageResource(R.drawable.icon_like)
        }

        // Like clicks on replies come back through commentListener.
        commentAdapter = CommentAdapter(commentListener, false)

        rv_replyList.adapter = commentAdapter

    }

    /**
     * The liked flag is flipped locally first. The view model then gets the new state and the
     * count from before this change, and the updated count comes back through likeCount.
     */
    private fun toggleLike() {
        ProfileGuard.requireProfile(this) {
            commentData.iLike = !commentData.iLike
            viewModel.updateCommentLike(commentData.commentID, commentData.iLike, commentData.numLikes)
        }
    }

    private val commentListener = object : CommentActionListener {
        override fun onCommentClicked(commentData: CommentData) {

        }

        override fun onLikeClicked(commentID: String) {
            ProfileGuard.requireProfile(this@CommentPageActivity) {
                // The clicked reply is looked up in the current commentList, and the opposite of
                // its liked state is sent. Here commentData is the activity's parent comment,
                // whose ID goes along as the third argument.
                val data = viewModel.commentList.value!!.find { it.commentID == commentID }!!
                viewModel.updateReplyLike(commentID, !data.iLike, commentData.commentID)
            }

        }
    }

    fun onButtonClicked(v: View) {
        if (v.id == R.id.btn_like) {
            toggleLike()
        }
        if (v.id == R.id.btn_send) {
            sendComment(v)
        }
    }


    /**
     * view is used only for its window token to hide the keyboard. Blank input such as "   " posts
     * nothing and tracks no event.
     */
    private fun sendComment(view: View) {
        val content = edit_comment.text.toString()
        if (content.isNotBlank() && content.isNotEmpty()) {
            viewModel.postReply(commentData.commentID, content)
            TrackingManager.trackEvent(this, pageEventName)
            edit_comment.text.clear()
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    companion object {
        private const val PARAM_COMMENT_DATA = "params_comment_data"
        private const val PARAM_SOURCE = "param_source"
        fun start(context: Context, comment: CommentData, source: Int? = null) {
            val intent = Intent(context, CommentPageActivity::class.java).apply {
                putExtra(PARAM_COMMENT_DATA, comment)
                // A null source leaves PARAM_SOURCE unset.
                source?.let {
                    putExtra(PARAM_SOURCE, it)
                }
            }
            context.startActivity(intent)
        }
    }
}
