/*
 * Supplies the shared chat module with server URLs, a device id and a client type through the
 * ChatItem interface, forwarding both URLs to the common ServerConfig object.
 */
package com.solravan.talkchat

import com.solravan.common.BaseApplication
import com.solravan.common.base.AppConfig as ServerConfig
import com.solravan.common.chat.ChatItem
import com.solravan.common.helper.DeviceInfo

class AppConfig: ChatItem {

	override fun getBaseUrl(): String {
		return ServerConfig.baseUrl
	}

	override fun getMatchUrl(): String {
		return ServerConfig.matchUrl
	}

	/**
	 * Needs BaseApplication.onCreate to have run, because it reads the application instance.
	 */
	override fun getDeviceId(): String {
		val application = BaseApplication.getInstance()!!
		return DeviceInfo.getDeviceId(application)
	}

	/**
	 * Reports the companion's version as the client type, so this and getVersion both return 1.
	 */
	override fun getClientType(): Int {
		return version
	}

	companion object {
		/**
		 * These are private vars with only getters, so nothing outside the companion can change
		 * them.
		 */
		private var version = 1
		private var appId = "YOUR_APP_ID"
		private var publicKey = "YOUR_PUBLIC_KEY"

		fun getVersion(): Int {
			return version
		}

		fun getAppId(): String {
			return appId
		}

		fun getPublicKey(): String {
			return publicKey
		}
	}
}
