/*
 * Hosts the profile-editing fragment under a toolbar and treats the home button as back. Every
 * title change is mirrored into the toolbar's text view. Launcher.start opens this screen from any
 * context.
 */
package net.telnorel.ns.view.settings.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import kotlinx.android.synthetic.main.activity_profile_edit.*

import net.telnorel.app.R
import net.telnorel.ns.view.BaseActivity

class ProfileEditActivity : BaseActivity() {

    override val pageName: String
        get() = "member_profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        setSupportActionBar(toolbar.toolbarDelegate)
        // This goes through the overridden setTitle, so it must come after setContentView, which
        // makes tvTitle available.
        title = getString(R.string.user_profile_page_title)

        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, ProfileEditFragment.newInstance())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        tvTitle.text = title
    }

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileEditActivity::class.java))
        }
    }
}
