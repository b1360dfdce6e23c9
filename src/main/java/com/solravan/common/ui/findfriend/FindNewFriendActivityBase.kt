/*
 * Drives a user search screen: typed keywords go to a presenter, and the presenter pushes results,
 * loading state and errors back through the view callbacks below. A scroll listener asks for
 * further pages, using the adapter's last access time as the cursor. The canLoadMore flag keeps
 * more than one page request from starting at once. A numeric code dialog gates every
 * Properties.randomCodeCount-th search and every page after matchesPerCode matches, and
 * AppPreferences.searchCount keeps the search count across launches. Clicking a result opens a
 * message dialog, but only when the current user has enough points to pay for it.
 */
package com.solravan.common.ui.findfriend

import android.annotation.SuppressLint
import android.app.Dialog
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.SharedElementCallback
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.solravan.common.R
import com.solravan.common.adapter.FindFriendAdapter
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.FindFriendBaseBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.helper.KeyboardHelper
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.model.Properties
import com.solravan.common.model.User
import com.solravan.common.prefs.AppPreferences
import java.util.Random

abstract class FindNewFriendActivityBase: BaseActivity(), FindFriendAdapter.OnUserClickListener, FindFriendContract.View {

    companion object {

        /**
         * Lives in the companion, so all instances share it; it is compared with
         * adapter.matchCount to decide when paging needs the code dialog.
         */
        private var matchesPerCode = 10
    }

    private lateinit var binding: FindFriendBaseBinding
    /**
     * Created and attached in onCreate and detached in onDestroy; the non-null assertions
     * elsewhere depend on onCreate having run first.
     */
    private var presenter: FindFriendContract.Presenter<FindFriendContract.View>? = null
    private lateinit var adapter: FindFriendAdapter
    /**
     * The dialog fields are kept so that each one can be shown only once at a time and closed in
     * onDestroy.
     */
    private var messageDialog: Dialog? = null
    private var loadingDialog: Dialog? = null
    private var randomCodeDialog: Dialog? = null
    private var blockDialog: Dialog? = null
    /**
     * Set in onBackPressed so that the return shared-element transition does not show the panel
     * again or reopen the keyboard.
     */
    private var backPressed: Boolean = false
    /**
     * False while a search request is in flight; showSearchResults and hideLoading set it back to
     * true, so the scroll listener cannot start a second page request.
     */
    private var canLoadMore: Boolean = true
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * These three values are rewritten on each downward scroll and are read only inside the scroll
     * listener.
     */
    private var firstVisible: Int = 0
    private var visibleCount: Int = 0
    private var totalCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_find_new_friend, null, false)
        setContentView(binding.root)
        presenter = SearchPresenter()
        presenter!!.attachView(this)

        setEnterSharedElementCallback(object : SharedElementCallback() {

            override fun onSharedElementStart(sharedElementNames: List<String?>?, sharedElements: List<View?>?, sharedElementSnapshots: List<View?>?) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots)
            }

            override fun onSharedElementEnd(sharedElementNames: List<String?>?, sharedElements: List<View?>?, sharedElementSnapshots: List<View?>?) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots)

                // The enter transition ends here, so the panel and keyboard appear only after the
                // shared element has settled.
                if (!backPressed) {
                    binding.findNewFriend.visibility = VISIBLE
                    binding.findFriend.requestFocus()
                    KeyboardHelper.showKeyboard(binding.findFriend)
                }
            }
        })

        adapter = FindFriendAdapter(this, this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.list.layoutManager = layoutManager
        binding.list.adapter = adapter
        binding.list.addOnScrollListener(object: RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                if (dy > 0) {
                    // Recycle View is scrolling down...
                    visibleCount = layoutManager.childCount
                    totalCount = layoutManager.itemCount
                    firstVisible = layoutManager.findFirstVisibleItemPosition()

                    if (canLoadMore) {
                        if (adapter.enabled) {
                            // Loads the next page once the last visible position reaches the end;
                            // for example, first 12, 8 visible and 20 total gives 20 >= 20.
                            if ((firstVisible + visibleCount) >= totalCount) {

                                // After matchesPerCode matches, the next page waits for the code dialog,
                                // and matchCount is reset before fetching.
                                if (adapter.matchCount >= matchesPerCode) {

                                    // The reset runs only after the code is verified, so while the
                                    // dialog is open further scrolling keeps calling it, and those
                                    // calls return early because a dialog is already showing.
                                    showRandomCodeDialog {
                                        adapter.matchCount = 0
                                        val searchText = adapter.searchText
                                        // Passes false, so the results are appended after the
                                        // current list instead of replacing it.
                                        searchWithTime(searchText, adapter.lastUserAccessTime, false)
                                    }

                                } else {
                                    searchWithTime(adapter.searchText, adapter.lastUserAccessTime, false)
                                }
                            }
                        }
                    }
                }
            }
        })

        binding.findFriend.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Ignores key-up and repeat events, so one Enter press runs one search; a null
                // event comes from the soft keyboard action and goes through.
                if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                    return false
                }

                if (event == null || actionId == EditorInfo.IME_ACTION_SEARCH || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardHelper.hideKeyboard(binding.findFriend)

                    // A search that needs the code is not counted here, because the dialog raises
                    // searchCount itself when the code matches.
                    if (checkRandomCode()) {
                        showRandomCodeDialog {
                            searchKeyword(binding.findFriend.text.toString())
                        }

                    } else {
                        AppPreferences.searchCount = AppPreferences.searchCount + 1
                        searchKeyword(binding.findFriend.text.toString())
                    }

                    return true
                }

                return false
            }
        })

        // Same logic as the keyboard action, so the button and Enter count searches the same way.
        binding.search.onThrottledClick {
            if (checkRandomCode()) {

                showRandomCodeDialog {
                    searchKeyword(binding.findFriend.text.toString())
                }

            } else {
                AppPreferences.searchCount = AppPreferences.searchCount + 1
                searchKeyword(binding.findFriend.text.toString())
            }
        }
    }

    override fun onDestroy() {
        // Also sets canLoadMore back to true; the presenter is detached last, after every dialog
        // is closed.
        hideLoading()
        messageDialog?.dismiss()
        randomCodeDialog?.dismiss()
        blockDialog?.dismiss()
        presenter?.detachView()
        super.onDestroy()
    }

    /**
     * The current time marks a fresh search, and true tells showSearchResults to replace the list.
     */
    private fun searchKeyword(searchText: String): Boolean  = searchWithTime(searchText, System.currentTimeMillis(), true)

    private fun searchWithTime(searchText: String?, searchTime: Long, isNewSearch: Boolean): Boolean {
        // Null or empty text sends no request and leaves canLoadMore unchanged, and the result is
        // false.
        if (searchText != null && searchText.isNotEmpty()) {
            canLoadMore = false
            presenter!!.searchUser(searchText, searchTime, isNewSearch)
            return true
        }

        return false
    }

    override fun onBackPressed() {
        // Hides the panel before the exit transition runs.
        binding.findNewFriend.visibility = INVISIBLE
        backPressed = true
        super.onBackPressed()
    }

    override fun onUserClick(user: User) {
        // A second tap while the message dialog is open does nothing.
        if (messageDialog?.isShowing == true) {
            return
        }

        val currentUser = AppPreferences.currentUser

        // With no stored current user, the click does nothing.
        currentUser?.let { current ->

            if (current.point - PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend) < 0) {
                showNotEnoughPoint()
                return
            }
            val view = LayoutInflater.from(this).inflate(R.layout.new_friend_message_dialog, null)
            val pointInform = view.findViewById<TextView>(R.id.point_inform)
            val messageTv = view.findViewById<TextView>(R.id.message)
            val str = getString(R.string.send_message_point_inform)
            pointInform.text = String.format(str, PointProperties.instance.getPoint(PointProperty.Status.SendMessageForNewFriend))
            messageDialog = BaseDialog.Builder(this)
                    .setCustomView(view)
                    .setPositiveButton(R.string.send) { dialog, which ->
                        val message = messageTv.text.toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(message)) {
                            ToastHelper.showToastRes(R.string.type_message)
                            return@setPositiveButton
                        }

                        presenter?.sendMessage(user, message)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
        }
    }

    /**
     * A new search replaces the adapter contents and a page appends to them, and enabled is stored
     * on the adapter to allow or stop further paging.
     */
    override fun showSearchResults(nickName: String, userList: List<User>, enabled: Boolean, isNewSearch: Boolean) {
        canLoadMore = true
        adapter.enabled = enabled

        if (isNewSearch) {
            adapter.setSearchResults(nickName, userList.toMutableList())

        } else {
            adapter.updateSearchResults(nickName, userList)
        }

        // The no-result view appears only for an empty new search; an empty later page keeps the
        // list that is already shown.
        binding.list.visibility = if (isNewSearch && userList.isEmpty()) GONE else VISIBLE
        binding.noResult.visibility = if (isNewSearch && userList.isEmpty()) VISIBLE else GONE
    }

    override fun showLoading() {
        if (loadingDialog?.isShowing == true) {
            return
        }

        loadingDialog = ToastHelper.createProgressDialog(this)
    }

    override fun hideLoading() {
        // Resets the paging guard even when no loading dialog is showing, so a failed request does
        // not stop further paging.
        canLoadMore = true

        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    override fun showSearchLimitReached() {
        // Only one limit dialog is shown at a time; repeated calls while it is showing do nothing.
        if (blockDialog?.isShowing == true) {
            return
        }

        blockDialog = BaseDialog.Builder(this)
                .setMessageRes(R.string.block_search_api)
                .setPositiveButton(R.string.confirm, null)
                .show()
    }

    override fun showSearchError() {
        ToastHelper.showToastRes(R.string.find_friend_fail)
    }

    /**
     * Subclasses decide how to tell the user they lack points for a message.
     */
    protected abstract fun showNotEnoughPoint()

    fun showRandomCodeDialog(onVerified: (() -> Unit)?) {
        // If the dialog is already open, this call returns early and its onVerified callback is
        // dropped.
        if (randomCodeDialog?.isShowing == true) {
            return
        }

        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(this).inflate(R.layout.random_code_dialog, null)
        val randomCodeTv = view.findViewById<TextView>(R.id.random_code)
        val codeInput = view.findViewById<TextView>(R.id.code_input)
        // nextInt(8999) gives 0 to 8998, so the code shown runs from 1000 to 9998 and always has
        // four digits.
        val code = Random().nextInt(8999) + 1000
        randomCodeTv.text = code.toString()
        randomCodeDialog = BaseDialog.Builder(this)
                .setIconRes(R.drawable.ic_check_white)
                .setCustomView(view)
                .setDismissOnButtonClick(false)
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    val randomCode: Int

                    try {
                        randomCode = codeInput.text.toString().trim { it <= ' ' }.toInt()

                    } catch (e: Exception) {
                        ToastHelper.showToastRes(R.string.code_not_number)
                        return@setPositiveButton
                    }

                    // Checked after parsing, so "12" fails on length; "0999" passes the length
                    // check but parses to 999, which never equals a four-digit code.
                    val codeLength = codeInput.text.toString().trim { it <= ' ' }.length

                    if (codeLength < 4) {
                        ToastHelper.showToastRes(R.string.code_length_wrong)
                        return@setPositiveButton
                    }

                    if (randomCode == code) {
                        // Counting the verified search moves searchCount past the multiple; for
                        // example, with randomCodeCount 5 the code appears at count 5,
                        // verification makes it 6, and the next code is due at 10.
                        AppPreferences.searchCount = AppPreferences.searchCount + 1
                        dialog.dismiss()
                        onVerified?.invoke()

                    } else {
                        ToastHelper.showToastRes(R.string.code_wrong)
                    }
                }.show()
    }

    // A code has to be entered on every randomCodeCount-th search.
    private fun checkRandomCode(): Boolean {
        val searchCount = AppPreferences.searchCount
        var isShowCodeDialog = false

        // Zero is excluded so that a fresh install never asks for a code before its first counted
        // search.
        if (searchCount != 0L && searchCount % Properties.instance.randomCodeCount == 0L) {
            isShowCodeDialog = true
        }

        return isShowCodeDialog
    }
}
