/*
 * Serves as the process-wide application base. onCreate records the running object in a static
 * slot and starts Fabric with a Crashlytics kit, and getInstance and getComponent read that slot
 * to reach the component the subclass supplies. getScreenState combines power and keyguard state
 * with a foreground flag that callers keep current through setInForeground.
 */
package com.solravan.common

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.support.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.solravan.common.chat.ChatItem
import io.fabric.sdk.android.DefaultLogger
import io.fabric.sdk.android.Fabric
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseApplication : MultiDexApplication() {

    /**
     * Starts false, so getScreenState reports APP_ON_BG until setInForeground(true) is called; the
     * atomic type lets the flag be written and read from different threads.
     */
    private val inForeground = AtomicBoolean()

    companion object {
        private lateinit var instance: BaseApplication
        fun getInstance(): BaseApplication? {
            return instance
        }

        // Returns whatever the concrete subclass builds in getAppComponent, with no caching here.
        fun getComponent(): ChatItem? {
            return if (getInstance() != null) getInstance()!!.getAppComponent() else null
        }
    }

    enum class ScreenState {
        SCREEN_OFF,
        APP_ON_BG,
        APP_ON_FG
    }

    /**
     * Checks run from strongest to weakest: a dark screen, a showing keyguard or, on API 22+, a
     * locked device each give SCREEN_OFF before the foreground flag is read, so a locked phone
     * with the app open still reports SCREEN_OFF.
     */
    fun getScreenState(): ScreenState {
        // interactive refers to screen state on/off
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (!pm.isInteractive) {
                return ScreenState.SCREEN_OFF
            }
        } else if (!pm.isScreenOn) {
            return ScreenState.SCREEN_OFF
        }

        // check whether lock screen is enabled or not
        val km = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // key guard lock check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (km.isKeyguardLocked) {
                return ScreenState.SCREEN_OFF
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (km.isDeviceLocked) {
                    return ScreenState.SCREEN_OFF
                }
            }
        } else if (km.inKeyguardRestrictedInputMode()) {
            return ScreenState.SCREEN_OFF
        }

        // check if the app is in foreground or background
        return if (inForeground.get()) {
            ScreenState.APP_ON_FG
        } else {
            ScreenState.APP_ON_BG
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the kits are built, so getInstance and getComponent return this object
        // for the rest of the process.
        instance = this
        val core = CrashlyticsCore.Builder()
            .build()
        val crashlyticsKit = Crashlytics.Builder()
            .core(core)
            .build()

        Fabric.with(Fabric.Builder(this)
            .kits(crashlyticsKit)
            .logger(DefaultLogger())
            .debuggable(true)
            .build()
        )
    }

    fun setInForeground(foreground: Boolean) {
        this.inForeground.set(foreground)
    }

    abstract fun getAppComponent(): ChatItem
}
