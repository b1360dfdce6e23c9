/*
 * Checks that the Robolectric application is the instance BaseApplication returns, and that the
 * splash then shows the intro's start and gender views.
 */
package com.solravan.talkchat

import android.view.View
import com.solravan.common.BaseApplication
import com.solravan.talkchat.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsAndShowsTheIntroWithoutAUser() {
        // Starts the server on first use so the splash can reach it.
        TestSupport.server
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, BaseApplication.getInstance())
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Start becomes visible only after the looper runs, so this waits for it; gender is then
        // checked straight away.
        TestSupport.waitFor { activity.findViewById<View>(R.id.start).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.gender).visibility)
    }
}
