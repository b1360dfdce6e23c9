/*
 * Lets the user delete their account after picking a reason from a bottom sheet and confirming in
 * a dialog. The chosen SignOutReason is held in signOutReason and shared by the sheet, the
 * confirmation step and the API request. The confirmation dialog's positive button calls
 * requestSignOut. On success, that method clears all cached data and restarts at SplashActivity in
 * a fresh task. For the ETC reason type, a free-text field appears, and the delete button is
 * enabled only while that field has text.
 */
package com.solravan.talkchat.activity

import com.jakewharton.rxbinding.widget.RxTextView
import android.app.Dialog
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.solravan.common.adapter.SignOutReasonAdapter
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.BaseActivity
import com.solravan.common.binding.LinearRecyclerBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.data.cache.CacheManager
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.helper.KeyboardHelper
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.SignOutReason
import com.solravan.common.model.SignOutResponse
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.ActivitySignOutBinding
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class SignOutActivity : BaseActivity() {

    private lateinit var binding: ActivitySignOutBinding

    /**
     * Stays null until the user taps a row in the reason sheet; showConfirmDialog and
     * requestSignOut both refuse to continue without it.
     */
    private var signOutReason: SignOutReason? = null

    /**
     * Kept so a second tap can replace the open dialog and onDestroy can dismiss it.
     */
    private var confirmDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_sign_out, null, false)
        setContentView(binding.root)

        setupToolbar()

        // The reason label is marked activated while it is empty, which lets the layout style the
        // "nothing selected" state.
        RxTextView.textChanges(binding.selectReason).compose(bindToLifecycle()).subscribe(Action1<CharSequence> { sequence ->
            binding.selectReason.isActivated = sequence.isEmpty()
        })

        binding.selectReason.onThrottledClick {
            showReasonSheet()
        }

        binding.deleteButton.onThrottledClick {
            showConfirmDialog()
        }

    }

    /**
     * Dismissing here means no dialog window is left attached to the destroyed activity.
     */
    override fun onDestroy() {
        dismissConfirmDialog()
        super.onDestroy()
    }

    private fun dismissConfirmDialog() {
        confirmDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun showConfirmDialog() {
        // Without a reason there is nothing to send, so the user gets a prompt instead of a
        // dialog.
        if (signOutReason == null) {
            ToastHelper.showToastRes(R.string.sign_out_need_select_reason)
            return
        }
        // Closes any dialog still showing before confirmDialog is overwritten, so at most one is
        // open.
        dismissConfirmDialog()
        val user = AppPreferences.currentUser
        // If there is no current user, the count defaults to 0.
        val blockCount = user?.blockCount ?: 0
        confirmDialog = BaseDialog.Builder(this)
                .setIconRes(R.drawable.ic_error_outline_white)
                .setTitleRes(R.string.sign_out)
                .setMessageRes(R.string.sign_out_confirm_msg)
                .setSubMessage(String.format(getString(if (blockCount == 1) R.string.sign_out_re_join_day else R.string.sign_out_re_join_days), blockCount))
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    requestSignOut()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    private fun requestSignOut() {
        // Guards against the reason being cleared between confirmation and the request.
        val reason = signOutReason ?: return
        var reasonString = reason.reasonString
        // For ETC, the typed text is appended after a " - " separator, so the server receives the
        // reason label followed by the user's own words.
        if (reason.type == SignOutReason.ETC_TYPE) {
            reasonString += " - " + binding.editReason.text.toString()
        }
        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so
        // onResult never runs on a dead activity.
        ApiFactory.getService().signOut(reason.type, reasonString)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<SignOutResponse>(this) {
                    override fun onResult(t: SignOutResponse) {
                        ToastHelper.showToastRes(R.string.sign_out_success)
                        // Cached data is cleared before the restart, so SplashActivity starts
                        // without this account's cached state.
                        CacheManager.clearAll()
                        // Clearing the task means back cannot return to any screen of the deleted
                        // account.
                        startActivity(Intent(this@SignOutActivity, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        finish()
                    }

                })
    }

    private fun showReasonSheet() {
        val sheet = BottomSheetDialog(this)
        val recyclerBinding = DataBindingUtil.inflate<LinearRecyclerBinding>(LayoutInflater.from(this), R.layout.bottom_list_dialog, null, false)
        val adapter = SignOutReasonAdapter(this)
        // Reopening the sheet highlights the reason picked earlier.
        signOutReason?.let {
            adapter.setSelectedReason(it)
        }
        adapter.setReasonListener {
            signOutReason = it
            adapter.setSelectedReason(it)
            binding.selectReason.text = it.reasonString
            if (it.type == SignOutReason.ETC_TYPE) {
                binding.editReason.visibility = View.VISIBLE
                binding.editReason.requestFocus()
                KeyboardHelper.showKeyboard(binding.editReason)
                // textChanges emits the field's current text on subscribe, so the delete button is
                // disabled at once if the field is empty and stays tied to its text from then on.
                RxTextView.textChanges(binding.editReason).compose(bindToLifecycle())
                        .subscribe(Action1<CharSequence> { sequence ->
                            binding.deleteButton.isEnabled = sequence.isNotEmpty()
                        })
            } else {
                binding.editReason.visibility = View.GONE
                // Every reason other than ETC needs no extra text, so the button is enabled right
                // away.
                binding.deleteButton.isEnabled = true
            }
            sheet.dismiss()
        }
        recyclerBinding.list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerBinding.list.adapter = adapter

        sheet.setContentView(recyclerBinding.root)
        // Unbinding on dismiss releases the sheet's binding each time it closes; a new one is
        // inflated on the next open.
        sheet.setOnDismissListener { recyclerBinding.unbind() }
        sheet.show()
    }

}
