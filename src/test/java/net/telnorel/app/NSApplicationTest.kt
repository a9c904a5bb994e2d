package net.telnorel.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class NSApplicationTest {

    @Test
    fun applicationComesFromTheManifestAndReadsItsResources() {
        val app = RuntimeEnvironment.getApplication() as NSApplication
        assertSame(app, NSApplication.instance)
        assertEquals("net.telnorel.ns", app.packageName)
        assertEquals(app.getString(R.string.app_name), NSApplication.context.getString(R.string.app_name))
    }
}
