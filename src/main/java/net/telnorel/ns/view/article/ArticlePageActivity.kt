/*
 * Shows one article screen. The article ID comes from the launching intent, the view model loads
 * the content and comments, and LiveData observers push the results into the data binding,
 * adapters and views. onCreate builds the adapters in setupViews before observeViewModel registers
 * the observers, so no observer reaches an uninitialized adapter. Likes, shares, comment posts and
 * sort changes are view model calls whose results come back through those observers. Comments are
 * fetched again on every resume, and onPause reports how long the page was shown and where it was
 * opened from.
 */
package net.telnorel.ns.view.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.telnorel.app.AppConfig
import net.telnorel.app.ImageSize
import net.telnorel.app.LikeState
import net.telnorel.app.ItemClickCallback
import net.telnorel.app.ProfileGuard
import net.telnorel.app.R
import net.telnorel.app.TrackingManager
import net.telnorel.app.SportUtils
import net.telnorel.ns.binding.ActivityArticleContentBinding
import net.telnorel.ns.entity.ArticleData
import net.telnorel.ns.entity.CommentData
import net.telnorel.ns.view.BaseActivity
import net.telnorel.ns.view.NsToolbar
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.home.HomeTab

class ArticlePageActivity : BaseActivity() {
    lateinit var viewModel: ArticleViewModel
    lateinit var contentAdapter: ArticleContentAdapter
    lateinit var similarNewsAdapter: ArticleAdapter
    lateinit var commentAdapter: CommentAdapter

    lateinit var binding: ActivityArticleContentBinding

    lateinit var articleID: String
    /**
     * Sort order for comments. It is set to BY_TIME in onCreate, changed by the spinner, and
     * passed to every comment fetch, post and like call.
     */
    lateinit var currentOrder: SortType

    /**
     * Set in onResume. onPause subtracts it, so a resume at 10000 ms and a pause at 25000 ms
     * report a duration of "15000".
     */
    private var resumeTime = 0L
    /**
     * Once set, this flag and submitLike are never reset in this class, so every later pause in
     * the same screen reports true.
     */
    private var submitComment = false
    private var submitLike = false

    override var pageName = ""
    /**
     * Stays -1 when the intent has no PARAM_SOURCE, which leads to the else branches
     * "news_content_page" and "general".
     */
    private var source = -1

    private val similarArticleClickListener = object : ItemClickCallback {
        override fun onItemClicked(id: String) {
            // Opens another instance of this screen without a source, so the new page is tracked
            // under the generic names.
            startActivity(this@ArticlePageActivity, id)
        }
    }

    private val commentListener = object : CommentActionListener {
        override fun onCommentClicked(commentData: CommentData) {
            CommentPageActivity.start(this@ArticlePageActivity, commentData)
        }

        override fun onLikeClicked(commentID: String) {
            ProfileGuard.requireProfile(this@ArticlePageActivity) {
                // Assumes the comment list is loaded and contains this ID; the !! operators throw
                // otherwise.
                val data = viewModel.commentList.value!!.firstOrNull { it.commentID == commentID }!!
                // Requests the opposite of the comment's current iLike and passes the displayed
                // order and article ID along.
                viewModel.updateCommentLike(
                    commentID = commentID,
                    isLike = !data.iLike,
                    order = currentOrder,
                    sourceArticleID = articleID
                )
            }
        }

    }

    private fun observeViewModel() {
        viewModel.articleContent.observe(this, object : Observer<ArticleData> {
            override fun onChanged(t: ArticleData?) {
                renderArticle(t!!)
            }
        })
        viewModel.commentList.observe(this, object : Observer<List<CommentData>> {
            override fun onChanged(t: List<CommentData>?) {
                // The counter shows the loaded list size, so an empty list shows "0".
                findViewById<TextView>(R.id.tv_comments).text = t!!.size.toString()
                // On an empty list the adapter is not updated; it keeps its old items, but the
                // recycler view is hidden.
                if (t.isEmpty()) {
                    findViewById<TextView>(R.id.view_NoContent).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_comment).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.view_NoContent).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_comment).visibility = View.VISIBLE
                    commentAdapter.submitList(t)
                }
            }
        })
        // Every new count flips isLike with toggle() rather than reading a state, so each emission
        // is treated as exactly one like or unlike. The cached ArticleData is changed in place and
        // the icon follows it.
        viewModel.likeCount.observe(this, Observer<Int> {
            this.viewModel.articleContent.value!!.let { article ->
                article.numLike = it
                article.isLike = article.isLike.toggle()
                findViewById<TextView>(R.id.tv_likes).text = it.toString()
                if (article.isLike == LikeState.LIKE) {
                    findViewById<View>(R.id.section_like)
                        .findViewById<ImageView>(R.id.iv_like)
                        .setImageResource(R.drawable.ic_like)
                } else {
                    findViewById<View>(R.id.section_like)
                        .findViewById<ImageView>(R.id.iv_like)
                        .setImageResource(R.drawable.ic_unlike)

                }
            }
        })
        viewModel.loadError.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                Toast.makeText(this@ArticlePageActivity, t, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.shareIntentLiveData.observe(this, Observer {
            // Uses the option dialog when it accepts this message; otherwise it falls back to the
            // system chooser below.
            if (ShareOptionDialog.isAvailable(it)) {
                val dialog = ShareOptionDialog(it)
                dialog.show(supportFragmentManager, null)
            } else {
                // Every message type carries a title and a link, and the fallback uses only those
                // two.
                val (title, link) = when (it) {
                    is ShareOptionDialog.ShareMessage.TextMessage -> {
                        it.title to it.link
                    }
                    is ShareOptionDialog.ShareMessage.ImgMessage -> {
                        it.title to it.link
                    }
                    is ShareOptionDialog.ShareMessage.WebpageMessage -> {
                        it.title to it.link
                    }
                }
                val intent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, title)
                    // The body is the share_text format filled with the title, then the link.
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, title, link))
                }
                startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
            }
        })
    }

    private fun setupViews() {
        contentAdapter = ArticleContentAdapter()
        findViewById<RecyclerView>(R.id.rv_content).adapter = contentAdapter
        similarNewsAdapter = ArticleAdapter(similarArticleClickListener, false)
        findViewById<RecyclerView>(R.id.rv_similarArticle).adapter = similarNewsAdapter
        SportUtils.addDivider(findViewById<RecyclerView>(R.id.rv_similarArticle))
        commentAdapter = CommentAdapter(commentListener, true)
        findViewById<RecyclerView>(R.id.rv_comment).adapter = commentAdapter
        val adapter = ArrayAdapter.createFromResource(
            this,
            R.array.spinner_commentType,
            R.layout.view_spinner
        )
        adapter.setDropDownViewResource(R.layout.spinner_comment_dropdown_item)
        findViewById<Spinner>(R.id.spinner_commentType).adapter = adapter
        findViewById<Spinner>(R.id.spinner_commentType).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 of spinner_commentType means newest first; any other position
                    // means top comments.
                    val order = if (position == 0) SortType.BY_TIME else SortType.BY_TOP
                    // The spinner's first selection callback reports position 0, which matches the
                    // BY_TIME set in onCreate, so it triggers no extra fetch.
                    if (currentOrder != order) {
                        currentOrder = order
                        viewModel.fetchComment(articleID, currentOrder)
                    }
                }
            }

        ProfileGuard.applyProfileLock(this, findViewById(R.id.edit_comment))
        findViewById<EditText>(R.id.edit_comment).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Any editor action sends the comment, whatever actionId is; returning true consumes
            // the event.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                sendComment(findViewById(R.id.edit_comment))
                return true
            }

        })
    }

    private fun shareArticle() {
        val glide = Glide.with(this)
        // The result arrives through shareIntentLiveData rather than being returned here.
        viewModel.shareArticle(glide)
    }

    private fun toggleLike() {
        ProfileGuard.requireProfile(this) {
            this.viewModel.articleContent.value?.let {
                // NONE sends a like; any other state sends an unlike. Nothing happens before the
                // article has loaded.
                val isLike = it.isLike == LikeState.NONE
                // Set before the request's result is known, so onPause reports the attempt.
                submitLike = true
                this.viewModel.updateArticleLike(
                    id = articleID,
                    isLike = isLike
                )
            }
        }
    }

    /**
     * Dispatches by view ID; IDs not listed here are ignored.
     */
    fun onButtonClicked(v: View) {
        when (v.id) {
            R.id.btn_like -> {
                toggleLike()
            }
            R.id.btn_share -> {
                shareArticle()
            }
            R.id.btn_send -> {
                sendComment(v)
            }
            R.id.btn_comment -> {
                // Scrolls to the comments header using its y position inside its parent.
                findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(
                    0,
                    findViewById<TextView>(R.id.tv_commentTitle).y.toInt()
                )
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent must carry PARAM_ARTICLE_ID; the !! throws without it.
        articleID = intent.getStringExtra(PARAM_ARTICLE_ID)!!
        source = intent.getIntExtra(PARAM_SOURCE, -1)
        // 124 is the source value for articles opened from a banner
        pageName = when (source) {
            HomeTab.FIBA.index -> "news_content_fiba"
            HomeTab.TOPICS.index -> "news_content_theme"
            HomeTab.HOT.index -> "news_content_hot"
            HomeTab.LIKE.index -> "news_content_feed"
            HomeTab.LATEST.index -> "news_content_newest"
            124 -> "news_content_banner"
            else -> "news_content_page"
        }
        // The content view must be set before setupViews, because everything after it looks up
        // views by ID.
        binding = DataBindingUtil.setContentView<ActivityArticleContentBinding>(
            this@ArticlePageActivity,
            R.layout.activity_article_content
        )
        viewModel = ViewModelProviders.of(this).get(ArticleViewModel::class.java)
        setupViews()
        observeViewModel()
        // Must be assigned before onResume and before the spinner callback read this lateinit.
        currentOrder = SortType.BY_TIME
        // Only the article is fetched here; onResume loads the comments.
        viewModel.fetchArticleContent(articleID = articleID)
        val toolbar = findViewById<NsToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar.toolbarDelegate)
        // Goes through the override below, which also writes the text into tvTitle.
        setTitle(R.string.news)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        val duration = System.currentTimeMillis() - resumeTime
        val trackingSource = when (source) {
            HomeTab.FIBA.index -> "fiba"
            HomeTab.TOPICS.index -> "theme"
            HomeTab.HOT.index -> "hot"
            HomeTab.LIKE.index -> "feed"
            HomeTab.LATEST.index -> "newest"
            124 -> "banner"
            else -> "general"
        }
        // No event is sent if the article never loaded.
        this.viewModel.articleContent.value?.let {
            TrackingManager.trackEvent(
                this, "news_content_page", mutableMapOf(
                    "article_id" to it.articleID,
                    "duration" to duration.toString(),
                    "source" to trackingSource,
                    "date" to it.displayDate,
                    "submit_comment" to submitComment.toString(),
                    "submit_like" to submitLike.toString()
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume with the current order, so coming back from another screen reloads
        // the list.
        viewModel.fetchComment(articleID, currentOrder)
        resumeTime = System.currentTimeMillis()
    }

    /**
     * Mirrors the title into the toolbar's own text view, so it only works after the content view
     * is set.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    private fun sendComment(v: View) {
        val text = findViewById<EditText>(R.id.edit_comment).text.toString()
        // Blank or whitespace-only input is ignored, and the field is left unchanged.
        if (text.isNullOrBlank() || text.count() <= 0) {
            return
        }

        submitComment = true
        viewModel.postComment(articleID, text, currentOrder)
        TrackingManager.trackEvent(this, "${pageName}_reply")

        // The field is cleared and the keyboard hidden right after the request is issued, without
        // waiting for its result.
        findViewById<EditText>(R.id.edit_comment).text.clear()
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token comes from whichever view triggered the send: the send button or the edit
        // field.
        inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
    }


    /**
     * Fills the binding, cover image, content blocks, similar articles and like icon from one
     * ArticleData.
     */
    private fun renderArticle(data: ArticleData) {
        binding.article = data

        Glide.with(this)
            .load(
                data.coverImageURL +
                        AppConfig.getImageResizeParams(ImageSize.ARTICLE_CONTENT)
            )
            .apply(AppConfig.GlideOptionBig)
            .into(findViewById<ImageView>(R.id.iv_cover))
        contentAdapter.submitList(data.content)
        similarNewsAdapter.setItems(data.similarArticle)
        // Only LIKE shows the filled icon; any other state shows the empty one.
        if (data.isLike == LikeState.LIKE) {
            findViewById<View>(R.id.section_like)
                .findViewById<ImageView>(R.id.iv_like)
                .setImageResource(R.drawable.ic_like)
        } else {
            findViewById<View>(R.id.section_like)
                .findViewById<ImageView>(R.id.iv_like)
                .setImageResource(R.drawable.ic_unlike)
        }
    }

    companion object IntentLauncher {

        const val PARAM_SOURCE = "param_source"

        const val PARAM_ARTICLE_ID = "param_article_id"

        /**
         * A null source leaves out the extra, so onCreate reads -1.
         */
        fun createIntent(context: Context, articleId: String, source: Int?): Intent {
            return Intent(context, ArticlePageActivity::class.java).apply {
                putExtra(ArticlePageActivity.PARAM_ARTICLE_ID, articleId)
                source?.let {
                    putExtra(ArticlePageActivity.PARAM_SOURCE, source)
                }
            }
        }

        fun startActivity(context: Context, articleId: String, source: Int? = null) {
            context.startActivity(createIntent(context, articleId, source))
        }
    }
}
