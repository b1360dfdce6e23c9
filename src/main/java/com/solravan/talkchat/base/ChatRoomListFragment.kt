/*
 * Shows the user's chat rooms from ChatRoomCache in a list and puts limit, block and bot checks in
 * front of starting a new chat. refreshChatRooms redraws the list when the cache finishes loading,
 * on the first resume, on each insert, remove or update event from RxBus, and when the loading
 * screen returns RESULT_OK. The find button runs the room-limit, block-count and report-alert
 * checks in that order, then asks the bot-check presenter for a random code. A correct code is
 * reported through the presenter and opens the loading screen for a result, while room taps go to
 * the host activity through ChatRoomListener.
 */
package com.solravan.talkchat.base

import android.content.Context
import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.solravan.common.adapter.ChatRoomListAdapter
import com.solravan.common.binding.ChatRoomNameBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.data.cache.ChatRoomCache
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.event.ItemChange
import com.solravan.common.event.RxBus
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.MarketOpener
import com.solravan.common.helper.ToastHelper
import com.solravan.common.helper.ViewHelper
import com.solravan.common.model.BotCheck
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Disconnect
import com.solravan.common.model.Gender
import com.solravan.common.model.Properties
import com.solravan.common.ui.botcheck.BotCheckContract
import com.solravan.common.ui.botcheck.BotCheckPresenterImpl
import com.solravan.talkchat.R
import com.solravan.talkchat.RCApplication
import com.solravan.talkchat.databinding.ChatRoomFragmentBinding
import com.solravan.talkchat.activity.LoadingActivity
import com.solravan.talkchat.activity.ModifyNameActivity
import com.trello.rxlifecycle.android.FragmentEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import java.util.Random

/**
 * Besides handling adapter clicks, it implements the BotCheckView callbacks (showRandomCode,
 * hideRandomCode, progress, disconnect state) for the presenter attached in onViewCreated.
 */
class ChatRoomListFragment : BaseFragment<ChatRoomFragmentBinding>(), ChatRoomListAdapter.ChatRoomListener, BotCheckContract.BotCheckView {

    private var chatRoomAdapter: ChatRoomListAdapter? = null
    private var listener: ChatRoomListener? = null
    /**
     * Created in onViewCreated and detached in onDestroyView; the !! uses elsewhere assume calls
     * happen between those two points.
     */
    private var presenter: BotCheckPresenterImpl<BotCheckContract.BotCheckView>? = null
    private var bottomSheet: BottomSheetDialog? = null

    /**
     * Holds whichever of the room-limit dialog or the leave dialog was shown last;
     * dismissConfirmDialog closes it before the reference is replaced.
     */
    private var confirmDialog: Dialog? = null
    /**
     * Kept so showRandomCode can skip while a code dialog is already showing and onDestroyView can
     * dismiss it.
     */
    private var codeDialog: Dialog? = null
    private val chatRooms = ArrayList<ChatRoom>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //initialize presenter
        presenter = BotCheckPresenterImpl()
        presenter!!.attachView(this)
        
        val context = activity

        //create chat room adapter
        chatRoomAdapter = ChatRoomListAdapter(this, context!!)

        //set recycler view adapter and layout manager
        binding!!.list.layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false)

        // The adapter must be in place before ChatRoomCache.load and the resume subscription call
        // refreshChatRooms, which writes to it. The resume stream takes only the first RESUME
        // event, so later changes arrive through the RxBus events.
        binding!!.list.adapter = chatRoomAdapter

        //load chat rooms
        ChatRoomCache.load(Runnable { this.refreshChatRooms() })

        //handle resume event to refresh chat rooms
        lifecycle()
                .filter(ResumeStateFilter)
                .take(1)
                .compose(bindToLifecycle())
                .subscribe(Action1 { it ->
                    refreshChatRooms()
                }, BackPressureErrorLogger)

        //set find new chat button click listener
        val findNewButton: TextView = binding!!.findNewBottom
        // The checks run in order and the first that fires ends the click, so a user at the room
        // limit never reaches the block checks.
        findNewButton.onThrottledClick {
            if (isChatRoomLimitReached) {
                return@onThrottledClick
            }

            val currentUser = AppPreferences.currentUser
            // The intercept threshold is checked before the alert threshold. With reportAlertCount
            // 3 and reportInterceptCount 5, a blockCount of 4 gets the one-time alert and then a
            // code, and a blockCount of 5 gets only the block dialog.
            if (currentUser != null && currentUser.blockCount >= Properties.instance.reportInterceptCount) {
                showBlockDialog()
                return@onThrottledClick
            }

            // The alert appears only once, because showReportAlert sets the flag that this
            // condition tests.
            if (currentUser != null && currentUser.blockCount >= Properties.instance.reportAlertCount && !AppPreferences.showReportAlert) {
                showReportAlert()
                return@onThrottledClick
            }

            requestRandomCode()
        }

        //handle item change event to refresh chat rooms
        RxBus.toObservable(ItemChange::class.java)
                .filter(NonNullEventFilter)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    // Delivered on the main thread because the refresh touches views; the
                    // subscription ends at DESTROY_VIEW, so a cleared binding is not touched.
                    // Errors go to BackPressureErrorReporter.
                    handleRoomEvent(it)
                }, BackPressureErrorReporter)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        // The host activity must implement ChatRoomListener, or this cast throws
        // ClassCastException.
        this.listener = activity as ChatRoomListener
    }

    override fun onDestroyView() {
        // Dialogs are dismissed before super.onDestroyView so none outlives the view they were
        // built for.
        presenter!!.onStop()
        presenter!!.detachView()
        this.dismissConfirmDialog()
        if (this.bottomSheet != null) {
            this.bottomSheet!!.dismiss()
        }
        if (this.codeDialog != null) {
            this.codeDialog!!.dismiss()
        }
        super.onDestroyView()
    }

    private fun handleRoomEvent(event: ItemChange) {
        // Any other change kind leaves the list as it is.
        when (event.event) {
            ItemChange.ItemChangeKind.Insert,
            ItemChange.ItemChangeKind.Remove,
            ItemChange.ItemChangeKind.Update -> refreshChatRooms()
            else -> {
            }
        }
    }

    override fun onChatRoomClick(chatRoom: ChatRoom) {
        // listener stays null until onActivityCreated, so an earlier click is dropped.
        if (listener != null) {
            listener!!.onChatRoomClick(chatRoom)
        }
    }

    override fun onChatRoomLongClick(chatRoom: ChatRoom) {
        // A new sheet is built on each long click; the field keeps only the latest so
        // onDestroyView can dismiss it.
        this.bottomSheet = BottomSheetDialog(activity!!)
        val chatBottomBinding = DataBindingUtil.inflate<ChatRoomNameBinding>(LayoutInflater.from(activity), R.layout.chat_room_list_dialog, null, false)
        chatBottomBinding.leaveButton.onThrottledClick {
            leaveChatRoom(chatRoom)
            bottomSheet!!.dismiss()
        }

        //set modify name button click listener
        chatBottomBinding.modifyName.onThrottledClick {
            modifyRoomName(chatRoom)
            bottomSheet!!.dismiss()

        }

        //set chat room name text
        chatBottomBinding.chatRoomName.text = chatRoom.name

        //show bottom sheet dialog view
        bottomSheet!!.setContentView(chatBottomBinding.root)
        // Unbinds the sheet's data binding once it closes, whether through a button or by being
        // cancelled.
        bottomSheet!!.setOnDismissListener(BottomSheetDismissListener(chatBottomBinding))
        bottomSheet!!.show()
    }

    /**
     * This getter has a side effect: when it returns true it has already shown the limit dialog.
     */
    private val isChatRoomLimitReached: Boolean
        get() {
            val currentUser = AppPreferences.currentUser
            // With chatListMaxCount 5 and five cached rooms, 5 >= 5 blocks a new chat; without a
            // current user there is no limit.
            if (currentUser != null && ChatRoomCache.chatRooms.size >= currentUser.chatListMaxCount) {
                dismissConfirmDialog()
                val context = activity
                val builder = BaseDialog.Builder(context!!)
                .setIconRes(R.drawable.ic_error_outline_white)
                .setMessageRes(R.string.exceed_max_chat_room_count_msg)

                // The limit number is inserted into the max_chat_room_count format string as the
                // sub-message.
                val s = String.format(getString(R.string.max_chat_room_count), currentUser.chatListMaxCount)

                confirmDialog = builder
                .setSubMessage(s)
                .setPositiveButton(R.string.confirm, null)
                .show()
                return true
            }


            return false
        }

    private fun refreshChatRooms() {
        //get chat rooms from cache
        val cachedChatRooms = ChatRoomCache.chatRooms

        //set latest chat rooms to adapter
        chatRoomAdapter!!.setChatRooms(cachedChatRooms.toList())

        //show message if there is no chat rooms or hide otherwise.
        if (cachedChatRooms.size == 0) {
            // With an empty cache the list is hidden and the empty-state wrapper is shown instead.
            binding!!.noChatWrapper.visibility = View.VISIBLE
            binding!!.list.visibility = View.GONE
        } else {
            binding!!.noChatWrapper.visibility = View.GONE
            binding!!.list.visibility = View.VISIBLE
        }
    }

    /**
     * Nothing is removed until the user confirms in the dialog.
     */
    private fun leaveChatRoom(chatRoom: ChatRoom) {
        dismissConfirmDialog()

        val context = (activity as Context)
        this.confirmDialog = BaseDialog.Builder(context).setTitleRes(R.string.leave_chat).setMessageRes(R.string.leave_chat_room_msg).setPositiveButton(R.string.confirm
        ) { dialog, _ ->

            // If friend not exist, try force disconnect
            val friend = FriendCache.getFriend(chatRoom.friendId)
            val deviceId = DeviceInfo.getDeviceId(RCApplication.instance)
            // A disconnect is sent only when the friend is absent from FriendCache, the presenter
            // still exists, friendId is non-empty and the room is still chatting; the room is
            // deleted from the cache in every case.
            if (friend == null && presenter != null) {
                if (!TextUtils.isEmpty(chatRoom.friendId) && chatRoom.isChatting) {
                    presenter!!.disconnect(Disconnect(
                        java.lang.Long.parseLong(chatRoom.friendId),
                        deviceId,
                        MarketOpener.version
                    ))
                }
            }

            //remove chat room from cache
            ChatRoomCache.deleteRoom(chatRoom)
        }.setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * A null or already hidden dialog is left untouched.
     */
    private fun dismissConfirmDialog() {
        if (this.confirmDialog != null) {
            if (this.confirmDialog!!.isShowing) {
                this.confirmDialog!!.dismiss()
            }
        }
    }

    private fun modifyRoomName(room: ChatRoom) {
        val activity = this.activity
        // The room is passed to the rename screen; the list updates later through the cache's
        // ItemChange events.
        val intent = ModifyNameActivity.createIntent(activity, room)
        startActivity(intent)
    }

    private fun showBlockDialog() {
        val activity = this.activity
        BaseDialog.Builder(activity!!).setTitleRes(R.string.block)
                .setMessageRes(R.string.chat_block_msg)
                .setPositiveButton(R.string.confirm, null).show()
    }

    private fun showReportAlert() {
        // The flag is saved before the dialog appears, so the alert counts as seen even if the
        // user never confirms.
        AppPreferences.showReportAlert = true
        val activity = this.activity
        BaseDialog.Builder(activity!!).setTitleRes(R.string.caution)
                .setMessageRes(R.string.report_alert_msg)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    requestRandomCode()
                }.show()
    }

    override fun showRandomCode() {
        // Returns early while a code dialog is open, so repeated calls do not stack dialogs.
        if (this.codeDialog != null) {
            if (this.codeDialog!!.isShowing) {
                return
            }
        }

        if (activity != null) {
            val dialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.random_code_dialog, null)

            // nextInt(8999) yields 0 to 8998, so the code runs from 1000 to 9998 and always has
            // four digits.
            val randomCode: Int = Random().nextInt(8999) + 1000
            val codeInput = dialogView.findViewById<TextView>(R.id.code_input)
            val randomCodeView = dialogView.findViewById<TextView>(R.id.random_code)
            randomCodeView.text = randomCode.toString()

            ViewHelper.animate(randomCodeView)

            val activity = this.activity
            this.codeDialog = BaseDialog.Builder(activity!!).setIconRes(R.drawable.ic_check_white).setCustomView(dialogView).setDismissOnButtonClick(false).setPositiveButton(R.string.confirm
            ) { dialogInterface, _ ->
                try {
                    // Non-numeric input shows a toast and keeps the dialog open, because button
                    // clicks do not dismiss it.
                    Integer.parseInt(codeInput.text.toString().trim())
                } catch (e: Exception) {
                    ToastHelper.showToastRes(R.string.code_not_number)
                    return@setPositiveButton
                }

                // Input such as "999" fails the length check before any comparison with the code.
                if (codeInput.text.toString().trim().length < 4) {
                    ToastHelper.showToastRes(R.string.code_length_wrong)
                } else if (Integer.parseInt(codeInput.text.toString().trim()) == randomCode) {
                    //check bot passed
                    AppPreferences.chatCount = AppPreferences.chatCount + 1
                    // The chat count is raised before the passing result is sent.
                    sendBotCheck(true)

                    // dismiss dialog
                    dialogInterface.dismiss()
                    // Opens the loading screen, whose RESULT_OK triggers a refresh in
                    // onActivityResult.
                    hideRandomCode()
                } else {
                    // A wrong code is still reported to the presenter as a failure, and the dialog
                    // stays open for another try.
                    sendBotCheck(false)
                    ToastHelper.showToastRes(R.string.code_wrong)
                }
            }.show()
        }
    }

    protected fun sendBotCheck(result: Boolean) {
        if (presenter != null) {
            val currentUser = AppPreferences.currentUser
            // Falls back to Gender.Anyone when there is no current user.
            var genderParam: Gender? = currentUser?.gender ?: Gender.Anyone
            presenter!!.sendBotCheck(this, BotCheck(genderParam?.value, result))
        }

    }

    private fun requestRandomCode() {
        presenter!!.requestRandomCode()
    }

    override fun hideRandomCode() {
        val intent = LoadingActivity.createIntent(activity!!)
        // The request code must match the one checked in onActivityResult.
        startActivityForResult(intent, loadingRequestCode)
    }

    /**
     * The matching screen ends with RESULT_OK once a partner's room exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == loadingRequestCode && resultCode == Activity.RESULT_OK) {
            refreshChatRooms()
        }
    }

    override fun hideProgress() {
        // Maps the presenter's progress callbacks onto the base fragment's loading indicator.
        super.hideLoading()
    }

    override fun showProgress() {
        super.showLoading()
    }

    override fun setDisconnected(isDisconnected: Boolean) {

    }

    override fun getLayoutId(): Int {
        return R.layout.chat_room_fragment
    }

    private class BottomSheetDismissListener(private val dialogBinding: ChatRoomNameBinding) : DialogInterface.OnDismissListener {

        override fun onDismiss(di: DialogInterface) {
            this.dialogBinding.unbind()
        }
    }

    /**
     * Lets only RESUME events through the lifecycle stream.
     */
    private object ResumeStateFilter : Func1<FragmentEvent, Boolean> {
        override fun call(event: FragmentEvent): Boolean? {
            return isResumeEvent(event)
        }

        fun isResumeEvent(event: FragmentEvent): Boolean {
            return event === FragmentEvent.RESUME
        }
    }

    /**
     * Wraps stream errors in FindBackPressureException before logging them to Crashlytics, so the
     * subscription has an error handler.
     */
    private object BackPressureErrorLogger : Action1<Throwable> {
        override fun call(t: Throwable) {
            logThrowable(t)
        }

        fun logThrowable(e: Throwable) {
            Crashlytics.logException(FindBackPressureException(e))
        }

    }

    /**
     * Drops null events before they reach handleRoomEvent.
     */
    private object NonNullEventFilter : Func1<ItemChange?, Boolean> {
        override fun call(event: ItemChange?): Boolean? {
            return hasEvent(event)
        }

        fun hasEvent(event: ItemChange?): Boolean {
            return event != null
        }
    }

    /**
     * Same wrapping as BackPressureErrorLogger, used for the RxBus subscription.
     */
    private object BackPressureErrorReporter : Action1<Throwable> {
        override fun call(t: Throwable) {
            logThrowable(t)
        }

        fun logThrowable(e: Throwable) {
            Crashlytics.logException(FindBackPressureException(e))
        }
    }

    /**
     * Implemented by the host activity, which receives taps on rooms in the list.
     */
    interface ChatRoomListener {
        fun onChatRoomClick(chatRoom: ChatRoom)
    }

    companion object {
        /**
         * Identifies the loading screen's result in onActivityResult.
         */
        private const val loadingRequestCode = 1002
    }
}
