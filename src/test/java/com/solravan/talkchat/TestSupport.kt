package com.solravan.talkchat

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * Shared by the tests: the server stand-in on the port the build sets, and waiting for work that
 * runs on the io threads and comes back through the main looper.
 */
object TestSupport {

    val server: StubServer by lazy { StubServer.start(Integer.getInteger("stub.server.port")) }

    /**
     * Runs the main looper until condition holds or timeoutMillis pass; fails on time-out.
     */
    fun waitFor(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }
}
