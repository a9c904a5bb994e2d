/*
 * Shows one web page in a full-screen WebView. start puts the URL into the launching intent, and
 * onCreate reads it back and loads it. pageName returns the url field.
 */
package net.telnorel.ns.view.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import net.telnorel.ns.view.BaseActivity

class WebViewActivity : BaseActivity() {
    private var url: String = ""
    override val pageName: String
        get() = url


    companion object {
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            // This extra key must match the one read in onCreate.
            intent.putExtra("param_website_url", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The WebView is built in code and becomes the whole content view.
        val wv = WebView(this)
        setContentView(wv)
        wv.loadUrl(intent.getStringExtra("param_website_url"))
    }
}
