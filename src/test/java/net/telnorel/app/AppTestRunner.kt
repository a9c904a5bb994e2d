package net.telnorel.app

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import standin.TestServer

/**
 * Robolectric with the stand-in server running and the app pointed at it. The server's classes stay out of
 * the sandbox, so every test talks to the same running server.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        TestServer.get()
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("standin.")
            .doNotAcquirePackage("io.netty.")
            .doNotAcquirePackage("com.corundumstudio.")
            .build()
}
