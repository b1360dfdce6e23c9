/*
 * Sets up the app process: it records itself as the static instance, starts crash reporting, and
 * subscribes two main-thread handlers to RxBus. One handler sends ChatSignal events to
 * BotMessageHandler, and the other sends RawPushData payloads to PushHandler. Both subscriptions
 * are made in onCreate and released in onTerminate, and getAppComponent gives the common module a
 * new AppConfig on each call.
 */
package com.solravan.talkchat

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.solravan.common.BaseApplication
import com.solravan.common.chat.ChatItem
import com.solravan.common.event.ChatSignal
import com.solravan.common.event.RxBus
import com.solravan.common.messages.PushHandler
import com.solravan.common.model.RawPushData
import com.solravan.talkchat.bot.BotMessageHandler
import io.fabric.sdk.android.Fabric
import io.fabric.sdk.android.DefaultLogger
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class RCApplication: BaseApplication() {

	private var subscription: Subscription? = null
	private var pushSubscription: Subscription? = null

	override fun getAppComponent(): ChatItem {
		return AppConfig()
	}

	override fun onCreate() {
		super.onCreate()
		// Set first so RCApplication.instance can be read once onCreate
		// has run.
		instance = this
		val crashlyticsKit = Crashlytics.Builder()
				.core(CrashlyticsCore.Builder()
						.build()
				).build()
		Fabric.with(Fabric.Builder(this)
				.kits(crashlyticsKit)
				.logger(DefaultLogger())
				.debuggable(true)
				.build())

		// observeOn moves handling to the main thread, so BotMessageHandler runs on the UI thread
		// whatever thread posted the signal.
		subscription = RxBus.toObservable(ChatSignal::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(BotEventHandler)
		// The bot's pushes are posted on RxBus and handled like the ones the server sends.
		pushSubscription = RxBus.toObservable(RawPushData::class.java)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(BotPushHandler)
	}

	override fun onTerminate() {
		subscription?.unsubscribe()
		pushSubscription?.unsubscribe()
		subscription = null
		super.onTerminate()
	}

	private object BotEventHandler: Action1<ChatSignal> {
		override fun call(botEvent: ChatSignal) {
			handleEvent(botEvent)
		}
		private fun handleEvent(botEvent: ChatSignal) {
			BotMessageHandler.handleEvent(botEvent)
		}
	}

	private object BotPushHandler: Action1<RawPushData> {
		override fun call(push: RawPushData) {
			PushHandler.handlePush(push.data)
		}
	}

	companion object {
		/**
		 * It is lateinit, so reading it before onCreate assigns it throws
		 * UninitializedPropertyAccessException.
		 */
		lateinit var instance: RCApplication
	}
}
