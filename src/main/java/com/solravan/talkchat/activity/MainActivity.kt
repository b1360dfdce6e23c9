package com.solravan.talkchat.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.google.firebase.iid.FirebaseInstanceId
import com.solravan.common.BaseApplication
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.platform.OsType
import com.solravan.common.ui.home.MainActivityBase
import com.solravan.talkchat.R
import com.solravan.talkchat.base.ChatRoomListFragment
import com.solravan.talkchat.base.FriendListFragment
import com.solravan.talkchat.base.SettingFragment

/**
 * The main screen: chat rooms, friends and settings tabs. It opens the chat, shop and gate screens
 * that the tabs and the presenter ask for.
 */
class MainActivity : MainActivityBase(), ChatRoomListFragment.ChatRoomListener, FriendListFragment.FriendListener {

    override val chatFragment: Fragment = ChatRoomListFragment()
    override val friendFragment: Fragment = FriendListFragment()
    override val settingFragment: Fragment = SettingFragment()

    override val chatTabIcon = R.drawable.ic_tab_chat
    override val friendTabIcon = R.drawable.ic_tab_friend
    override val settingTabIcon = R.drawable.ic_tab_setting
    override val unselectedTabColor = R.color.gray_500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startClientSession(OsType.Android.getValue())
        // The push token is the match server's address for this device; without one the user is
        // asked to restart.
        val token = FirebaseInstanceId.getInstance().getToken()
        if (token != null) {
            presenter.login(this, false, token)
        } else {
            presenter.showLoginIfNeeded()
        }
    }

    override fun onProfileClick() {
        startActivity(PointActivity.createIntent(this))
    }

    override fun onSessionReset() {
        startActivity(EmulatorActivity.createIntent(this))
        finish()
    }

    override fun restartApp() {
        startActivity(Intent(this, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    override fun showVersionUpdate() {
        startActivity(UpgradeRequiredActivity.createIntent(this))
    }

    /**
     * Without the properties the main screen cannot start; the no-network screen retries it.
     */
    override fun showPropertiesResult(result: Boolean) {
        if (!result) {
            startActivity(NoNetworkActivity.createIntent(this))
        }
    }

    override fun showChatRoom(chatRoom: ChatRoom?) {
        if (chatRoom != null) {
            startActivity(ChatActivity.createIntent(this, chatRoom))
        }
    }

    override fun onChatRoomClick(chatRoom: ChatRoom) {
        showChatRoom(chatRoom)
    }

    override fun onFriendSelected(friend: Friend?) {
        if (friend != null) {
            showChatRoom(ChatRoomCache.getOrCreateRoom(friend))
        }
    }

    companion object {
        const val userIdKey = "user_id"

        /**
         * Opens the main screen from a notification about the user with this id.
         */
        fun createIntent(userId: String): Intent {
            return Intent(BaseApplication.getInstance()!!, MainActivity::class.java)
                    .putExtra(userIdKey, userId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }
}
