/*
 * Shows one of two static text pages, about or privacy policy, on a single screen, chosen by a
 * string extra. In onCreate, resolveContentType reads that extra and the result picks the page
 * name, the title and the body text. The companion start writes the extra under the same key that
 * resolveContentType reads. setTitle is overridden so that each title also appears in the
 * toolbar's own text view.
 */
package net.telnorel.ns.view.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_about_page.*
import net.telnorel.app.R
import net.telnorel.ns.view.BaseActivity

class AboutPageActivity : BaseActivity() {
    /**
     * Starts empty and is only given a value in onCreate, once the content type is known.
     */
    override var pageName: String = ""
    
    enum class ContentType {
        ABOUT,
        PRIVACY_POLICY
    }
    
    /**
     * Compares the extra with the ABOUT name after lowercasing both, so "About" or "ABOUT" opens
     * About, while any other text, such as "policy", falls through to PRIVACY_POLICY.
     */
    private fun resolveContentType() : ContentType{
        val type = intent.getStringExtra("param_content_type")
        return when (type.toLowerCase()) {
            ContentType.ABOUT.name.toLowerCase() -> ContentType.ABOUT
            else -> ContentType.PRIVACY_POLICY
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_page)
        setSupportActionBar(toolbar.toolbarDelegate)
        val contentType = resolveContentType();
        when (contentType) {
            ContentType.ABOUT -> {pageName = "member_about_page"
                setTitle(R.string.about_us)
                tvContent.setText(R.string.about_description)}
            else -> {
                pageName = "member_policy_page"
                setTitle(R.string.privacy_policy)
                tvContent.setText(R.string.privacy_policy_detail)
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home (up) item behaves like the back button and closes this page; returning true
            // marks the tap as handled.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The setTitle(int) calls in onCreate resolve the string resource and end up here, so the text
     * reaches both the activity title and tvTitle.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        tvTitle.text = title
    }

    companion object AboutPageLauncher {
        /**
         * type is compared against ContentType names; "about" in any letter case opens About,
         * anything else opens the privacy policy.
         */
        fun start(context: Context, type: String) {
            val intent = Intent(context, AboutPageActivity::class.java)
            intent.putExtra("param_content_type", type)
            context.startActivity(intent)
        }
    }
}
