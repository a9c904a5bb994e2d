package net.telnorel.ns.view.article

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.telnorel.app.AppTestRunner
import net.telnorel.app.TestSupport
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ArticlePageTest {
    fun dump(v: View, d: String = "") {
        val t = if (v is TextView) " '" + v.text + "'" else ""
        val id = try { if (v.id != View.NO_ID) v.resources.getResourceEntryName(v.id) else "" } catch (e: Exception) { "?" }
        println(d + v.javaClass.simpleName + " " + id + " vis=" + v.visibility + t)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$d  ")
    }

    @Test
    fun explore() {
        TestSupport.loginDemo()
        val id = TestSupport.server.articleIds()[0]
        println("ARTICLE " + id + " comments " + TestSupport.server.comments(id))
        val next = ArticlePageActivity.createIntent(RuntimeEnvironment.getApplication(), id, 2)
        val a = Robolectric.buildActivity(ArticlePageActivity::class.java, next).setup().get()
        try { TestSupport.waitUntil(4000) { false } } catch (e: AssertionError) {}
        dump(a.window.decorView)
    }
}
