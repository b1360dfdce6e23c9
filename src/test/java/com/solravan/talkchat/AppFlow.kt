package com.solravan.talkchat

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solravan.common.api.ApiFactory
import com.solravan.common.base.AppConfig
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.model.Gender
import com.solravan.common.model.GetUser
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.time.Duration

/**
 * What the start, sign-up and main screen tests share: a main looper whose clock moves on (the
 * screens animate and post delayed work), this device signed up, shown dialogs, and the stand-in's
 * settings.
 */
object AppFlow {

    /**
     * Runs the main looper, moving its clock on 100 ms a turn, until condition holds; fails after
     * timeoutMillis of real time.
     */
    fun runUntil(timeoutMillis: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Signs this device up through the app's client with its push token, as the main screen's
     * login does, and keeps the user as the app's current one.
     */
    fun signUpThisDevice(nickName: String): User {
        TestSupport.server
        val token = FirebaseInstanceId.getInstance().getToken()
        AppPreferences.token = token
        val user = ApiFactory.getService()
                .getUser(GetUser(token, DeviceInfo.getDeviceId(), DeviceInfo.getLocale(), Gender.Male.value, nickName, AppConfig.retryCount))
                .toBlocking().single()
        AppPreferences.currentUser = user
        return user
    }

    /**
     * The showing dialog whose title (a BaseDialog's) is title, or null.
     */
    fun dialogTitled(title: String): Dialog? {
        return ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.title)?.text?.toString() == title }
    }

    /**
     * Runs block while the stand-in's properties carry the given values, then restores them.
     */
    fun withServerProperties(values: Map<String, JsonElement>, block: () -> Unit) {
        val properties = (StubServer::class.java.getDeclaredField("data").apply { isAccessible = true }
                .get(TestSupport.server) as JsonObject).getAsJsonObject("properties")
        val saved = values.keys.associateWith { properties.get(it) }
        values.forEach { (name, value) -> properties.add(name, value) }
        try {
            block()
        } finally {
            saved.forEach { (name, value) -> if (value == null) properties.remove(name) else properties.add(name, value) }
        }
    }
}
