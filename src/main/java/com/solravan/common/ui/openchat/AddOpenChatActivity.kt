/*
 * Screen where the user types a title and picks a profile image to create an open chat. onCreate
 * inflates the layout, then sets up the toolbar and the listeners. The throttled create button
 * trims the title and, if anything is left, sends it with the current user's locale, the adapter's
 * selected position and the device code. Success records the creation time and then either
 * finishes or shows a caution dialog first. HTTP errors become a block dialog, a word toast or a
 * generic toast, and the last dialog shown is kept so onDestroy can dismiss it.
 */
package com.solravan.common.ui.openchat

import android.app.Dialog
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.crashlytics.android.Crashlytics
import com.jakewharton.rxbinding.widget.RxTextView
import com.solravan.common.R
import com.solravan.common.adapter.ProfileImageAdapter
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.OpenChatEditBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.exception.FindBackPressureClickException
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.AddOpenChat
import com.solravan.common.model.OpenChat
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers

class AddOpenChatActivity : BaseActivity() {

    /**
     * Set once in onCreate and read with !! everywhere else, so every listener assumes onCreate
     * has already run.
     */
    private var binding: OpenChatEditBinding? = null
    private var adapter: ProfileImageAdapter? = null
    /**
     * Holds only the most recent dialog (report or block), and that one is dismissed in onDestroy.
     */
    private var dialog: Dialog? = null

    // region Activity methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_add_open_chat, null, false)

        setContentView(binding!!.root)

        setupToolbar()
        bindListeners()
    }

    override fun onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        if (dialog != null) {
            dialog!!.dismiss()
        }

        super.onDestroy()
    }

    // endregion

    // region Listeners

    private fun bindListeners() {
        // Shows "length/100" on every change, so a 12-character title reads "12/100". The count is
        // of the raw text, while the submitted title is trimmed.
        RxTextView.textChanges(binding!!.title)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ text -> binding!!.limit.text = text.length.toString() + "/100" },
                        { throwable -> Crashlytics.logException(FindBackPressureClickException(throwable)) })

        binding!!.makeOpenChat.onThrottledClick {
            // Drops leading and trailing characters at or below the space code. A title of only
            // spaces or control characters is therefore empty and gets the toast instead of a
            // request.
            val trim = binding!!.title.text.toString().trim { it <= ' ' }
            if (trim.isNotEmpty()) {
                createOpenChat(trim)
            } else {
                ToastHelper.showToastRes(R.string.open_chat_need_enter_title)
            }
        }

        // Created here, before any click can reach createOpenChat, which returns early while the
        // adapter is null.
        adapter = ProfileImageAdapter(this)
        binding!!.profileList.adapter = adapter
        adapter!!.initIndices()
    }

    // endregion

    // region Helper methods

    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding!!.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun createOpenChat(title: String) {
        val user = AppPreferences.currentUser
        // With no stored user the click silently does nothing: no request and no toast.
        if (adapter == null || user == null) return

        val service = ApiFactory.getService()
        // Throws if the stored user has no locale.
        val locale = user.locale!!
        val picture = adapter!!.getSelectedPosition()

        service
                .createOpenChat(AddOpenChat(title, locale, null, picture, DeviceInfo.getDeviceCode()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<OpenChat>() {
                    override fun onResult(openChat: OpenChat) {
                        ToastHelper.showToastRes(R.string.open_chat_add_success)
                        AppPreferences.setCreateOpenChatTime(System.currentTimeMillis())
                        // A positive deletedCount leads to the report dialog, whose confirm button
                        // finishes the activity. Otherwise the screen closes at once.
                        if (openChat.deletedCount > 0) {
                            showReportDialog()
                        } else {
                            finish()
                        }
                    }

                    // HTTP failures go to handleHttpError first, and the ApiSubscriber default
                    // runs only if that returns false.
                    override fun onClientError(e: HttpException): Boolean = handleHttpError(e) || super.onClientError(e)

                    override fun onServerError(e: HttpException): Boolean = handleHttpError(e) || super.onServerError(e)

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    private fun handleHttpError(e: HttpException): Boolean {
        // 503 opens the block dialog, and the activity stays open because its button has no
        // action. 451 shows the word toast, and any other code shows the generic error toast.
        when (e.code()) {
            503 -> {
                showBlockDialog()
                return true
            }
            451 -> {
                ToastHelper.showToastRes(R.string.open_chat_add_unavailable_word)
                return true
            }
            else -> {
                ToastHelper.showToastRes(R.string.error_message)
                return true
            }
        }
    }

    private fun showReportDialog() {
        dialog = BaseDialog.Builder(this)
                .setTitleRes(R.string.caution)
                .setMessageRes(R.string.report_alert_msg)
                .setPositiveButton(R.string.confirm, { _, _ -> finish() })
                .show()
    }

    private fun showBlockDialog() {
        dialog = BaseDialog.Builder(this)
                .setTitleRes(R.string.block)
                .setMessageRes(R.string.open_chat_create_block_msg)
                .setPositiveButton(R.string.confirm, null)
                .show()
    }

    // endregion

    companion object
}
