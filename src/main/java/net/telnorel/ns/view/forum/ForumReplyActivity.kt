/*
 * Screen for writing a reply to a forum article, optionally quoting an earlier reply. start packs
 * the article id and an optional quote id into intent extras, and onCreate reads them back using
 * the same keys. onCreate then asks ForumViewModel for the user profile and, if a quote id exists,
 * for the quoted reply. LiveData observers fill in the avatar, the name and the quote section, and
 * they close the screen if fetching the quote fails. Closing the quote sets quoteHidden, so
 * submitReply posts without a quote id.
 */
package net.telnorel.ns.view.forum

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.telnorel.app.AppConfig
import net.telnorel.app.FeedType
import net.telnorel.app.R
import net.telnorel.ns.entity.ForumArticleReplyContent
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.bean.ReplyContent
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.section.NsExpandTextView

/**
 * This class handles the forum reply activity.
 *
 */
class ForumReplyActivity : AppCompatActivity() {

    companion object {
        /**
         * A null quoteId is stored as a null extra; onCreate turns it into "" and hides the quote
         * section.
         */
        fun start(context: Context, articleId: String, quoteId: String?) {
            val intent = Intent(context, ForumReplyActivity::class.java)
            intent.putExtra("params_reply_article_id", articleId)
            intent.putExtra("params_reply_quote_id", quoteId)
            context.startActivity(intent)
        }
    }

    lateinit var viewModel: ForumViewModel

    lateinit var articleId: String
    /**
     * Holds "" when there is no quote.
     */
    lateinit var quoteId: String

    /**
     * True once the quote section is gone, either because there is no quote id or because the user
     * closed it; submitReply reads it to choose the quote argument.
     */
    private var quoteHidden = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum_reply)
        findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate.let {
            setSupportActionBar(it)
        }
        title = getString(R.string.title_reply)
        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)
        viewModel.loadUserProfile()
        // Both a missing and an empty article id end here with an exception, because a reply needs
        // a target article.
        if (intent.getStringExtra("params_reply_article_id").isNullOrEmpty()) {
            throw IllegalArgumentException("ArticleID must not be null")
        } else {
            articleId = intent.getStringExtra("params_reply_article_id")!!
        }
        quoteId = intent.getStringExtra("params_reply_quote_id") ?: ""
        if (quoteId.isEmpty()) {
            findViewById<RelativeLayout>(R.id.section_quote).visibility = View.GONE
            quoteHidden = true
        } else {
            // The fetched reply arrives through the forumArticleReplyList observer below.
            viewModel.fetchForumArticleReplyByID(FeedType.FORUM, quoteId)
        }
        viewModel.userProfileLiveData.observe(this, object : Observer<UserProfileData> {
            override fun onChanged(user: UserProfileData) {
                // The avatar is circle-cropped, then AppConfig.GlideOptionUser is applied.
                Glide.with(this@ForumReplyActivity)
                    .load(user.avatarURL).apply(RequestOptions.circleCropTransform()).apply(AppConfig.GlideOptionUser)
                    .into(findViewById<ImageView>(R.id.iv_user))
                findViewById<TextView>(R.id.tv_name).text = user.nickname
            }
        })
        viewModel.forumArticleReplyList.observe(this, object : Observer<List<ForumArticleReplyContent>> {
            override fun onChanged(quote: List<ForumArticleReplyContent>) {
                // Only the first reply and its first content block are shown; first() throws on an
                // empty list.
                findViewById<TextView>(R.id.tv_quote_user).text = quote.first().author.nickName
                findViewById<NsExpandTextView>(R.id.tv_quote_content).setTextAndExpanded(
                    quote.first().content.first().content,
                    false
                )
                findViewById<TextView>(R.id.tv_quote_time).text =
                    quote.first().getDisplayDate(true, this@ForumReplyActivity)
            }
        })
        // Raises the close button's z-order within its parent so it draws over overlapping quote
        // views.
        findViewById<ImageButton>(R.id.iv_close).bringToFront()
        viewModel.fetchForumArticleReplyError.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                // A false value is ignored; only true closes the screen.
                if (value) finish()
            }
        })
    }

    /**
     * The section cannot be shown again from this activity, so later submissions carry a null
     * quote id.
     */
    private fun hideQuote() {
        findViewById<RelativeLayout>(R.id.section_quote).visibility = View.GONE
        quoteHidden = true
    }

    /**
     * Handles clicks on the close and submit buttons
     */
    fun onButtonClicked(v: View) {
        // Clicks from any other view id are ignored.
        when (v.id) {
            R.id.iv_close -> hideQuote()
            R.id.btn_submit -> submitReply()
        }
    }

    private fun submitReply() {
        val etReply = findViewById<EditText>(R.id.et_reply)
        val string = etReply.text.toString()
        val replyContents: MutableList<ReplyContent> = ArrayList()
        // The whole input becomes a single ReplyContent.
        val replyContent = ReplyContent(string, 1)
        replyContents.add(replyContent)
        // isBlank is also true for empty text, so input such as "" or "   " is never posted.
        if (etReply.text.toString().isNotEmpty() && !etReply.text.toString().isBlank()) {
            if (quoteHidden) {
                viewModel.postReply(articleId, FeedType.FORUM, replyContents, 1, null)
            } else {
                viewModel.postReply(articleId, FeedType.FORUM, replyContents, 1, quoteId)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home button closes the screen without posting.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
