/*
 * Shows the user's friends from FriendCache in a list, with a bottom-sheet menu per friend to
 * block, delete or rename them. When the view is created, the list is filled from the cache. It is
 * refreshed again on the first resume and on each insert, update or remove event from RxBus, then
 * reconciled with the server's friend list. Selecting a friend is passed to the host activity
 * through FriendListener, unless the user has reached their chat room limit. Each new confirmation
 * dialog first dismisses the one held in the dialog field.
 */
package com.solravan.talkchat.base

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.crashlytics.android.Crashlytics
import com.solravan.common.adapter.FriendListAdapter2
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.binding.FriendMenuBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.event.EventWrapper
import com.solravan.common.event.RxBus
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.model.Friend
import com.solravan.common.model.FriendRequest
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.FriendListFragmentBinding
import com.solravan.talkchat.activity.FindNewFriendActivity
import com.solravan.talkchat.activity.ModifyNameActivity
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import retrofit2.adapter.rxjava.HttpException

/**
 * Receives both adapter callbacks: onFriendClick builds the action menu and onFriendSelected
 * forwards the friend to the host.
 */
class FriendListFragment : BaseFragment<FriendListFragmentBinding>(), FriendListAdapter2.OnFriendClickListener {

    private var adapter: FriendListAdapter2? = null

    /**
     * Set in onActivityCreated and null before that, so onFriendSelected checks it before use.
     */
    private var listener: FriendListener? = null

    private var bottomSheet: BottomSheetDialog? = null

    /**
     * Keeps the latest confirmation dialog so dismissDialog can close it before another takes its
     * place.
     */
    private var dialog: Dialog? = null

    override fun getLayoutId() = R.layout.friend_list_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = FriendListAdapter2(this, activity)
        binding!!.list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding!!.list.adapter = adapter

        // Fills the list from the cache once its load callback runs; loadFriendList at the end
        // refreshes it again from the server.
        FriendCache.load {
            updateFriendList()
        }

        // Redraws on the first RESUME only; take(1) ends the subscription, so later resumes do not
        // redraw.
        lifecycle()
                .filter(ResumeEventFilter)
                .take(1)
                .compose(bindToLifecycle())
                .subscribe({ updateFriendList() }, BackPressureErrorLogger)

        // The bus subscription lasts until onDestroyView, so a new view makes the only one. Events
        // are delivered on the main thread so the adapter and views are touched there.
        RxBus.toObservable(EventWrapper::class.java)
                .filter(NonNullEventFilter)
                .compose(bindUntilEvent<EventWrapper>(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleFriendEvent(it)
                }, FriendEventErrorLogger)

        binding!!.findNewFriend.onThrottledClick {
            // The scene transition shares the findNewFriend button under the named transition with
            // the started activity.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!,
                    binding!!.findNewFriend,
                    getString(R.string.transition_find_friend))
            val intent = Intent(activity!!, FindNewFriendActivity::class.java)
            ActivityCompat.startActivity(activity!!, intent, options.toBundle())
        }

        // Runs last, after the adapter exists, because its result calls updateFriendList, which
        // uses the adapter.
        loadFriendList()
    }

    private fun handleFriendEvent(event: EventWrapper) {
        // Only Insert, Update and Remove redraw the list; every other event kind is ignored.
        when (event.event) {
            EventWrapper.EventChangeKind.Insert,
            EventWrapper.EventChangeKind.Update,
            EventWrapper.EventChangeKind.Remove -> updateFriendList()
            else -> {
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host activity must implement FriendListener, or this cast throws.
        listener = activity as FriendListener
    }

    override fun onDestroyView() {
        // Dismissing here keeps the sheet from outliving the view, and dismissal fires
        // BindingReleaseListener, which unbinds the menu binding.
        if (bottomSheet != null && bottomSheet!!.isShowing) {
            bottomSheet!!.dismiss()
        }
        super.onDestroyView()
    }

    override fun onFriendClick(friend: Friend) {
        bottomSheet = BottomSheetDialog(activity!!)
        val dialogBinding = DataBindingUtil.inflate<FriendMenuBinding>(LayoutInflater.from(activity),
                R.layout.friend_list_dialog, null, false)

        val blockButton = dialogBinding.block
        // A signed-out friend shows only delete; an active friend shows block and rename but not
        // delete.
        blockButton.visibility = if (friend.isSignOut) View.GONE else View.VISIBLE
        val removeButton = dialogBinding.delete
        removeButton.visibility = if (friend.isSignOut) View.VISIBLE else View.GONE
        val editButton = dialogBinding.modifyName
        editButton.visibility = if (friend.isSignOut) View.GONE else View.VISIBLE

        blockButton.onThrottledClick {
            showBlockDialog(friend)
            bottomSheet!!.dismiss()
        }
        removeButton.onThrottledClick {
            showDeleteDialog(friend)
            bottomSheet!!.dismiss()
        }

        editButton.onThrottledClick {
            openModifyName(friend)
            bottomSheet!!.dismiss()
        }

        val dialogTitle = dialogBinding.friendName
        // A signed-out friend shows a generic withdrawn-user label instead of a name.
        dialogTitle.text = if (friend.isSignOut) getString(R.string.withdrawal_user) else friend.name
        bottomSheet!!.setContentView(dialogBinding.root)

        // Unbinds the inflated menu binding whenever the sheet closes, whether by an action or by
        // the user.
        bottomSheet!!.setOnDismissListener(BindingReleaseListener(dialogBinding))

        bottomSheet!!.show()
    }

    override fun onFriendSelected(friend: Friend) {
        // A reached limit stops the selection; checkChatRoomLimit has already shown its own
        // dialog.
        if (checkChatRoomLimit()) {
            return
        }
        if (listener != null) {
            listener!!.onFriendSelected(friend)
        }
    }

    /**
     * Returns true and shows a limit dialog when the cached room count is at or above the user's
     * maximum, e.g. 10 rooms with a max of 10 blocks selection and 9 does not; with no current
     * user it returns false.
     */
    private fun checkChatRoomLimit(): Boolean {
        val user = AppPreferences.currentUser
        if (user != null) {
            if (ChatRoomCache.chatRooms.size >= user.chatListMaxCount) {
                dismissDialog()
                dialog = BaseDialog.Builder(activity!!)
                    .setMessageRes(R.string.exceed_max_chat_room_count_msg)
                    .setSubMessage(String.format(getString(R.string.max_chat_room_count), user.chatListMaxCount))
                    .setPositiveButton(R.string.confirm, null)
                    .show()
                return true
            }
        }

        return false
    }

    private fun loadFriendList() {
        ApiFactory.getService().getFriendList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<List<FriendRequest>>(activity!!) {
                override fun onResult(friendRequestList: List<FriendRequest>) {
                    // Sync the cache: add unknown friends, refresh changed profile images, drop friends the server no longer lists
                    val addFriendList = ArrayList<Friend>()
                    val updateFriendList = ArrayList<Friend>()
                    val friendIdList = ArrayList<String>()
                    for (friendRequest in friendRequestList) {
                        // Cache keys are strings, so the numeric server id is converted before
                        // each lookup.
                        val friend = FriendCache.getFriend(friendRequest.friendUserId.toString())
                        if (friend == null) {
                            val chatRoom = ChatRoomCache.getRoomByFriendId(friendRequest.friendUserId.toString())
                            val tempFriend: Friend
                            // For an unknown friend, an existing chat room supplies the name and
                            // color so the friend matches its room; otherwise the server nickname
                            // and the next room color are used, and isSignOut is copied only in
                            // that branch.
                            if (chatRoom != null) {
                                tempFriend = Friend.create(chatRoom.friendId, chatRoom.name!!, true,
                                    chatRoom.color)
                            } else {
                                tempFriend = Friend.create(friendRequest.friendUserId.toString(),
                                        friendRequest.nickName!!, true,
                                        ChatRoomCache.nextRoomColor)
                                tempFriend.isSignOut = friendRequest.isSignOut
                            }
                            tempFriend.profileUrl = friendRequest.profileUrl
                            addFriendList.add(tempFriend)
                        } else {
                            // Only a non-empty server URL that differs from the cached one is
                            // applied: a cached "" with a server URL updates, while a cached URL
                            // with an empty server URL is kept.
                            if (TextUtils.isEmpty(friend.profileUrl) && !TextUtils.isEmpty(friendRequest.profileUrl) ||
                                    !TextUtils.isEmpty(friend.profileUrl) && !TextUtils.isEmpty(friendRequest.profileUrl) &&
                                    friend.profileUrl != friendRequest.profileUrl) {
                                friend.profileUrl = friendRequest.profileUrl
                                updateFriendList.add(friend)
                            }
                        }
                        // Every id the server returned, new or known, is recorded so the removal
                        // pass below keeps it.
                        friendIdList.add(friendRequest.friendUserId.toString())
                    }
                    FriendCache.addFriends(addFriendList)
                    FriendCache.updateFriends(updateFriendList)

                    val removeFriendIdList = ArrayList<String>()
                    // Cached friends missing from the response are removed, so an empty server
                    // list removes every cached friend.
                    for (cachedFriend in FriendCache.addedFriendList()) {
                        if (cachedFriend != null && !friendIdList.contains(cachedFriend.id)) {
                            removeFriendIdList.add(cachedFriend.id)
                        }
                    }
                    FriendCache.removeFriends(removeFriendIdList)
                    // Redraws once, after the add, update and remove steps have changed the cache.
                    updateFriendList()
                }

                override fun onClientError(e: HttpException): Boolean {
                    return super.onClientError(e)
                }

                override fun onServerError(e: HttpException): Boolean {
                    return super.onServerError(e)
                }

                override fun handleError(e: Throwable) {
                    super.handleError(e)
                }
            })
    }

    private fun showBlockDialog(friend: Friend) {
        dismissDialog()
        // Confirming calls blockFriend; cancel only closes the dialog.
        dialog = BaseDialog.Builder(activity!!)
                .setIconRes(R.drawable.ic_block_white)
                .setTitleRes(R.string.block)
                .setMessageRes(R.string.block_msg)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    blockFriend(friend)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Sends the server delete; FriendDeleteSubscriber then marks the friend blocked in the cache.
     */
    private fun blockFriend(friend: Friend) {
        ApiFactory.getService().deleteFriend(friend.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FriendDeleteSubscriber(friend))
    }

    /**
     * Deletion is local: confirming removes the friend from FriendCache with no API call.
     */
    private fun showDeleteDialog(friend: Friend) {
        dismissDialog()
        dialog = BaseDialog.Builder(activity!!)
                .setIconRes(R.drawable.ic_close_white)
                .setTitleRes(R.string.delete)
                .setMessageRes(R.string.delete_friend_msg)
                .setPositiveButton(R.string.confirm) { dialog, which -> FriendCache.deleteFriend(friend.id) }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Shows either the list or the empty placeholder; an empty cache hides the list and shows
     * noFriendWrapper.
     */
    private fun updateFriendList() {
        val friendList = FriendCache.addedFriendList()
        adapter!!.setFriends(friendList)
        if (friendList.size == 0) {
            binding!!.list.visibility = View.GONE
            binding!!.noFriendWrapper.visibility = View.VISIBLE
        } else {
            binding!!.list.visibility = View.VISIBLE
            binding!!.noFriendWrapper.visibility = View.GONE
        }
    }

    /**
     * A null friend is ignored and no activity starts.
     */
    private fun openModifyName(friend: Friend?) {
        if (friend == null) {
            return
        }
        startActivity(ModifyNameActivity.createIntent(activity, friend))
    }

    private fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    // Once the server has removed the friend, mark it as blocked locally
    private class FriendDeleteSubscriber(private val friend: Friend) : ApiSubscriber<Void>() {
        override fun handleError(e: Throwable) {
        }

        override fun onResult(result: Void) {
        }

        /**
         * Runs only when the stream completes; an error goes to handleError instead, and the
         * friend is then not marked blocked.
         */
        override fun onCompleted() {
            FriendCache.setFriendBlocked(friend, true)
        }
    }

    /**
     * Contract the host activity must implement to receive selected friends; the friend parameter
     * is nullable.
     */
    interface FriendListener {
        fun onFriendSelected(friend: Friend?)
    }

    private class BindingReleaseListener(private val binding: FriendMenuBinding) : DialogInterface.OnDismissListener {
        /**
         * Releases the menu binding's views when the bottom sheet is dismissed.
         */
        override fun onDismiss(dialogInterface: DialogInterface) {
            binding.unbind()
        }
    }

    /**
     * Lets only RESUME lifecycle events through, for the one-time refresh in onViewCreated.
     */
    private object ResumeEventFilter : Func1<FragmentEvent, Boolean?> {
        override fun call(event: FragmentEvent): Boolean {
            return event == FragmentEvent.RESUME
        }
    }

    /**
     * Reports errors from the resume refresh stream to Crashlytics, wrapped in
     * FindBackPressureException.
     */
    private object BackPressureErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            Crashlytics.logException(FindBackPressureException(throwable))
        }
    }

    /**
     * Drops null bus events so handleFriendEvent always receives an event.
     */
    private object NonNullEventFilter : Func1<EventWrapper?, Boolean?> {
        override fun call(event: EventWrapper?): Boolean {
            return event != null
        }
    }

    /**
     * Reports errors from the RxBus friend-event stream to Crashlytics, wrapped in
     * FindBackPressureException.
     */
    private object FriendEventErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            Crashlytics.logException(FindBackPressureException(throwable))
        }
    }
}
