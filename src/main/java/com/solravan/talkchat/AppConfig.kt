package com.solravan.talkchat

import com.solravan.common.base.AppConfig as ServerConfig
import com.solravan.common.chat.ChatItem
import com.solravan.common.helper.DeviceInfo

class AppConfig: ChatItem {

	override fun getName(): String {
		return ServerConfig.baseUrl
	}

	override fun getAvatarUrl(): String {
		return ServerConfig.matchUrl
	}

	/**
	 * Needs RCApplication.onCreate to have run, because it reads the lateinit instance.
	 */
	override fun getId(): String {
		val application = RCApplication.instance
		return DeviceInfo.getDeviceId(application)
	}

	/**
	 * Returns the shared version field, 1 by default, the same value getVersion returns.
	 */
	override fun getViewType(): Int {
		return version
	}

	companion object {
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
