/*
 * Each createIntent overload stores a mode and, for a friend or a chat room, the object to rename.
 * onCreate reads the mode back, fills the name field from the matching source and keeps a length
 * counter beside it. The done button trims the text and hands it to save, which branches on the
 * same mode. The friend and chat room paths write to their local cache and finish at once. The Me
 * path finishes only when the server answers with the updated user.
 */
package com.solravan.talkchat.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.BaseActivity
import com.solravan.common.click.onThrottledClick
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Friend
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.ActivityModifyNameBinding
import rx.android.schedulers.AndroidSchedulers

/**
 * Renames a friend or a chat room locally, or the user's own nickname on the server. Ends with
 * RESULT_OK once the new name is kept.
 */
class ModifyNameActivity : BaseActivity() {

    /**
     * The mode decides which intent extra is read and where the new name is written; Me has no
     * extra and reads the stored current user instead.
     */
    enum class ModificationMode {
        Me,
        Friend,
        ChatRoom
    }

    private lateinit var binding: ActivityModifyNameBinding
    private lateinit var mode: ModificationMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_modify_name)
        // Every createIntent overload puts this extra, so an intent built through them always
        // carries a mode.
        mode = intent.getSerializableExtra(modeKey) as ModificationMode

        val name = when (mode) {
            // With no stored user this yields null, and the field then starts empty through the
            // fallback where the text is set.
            ModificationMode.Me -> AppPreferences.currentUser?.nickName
            // Friend and ChatRoom modes expect the matching parcelable, which the two-argument
            // createIntent overloads add along with the mode.
            ModificationMode.Friend -> intent.getParcelableExtra<Friend>(friendKey).name
            ModificationMode.ChatRoom -> intent.getParcelableExtra<ChatRoom>(chatRoomKey).name
        }
        // The filter caps typed or pasted input at maxLength, so the counter never shows more than
        // 20/20.
        binding.nameEdit.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        binding.nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Runs after every edit, for example "Anna" shows "4/20".
            override fun afterTextChanged(s: Editable) {
                binding.nameCount.text = "${s.length}/$maxLength"
            }
        })
        // The watcher is added before this setText, so the prefilled name already updates the
        // counter; in the other order the counter stays blank until the first edit.
        binding.nameEdit.setText(name ?: "")
        // Trimming saves " Bob " as "Bob" and turns a name of only spaces into an empty one, which
        // save rejects.
        binding.doneButton.onThrottledClick { save(binding.nameEdit.text.toString().trim()) }
    }

    private fun save(name: String) {
        if (name.isEmpty()) {
            ToastHelper.showToastRes(R.string.modify_name_hint)
            return
        }
        when (mode) {
            // The response is observed on the main thread, so the stored user changes and the
            // screen finishes on the UI thread; until onResult runs the screen stays open.
            ModificationMode.Me -> ApiFactory.getService().modifyNickName(name)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiSubscriber<User>(this) {
                        // The user returned by the server replaces the stored one, so the kept
                        // nickname is the server's version.
                        override fun onResult(user: User) {
                            AppPreferences.currentUser = user
                            finishWithResult()
                        }
                    })
            ModificationMode.Friend -> {
                val friend = intent.getParcelableExtra<Friend>(friendKey)
                friend.name = name
                FriendCache.updateFriend(friend)
                finishWithResult()
            }
            ModificationMode.ChatRoom -> {
                val room = intent.getParcelableExtra<ChatRoom>(chatRoomKey)
                room.name = name
                ChatRoomCache.updateRoom(room)
                finishWithResult()
            }
        }
    }

    /**
     * This is the only place RESULT_OK is set; leaving by back keeps the platform default of
     * RESULT_CANCELED.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val modeKey = "mode"
        private const val friendKey = "friend"
        private const val chatRoomKey = "chat_room"
        /**
         * Shared by the input filter and the counter text, so changing it changes both.
         */
        private const val maxLength = 20

        fun createIntent(context: Context?, mode: ModificationMode): Intent {
            return Intent(context, ModifyNameActivity::class.java).putExtra(modeKey, mode)
        }

        fun createIntent(context: Context?, friend: Friend): Intent {
            return createIntent(context, ModificationMode.Friend).putExtra(friendKey, friend)
        }

        fun createIntent(context: Context?, chatRoom: ChatRoom): Intent {
            return createIntent(context, ModificationMode.ChatRoom).putExtra(chatRoomKey, chatRoom)
        }
    }
}
