package com.solravan.talkchat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import com.solravan.common.prefs.AppPreferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command, `mvn -B test -Dtest=ScreenshotLauncher` (surefire's default includes
 * skip this class): starts the server stand-in and the app from the manifest's launcher activity,
 * lets it run as a device would (intro, sign-up through the screen, the main screen and its tabs)
 * and saves what each screen shows, with its dialogs, in target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ScreenshotLauncher {

    @Test
    fun launch() {
        TestSupport.server
        AppPreferences.currentUser = null
        val app = RuntimeEnvironment.getApplication()
        // As a device does when the app's process starts: push delivery begins.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider::class.java)
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        AppFlow.runUntil { splash.findViewById<View>(R.id.start)!!.visibility == View.VISIBLE }
        runFor(1500)
        save(splash, "1-intro")

        splash.findViewById<View>(R.id.gender)!!.performClick()
        runFor(1000)
        save(splash, "2-gender")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.female).performClick()
        splash.findViewById<EditText>(R.id.nick_name)!!.setText("Robin")
        runFor(500)
        save(splash, "3-intro-filled")
        splash.findViewById<View>(R.id.start)!!.performClick()
        AppFlow.runUntil { splash.findViewById<View>(R.id.welcome_wrapper)!!.visibility == View.VISIBLE }
        runFor(700)
        save(splash, "4-welcome")

        AppFlow.runUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val main = start(shadowOf(splash).nextStartedActivity)
        runFor(3000)
        save(main, "5-main")
        // The user answers the start dialogs, then looks at each tab.
        while (true) {
            val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } ?: break
            dialog.dismiss()
            runFor(300)
        }
        save(main, "6-chats")
        val tabs = main.findViewById<android.support.design.widget.TabLayout>(R.id.tabs)!!
        tabs.getTabAt(1)!!.select()
        runFor(1000)
        save(main, "7-friends")
        tabs.getTabAt(2)!!.select()
        runFor(1000)
        save(main, "8-settings")
    }

    /**
     * Sets the window's drawing time to now, as a frame on a device does: views draw their
     * animations (the intro's fade-in) at that time, and no frames run here.
     */
    private fun frameTime(root: View) {
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root) ?: return
        attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(attachInfo, SystemClock.uptimeMillis())
    }

    private fun start(intent: Intent): Activity {
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    private fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        AppFlow.runUntil { System.currentTimeMillis() >= end }
    }

    /**
     * Draws the activity's window and, over it, each dialog window it shows, into a PNG.
     */
    private fun save(activity: Activity, name: String) {
        val root = activity.window.decorView
        frameTime(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            val window = dialog.window!!
            val view = window.decorView
            frameTime(view)
            if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((window.attributes.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val left = (bitmap.width - view.width) / 2f
            val top = when (window.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.BOTTOM -> (bitmap.height - view.height).toFloat()
                Gravity.TOP -> 0f
                else -> (bitmap.height - view.height) / 2f
            }
            canvas.save()
            canvas.translate(left, top)
            view.draw(canvas)
            canvas.restore()
        }
        val out = File("target/screens", "$name.png")
        out.parentFile!!.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote " + out.absolutePath)
    }
}
