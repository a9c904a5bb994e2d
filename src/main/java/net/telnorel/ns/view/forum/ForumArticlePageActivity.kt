/*
 * Shows one forum post with its body, similar posts, like count and a paged list of replies, all
 * fed by a ForumViewModel through LiveData. onCreate sets up three adapters, a reply-order spinner
 * and the observers, then asks only for the post. onResume asks for the first 10 replies, and
 * load-more appends further pages of 10. User actions first change LiveData or list items locally,
 * such as like state, counts and reply like flags, and pass the change to the view model, so the
 * observers redraw the page. The total reply count arrives through its own LiveData and decides
 * what the list footer offers, and liking or replying first goes through
 * ProfileGuard.requireProfile.
 */
package net.telnorel.ns.view.forum

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_forum_article_page.*
import net.telnorel.app.AppConfig
import net.telnorel.app.FeedType
import net.telnorel.app.LikeState
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.ProfileGuard
import net.telnorel.app.R
import net.telnorel.app.SportUtils
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.article.ArticleContentAdapter
import net.telnorel.ns.view.article.SortType

class ForumArticlePageActivity : AppCompatActivity() {
    companion object {
        const val PARAM_FORUM_ARTICLE_ID = "param_forum_article_id"

        /**
         * Builds an explicit intent with the post id under PARAM_FORUM_ARTICLE_ID, which onCreate
         * reads back into articleId.
         */
        fun start(context: Context, articleId: String) {
            val intent = Intent(context, ForumArticlePageActivity::class.java)
            intent.putExtra(PARAM_FORUM_ARTICLE_ID, articleId)
            context.startActivity(intent)
        }
    }

    lateinit var viewModel: ForumViewModel
    lateinit var articleId: String
    /**
     * Sort order used by every reply fetch. onCreate sets it to BY_TIME, and only a spinner pick
     * of the other order changes it.
     */
    lateinit var currentOrder: SortType
    lateinit var contentAdapter: ArticleContentAdapter
    lateinit var similarAdapter: ForumArticleListAdapter
   lateinit var replyAdapter: ForumReplyAdapter

    /**
     * Total number of replies from forumArticleReplyTotalCount. It stays null until that LiveData
     * emits, and while it is null the reply observer leaves the footer as it is.
     */
    private var replyCount: Int? = null
    /**
     * Last like count shown, kept so toggleLike can post it plus or minus one. If it is still
     * null, the arithmetic yields null as well.
     */
    private var likesCount: Int? = null
    /**
     * Mirror of the likeState LiveData, read by toggleLike to decide which way to toggle.
     */
    private var likeStatus: LikeState = LikeState.NONE

    /**
     * Opening a similar post starts a new instance of this same activity with that post's id.
     */
    private val articleClickListener = object : ItemClickCallback {
        override fun onItemClicked(id: String) {
            ForumArticlePageActivity.start(this@ForumArticlePageActivity, id)
        }
    }

    private val replyActionListener = object : ForumPageListener {
        // Flips the matching reply's flag and count in place in the adapter's current list, then
        // posts that list so the observer redraws it. For example, an unliked reply at 4 likes
        // becomes liked with 5, and replies with other ids are left alone.
        override fun onLikeClicked(replyID: String) {
            ProfileGuard.requireProfile(this@ForumArticlePageActivity) {
                replyAdapter.currentList?.apply {
                    forEach {
                        if (it.replyID == replyID) {
                            if (it.isLike) {
                                it.isLike = false
                                it.likesCount--
                            } else {
                                it.isLike = true
                                it.likesCount++
                            }
                        }
                    }
                    viewModel.forumArticleReplyList.postValue(this)
                }
                // Looks the reply up again in forumArticleReplyList's value and sends its isLike
                // flag to the view model.
                viewModel.updateForumArticleReplyLike(replyID, viewModel.forumArticleReplyList.value!!.find { it.replyID == replyID }?.isLike!!)
            }
        }

       override fun onReplyClicked(replyID: String) {
           ProfileGuard.requireProfile(this@ForumArticlePageActivity) {

                // The composer opens only while ProfileGuard.isOpenNow() is true. Otherwise a
                // dialog that cannot be cancelled says commenting is off and only offers
                // dismissing it.
                if (ProfileGuard.isOpenNow()) {
                    ForumReplyActivity.start(this@ForumArticlePageActivity, articleId, replyID)
                } else {
                    NsDialog.Builder(this@ForumArticlePageActivity).apply {
                        setMessage(getString(R.string.archive_comment_disabled))
                        setTitle(getString(R.string.archive_accept_terms))
                        setPositiveButton(getString(R.string.error_dialog_positive_button), DialogInterface.OnClickListener { d, _ -> d.dismiss() })
                        setCancelable(false)
                        show(supportFragmentManager, null)
                    }
                }

            }
        }
    }



    /**
     * Routes clicks by view id. The footer reply button and the reply field both start a reply to
     * the post itself, with no reply id.
     */
    fun onButtonClicked(v: View) {
        when (v.id) {
            R.id.bt_toggle_like -> toggleLike()
            R.id.bt_reply_footer -> startReply(articleId, null)
            R.id.et_reply -> startReply(articleId, null)
            R.id.bt_load_more -> loadMoreReplies()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_forum_article_page)
        setSupportActionBar(findViewById<NsToolbar>(R.id.toolbar).toolbarDelegate)
        title = getString(R.string.forum_article_t_title)

        viewModel = ViewModelProviders.of(this).get(ForumViewModel::class.java)
        articleId = intent.getStringExtra(PARAM_FORUM_ARTICLE_ID)
        currentOrder = SortType.BY_TIME


        contentAdapter = ArticleContentAdapter()
        similarAdapter = ForumArticleListAdapter(articleClickListener)
        replyAdapter = ForumReplyAdapter(replyActionListener)
        rv_content.adapter = contentAdapter
        rv_similarArticle.adapter = similarAdapter
        rv_comment.adapter = replyAdapter

        viewModel.forumArticleContent.observe(this, Observer {
            // Only the first element is used. An empty list (no such post) leaves the page to the
            // error flag's no-data view.
            if (it.isEmpty()) return@Observer
            tv_title.text = it.first().title

            // Only the first tag is shown. With no tags, both the tag icon and its text are
            // hidden.
            if (it.first().tags.size==0){
                iv_tag.visibility=View.GONE
                tv_tag.visibility=View.GONE
            }else {
                tv_tag.text = it.first().tags[0]
                tv_tag.visibility=View.VISIBLE
                iv_tag.visibility=View.VISIBLE
            }

            val avatarRequest = Glide.with(this)
                .load(it.first().author.avatar_url)
            avatarRequest.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
            avatarRequest.apply(AppConfig.GlideOptionUser)
            avatarRequest.into(iv_user)

            tv_name.text = it.first().author.nickName
            tv_comment.text = it.first().commentsCount.toString()
            tv_time.text = it.first().getDisplayDate(true,this)

            // notifyDataSetChanged after submitList redraws every row, even where the list diff
            // finds no change.
            contentAdapter.submitList(it.first().content)
            contentAdapter.notifyDataSetChanged()

            similarAdapter.submitList(it.first().similarArticles)
            SportUtils.addDivider(rv_similarArticle)

            if (it.first().similarArticles.isNullOrEmpty()) {
                tv_other.visibility = View.GONE
            } else {
                tv_other.visibility = View.VISIBLE
            }

            // The post's like count and state go to their own LiveData, so the like observers
            // below draw them and toggleLike later edits the same values.
            viewModel.likeCount.postValue(it.first().likesCount)
            viewModel.likeState.postValue(it.first().isLike)


        })


        viewModel.forumArticleReplyList.observe(this, Observer {
            replyAdapter.submitList(it)
            replyAdapter.notifyDataSetChanged()

            // Footer offers loading the replies that are not shown yet
            if (replyCount != null) {
                // With 25 replies in total and 10 shown, 15 remain. The footer then shows the
                // load-more button with 15 in its label and resets the loading look set by
                // loadMoreReplies. At 0 or fewer remaining it shows the no-more view instead.
                if (replyCount?.minus(it.size)!! > 0) {
                    footer_load_more.findViewById<Button>(R.id.bt_load_more).setBackgroundResource(R.drawable.bt_load_more_base)
                    footer_load_more.findViewById<Button>(R.id.bt_load_more).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    footer_load_more.findViewById<View>(R.id.no_more).visibility = View.GONE
                    footer_load_more.findViewById<ConstraintLayout>(R.id.load_more).visibility = View.VISIBLE
                    footer_load_more.findViewById<Button>(R.id.bt_load_more).setText(String.format(getString(R.string.forum_reply_load_more), replyCount?.minus(it.size)))
                } else {
                    footer_load_more.findViewById<ConstraintLayout>(R.id.load_more).visibility = View.GONE
                    footer_load_more.findViewById<View>(R.id.no_more).visibility = View.VISIBLE
                }
            }
        })

        // Only stores the total and redraws nothing. The footer reflects it on the next emission
        // of the reply list.
        viewModel.forumArticleReplyTotalCount.observe(this, Observer {
            replyCount = it
        })

        viewModel.likeCount.observe(this, Observer {
            likesCount = it

            // The label reads "null" if the posted count was null.
            tv_like.text = likesCount.toString()
        })


        viewModel.likeState.observe(this, Observer {
            likeStatus = it

            // Only LIKE gets the active icon and red text, and any other state gets the plain icon
            // and content color.
            if (likeStatus==LikeState.LIKE){
                section_like.findViewById<Button>(R.id.bt_like).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_active_like,0,0,0)
                section_like.findViewById<Button>(R.id.bt_like).setTextColor(getColor(R.color.liveRedtext))
            }
            else{
                section_like.findViewById<Button>(R.id.bt_like).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_article_like,0,0,0)
                section_like.findViewById<Button>(R.id.bt_like).setTextColor(getColor(R.color.newsContent))
            }
        })

        // A reply fetch error shows the no-replies view and hides the footer, and false reverses
        // both.
        viewModel.fetchForumArticleReplyError.observe(this, Observer {
            when(it){
                true-> {
                    view_NoContent.visibility=View.VISIBLE

                    footer_load_more.visibility=View.GONE
                }
                false->{
                    view_NoContent.visibility=View.GONE

                    footer_load_more.visibility=View.VISIBLE
                }
            }
        })

        // A post fetch error swaps the whole post content for the no-data view.
        viewModel.fetchForumArticleError.observe(this, Observer {
            when(it){
                true-> {
                    view_NoData.visibility=View.VISIBLE
                    forumArticleContent.visibility=View.GONE
                }
                false->{
                    forumArticleContent.visibility=View.VISIBLE
                    view_NoData.visibility=View.GONE
                }
            }
        })


        // Spinner entries come from a string array. The selection listener treats position 0 as
        // time order and every other position as top order.
        val adapter: ArrayAdapter<CharSequence> = ArrayAdapter.createFromResource(
                this,
                R.array.forum_article_reply_order_array,
                R.layout.view_spinner_large)

        adapter.setDropDownViewResource(R.layout.spiner_activity_item) //setting resource for each item of spinner

        spinner_replyType.adapter = adapter

        spinner_replyType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            // If the spinner reports its starting position 0, nothing is fetched, because
            // currentOrder already starts as BY_TIME.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val newOrder = if (position == 0) {
                    SortType.BY_TIME
                } else {
                    SortType.BY_TOP
                }

                // Reloads from offset 0 with refresh only when the order really changes, so
                // picking the same entry again does nothing.
                if (currentOrder != newOrder) {
                    currentOrder = newOrder
                    viewModel.fetchForumArticleReplyListByID(type = FeedType.FORUM, id = articleId, sort = currentOrder, offset = 0, limit = 10, refresh = true)
                }
            }
        }

        // Only the post itself is requested here. The first page of replies comes from onResume.
        viewModel.fetchForumArticleByID(articleId);
    }




      override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow acts like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

   override fun onResume() {
        super.onResume()
        // This runs on first show as well as on return, for example from the reply composer. It
        // reloads the first 10 replies with refresh set, so onCreate only fetches the article
        // itself.
        viewModel.fetchForumArticleReplyListByID(type = FeedType.FORUM, id = articleId, sort = currentOrder, offset = 0, limit = 10, refresh = true)
    }


    private fun loadMoreReplies() {
        // Switches the button to its loading look. The reply list observer restores the normal
        // look when the next page arrives, if replies still remain.
        footer_load_more.findViewById<Button>(R.id.bt_load_more).setBackgroundResource(R.drawable.bt_loading_base)
        footer_load_more.findViewById<Button>(R.id.bt_load_more).setText(getString(R.string.forum_loading))
        footer_load_more.findViewById<Button>(R.id.bt_load_more).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.loading, 0, 0, 0)

        // The offset is the number of replies already shown, so 10 shown asks for replies 10
        // onward, up to 10 more. refresh is false here, unlike the reset fetches.
        viewModel.fetchForumArticleReplyListByID(type = FeedType.FORUM, id = articleId, sort = currentOrder, offset = replyAdapter.itemCount, limit = 10, refresh = false)

    }



    /**
     * Sends the new like state to the view model and at once posts the new state and count
     * locally. For example, liked with 8 becomes NONE with 7, and the like observers then redraw
     * the button.
     */
    private fun toggleLike() {
        ProfileGuard.requireProfile(this@ForumArticlePageActivity) {
            if (likeStatus == LikeState.LIKE) {
                viewModel.updateForumArticleLike(articleId, false)
                viewModel.likeState.postValue(LikeState.NONE)

                viewModel.likeCount.postValue(likesCount?.minus(1))
            } else {
                viewModel.updateForumArticleLike(articleId, true)
                viewModel.likeState.postValue(LikeState.LIKE)

                viewModel.likeCount.postValue(likesCount?.plus(1))

            }
        }
    }

    /**
     * A null replyId means a reply to the post itself. The same isOpenNow check and dialog apply
     * as in onReplyClicked.
     */
    private fun startReply(articleId: String, replyId: String?) {
        ProfileGuard.requireProfile(this@ForumArticlePageActivity) {
            if (ProfileGuard.isOpenNow()) {
                ForumReplyActivity.start(this@ForumArticlePageActivity, articleId, replyId)
            } else {
                NsDialog.Builder(this@ForumArticlePageActivity).apply {
                    setMessage(getString(R.string.archive_comment_disabled))
                    setTitle(getString(R.string.archive_accept_terms))
                    setPositiveButton(getString(R.string.error_dialog_positive_button), DialogInterface.OnClickListener { d, _ -> d.dismiss() })
                    setCancelable(false)
                    show(supportFragmentManager, null)
                }
            }
        }
    }
}
