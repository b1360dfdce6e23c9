/*
 * Builds the settings screen for the signed-in user. It shows the cached User from AppPreferences
 * at once, then fetches a fresh one from the API, stores it and binds it again. Each row opens
 * another activity, a browser, a dialog or a bottom sheet. The contact, notification and language
 * sheets each inflate their own binding and unbind it when dismissed. Sheet choices are written
 * straight to AppPreferences, while message blocking and the profile go through the API service
 * before the labels change, and the nickname screen returns under the companion's request code.
 */
package com.solravan.talkchat.base

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.solravan.common.BaseApplication
import com.solravan.common.adapter.LanguageListAdapter
import com.solravan.common.adapter.StringListAdapter
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.AppConfig
import com.solravan.common.binding.LinearRecyclerBinding
import com.solravan.common.binding.NotificationSettingsBinding
import com.solravan.common.binding.SettingsBaseBinding
import com.solravan.common.click.onThrottledClick
import com.solravan.common.prefs.AppPreferences
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.helper.DeviceInfo
import com.solravan.common.helper.IntentHelper
import com.solravan.common.helper.MarketOpener
import com.solravan.common.helper.ToastHelper
import com.solravan.common.model.CountryResponse
import com.solravan.common.model.Gender
import com.solravan.common.model.User
import com.solravan.talkchat.R
import com.solravan.talkchat.RCApplication
import com.solravan.talkchat.activity.BlockFriendListActivity
import com.solravan.talkchat.activity.LanguagePointActivity
import com.solravan.talkchat.activity.ModifyNameActivity
import com.solravan.talkchat.activity.SignOutActivity
import com.trello.rxlifecycle.android.FragmentEvent
import retrofit2.adapter.rxjava.HttpException
import rx.android.schedulers.AndroidSchedulers

/**
 * Methods here read binding and activity with !!, so they expect to run while the fragment is
 * attached and its view exists.
 */
class SettingFragment : BaseFragment<SettingsBaseBinding>() {

    override fun getLayoutId(): Int = R.layout.setting_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cached user is bound first so the labels are filled before the network answers, and
        // loadUser then overwrites them. bindUser returns early on null, so with no cached user
        // the labels keep their layout defaults until the fetch succeeds.
        bindUser(AppPreferences.currentUser)
        loadUser()
        bindClickListeners()
    }

    /**
     * Each string in R.array.email_title becomes one row of the contact sheet, and its position is
     * passed on as the index to IntentHelper.sendTo.
     */
    private fun emailTitles(): List<String> {
        val stringArray = RCApplication.instance.resources.getStringArray(R.array.email_title)
        return stringArray.toList()
    }

    private fun loadUser() {
        // The fresh user replaces the cached one before binding, so later reads of
        // AppPreferences.currentUser in sortByLocale and onActivityResult see it. Errors get only
        // ApiSubscriber's default handling, and the cached labels stay.
        ApiFactory.getService().getUser()
                .compose<User>(bindToLifecycle<User>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<User>(activity!!) {
                    override fun onResult(user: User) {
                        AppPreferences.currentUser = user
                        bindUser(user)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    private fun bindClickListeners() {
        // Starting for a result with the companion's requestCode is what lets onActivityResult
        // recognise the return from the nickname screen.
        binding!!.nickNameWrapper.onThrottledClick {
            startActivityForResult(
                    ModifyNameActivity.createIntent(activity!!, ModifyNameActivity.ModificationMode.Me), requestCode)
        }

        binding!!.blockFriend.onThrottledClick {
            startActivity(BlockFriendListActivity.createIntent(activity!!))
        }

        binding!!.invite.onThrottledClick {
            if (activity == null) return@onThrottledClick
            IntentHelper.shareApp(activity!!, BaseApplication.getInstance()!!.packageName)
        }

        binding!!.contact.onThrottledClick {
            showEmailSheet()
        }

        binding!!.review.onThrottledClick {
            // The flag is set on the tap itself, before the store page is opened and regardless of
            // what happens there.
            AppPreferences.hadBeenToReview = true
            MarketOpener.openMarket(getString(R.string.app_name))
        }

        binding!!.term.onThrottledClick {
            // A Korean device locale gets the Korean document and every other locale the English
            // one; the privacy row below follows the same rule.
            val url = if (DeviceInfo.isKoreanLocale()) AppConfig.EULA_URL else AppConfig.EULA_EN_URL
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        binding!!.privacy.onThrottledClick {
            val url = if (DeviceInfo.isKoreanLocale()) AppConfig.POLICY_URL else AppConfig.POLICY_EN_URL
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        binding!!.language.onThrottledClick {
            // No sheet opens until the country list arrives, so a failed request shows nothing
            // beyond ApiSubscriber's own error handling.
            loadCountryList()
        }

        binding!!.alarm.onThrottledClick {
            showNotificationSheet()
        }

        binding!!.signOut.onThrottledClick {
            startActivity(Intent(activity, SignOutActivity::class.java))
        }

        binding!!.blockMessagesWrapper.onThrottledClick {
            showBlockDialog()
        }

        binding!!.version.text = "2.6.0"
    }

    /**
     * Yes turns blocking on, which updateSearchExposure sends to the server as exposure false; No
     * sends exposure true.
     */
    private fun showBlockDialog() {
        BaseDialog
                .Builder(activity!!)
                .setTitleRes(R.string.setting_block_message)
                .setMessageRes(R.string.setting_block_message_msg)
                .setPositiveButton(R.string.yes) { dialog, which ->
                    updateSearchExposure(true)
                }
                .setNegativeButton(R.string.no) { dialog, which ->
                    updateSearchExposure(false)
                }
                .show()
    }

    private fun bindUser(user: User?) {
        if (user == null) return
        binding!!.nickName.text = user.nickName
        // Anyone hides the gender row and its divider. For any other value the label reads male
        // only for Male and female for everything else.
        binding!!.genderWrapper.visibility = if (user.gender == Gender.Anyone) View.GONE else View.VISIBLE
        binding!!.genderDivider.visibility = if (user.gender == Gender.Anyone) View.GONE else View.VISIBLE
        binding!!.gender.setText(if (user.gender == Gender.Male) R.string.male else R.string.female)
        // The label shows the blocking state, which is the inverse of exposure: exposure false
        // reads on, and exposure true reads off.
        binding!!.blockMessage.setText(if (!user.exposure) R.string.on else R.string.off)
    }

    private fun updateSearchExposure(block: Boolean) {
        // block is inverted before sending, so block true sends false and block false sends true,
        // matching how bindUser reads exposure.
        ApiFactory.getService().sendSearchExposure(!block)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<Void>(activity!!) {
                    // The label changes here rather than in onResult because the response body is
                    // Void. RxJava does not call onCompleted after onError, so a failed request
                    // leaves the old label in place. The request outlives the screen, so the text
                    // comes from the view's own resources, not from the fragment's.
                    override fun onCompleted() {
                        binding!!.blockMessage.setText(if (block) R.string.on else R.string.off)
                    }

                    override fun onResult(aVoid: Void) {

                    }

                    override fun onClientError(e: HttpException): Boolean {
                        // Client and server HTTP errors both show the same generic toast before
                        // the default handling, while other failures get only handleError.
                        ToastHelper.showToastRes(R.string.error_message)
                        return super.onClientError(e)
                    }

                    override fun onServerError(e: HttpException): Boolean {
                        ToastHelper.showToastRes(R.string.error_message)
                        return super.onServerError(e)
                    }

                    override fun handleError(e: Throwable) {
                        super.handleError(e)
                    }
                })
    }

    private fun showEmailSheet() {
        // Returns quietly when detached, since the sheet and its inflater need an activity
        // context.
        if (activity == null) return
        val dialog = BottomSheetDialog(activity!!)

        val binding = DataBindingUtil.inflate<LinearRecyclerBinding>(LayoutInflater.from(activity), R.layout.bottom_list_dialog, null, false)!!
        val adapter = StringListAdapter()
        adapter.setItems(emailTitles())
        // Picking a row sends the title and its position in emailTitles, then closes the sheet.
        adapter.setListener { title, index ->
            IntentHelper.sendTo(activity!!, title, index)
            dialog.dismiss()
        }
        binding.list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.list.adapter = adapter
        dialog.setContentView(binding.root)
        // A new binding is inflated on every open, and unbinding on dismiss releases it.
        dialog.setOnDismissListener {
            binding.unbind()
        }
        dialog.show()
    }

    private fun showNotificationSheet() {
        val dialog = BottomSheetDialog(activity!!)

        val inflater = LayoutInflater.from(activity)
        val notificationSettingsBinding = DataBindingUtil.inflate<NotificationSettingsBinding>(inflater, R.layout.notification_dialog, null, false)!!
        // Checked states are set before any listener is attached, so filling them in writes
        // nothing back to AppPreferences.
        notificationSettingsBinding.enable.isChecked = AppPreferences.notiEnable
        notificationSettingsBinding.popup.isChecked = AppPreferences.notiPopup
        notificationSettingsBinding.sound.isChecked = AppPreferences.notiSound
        notificationSettingsBinding.vibrate.isChecked = AppPreferences.notiVibrate

        // The three sub-options are shown only while notifications are enabled.
        notificationSettingsBinding.popup.visibility = if (notificationSettingsBinding.enable.isChecked) View.VISIBLE else View.GONE
        notificationSettingsBinding.sound.visibility = if (notificationSettingsBinding.enable.isChecked) View.VISIBLE else View.GONE
        notificationSettingsBinding.vibrate.visibility = if (notificationSettingsBinding.enable.isChecked) View.VISIBLE else View.GONE

        notificationSettingsBinding.enable.setOnCheckedChangeListener { buttonView, isChecked ->
            AppPreferences.notiEnable = isChecked
            notificationSettingsBinding.popup.visibility = if (isChecked) View.VISIBLE else View.GONE
            notificationSettingsBinding.sound.visibility = if (isChecked) View.VISIBLE else View.GONE
            notificationSettingsBinding.vibrate.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Each switch saves at once, so there is no confirm step and closing the sheet keeps every
        // change.
        notificationSettingsBinding.popup.setOnCheckedChangeListener { buttonView, isChecked -> AppPreferences.notiPopup = isChecked }
        notificationSettingsBinding.sound.setOnCheckedChangeListener { buttonView, isChecked -> AppPreferences.notiSound = isChecked }
        notificationSettingsBinding.vibrate.setOnCheckedChangeListener { buttonView, isChecked -> AppPreferences.notiVibrate = isChecked }

        dialog.setContentView(notificationSettingsBinding.root)
        dialog.setOnDismissListener {
            notificationSettingsBinding.unbind()
        }
        dialog.show()
    }

    private fun loadCountryList() {
        // A list that arrives after the view is gone opens no sheet.
        ApiFactory.getService().getCountryList()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<CountryResponse>(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : ApiSubscriber<CountryResponse>(activity!!) {
                    override fun onResult(countryResponse: CountryResponse) {
                        // The reordered list goes to the sheet together with me, defaultLanguage
                        // and purchased, which arrive there as list1, s1 and b.
                        val languages = sortByLocale(countryResponse.list)
                        showLanguageSheet(languages, countryResponse.me, countryResponse.defaultLanguage, countryResponse.purchased)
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

    // Moves the entry matching the current user's locale to the top.
    private fun sortByLocale(list: List<String>?): List<String>? {
        // With no cached user the list is returned untouched, and it may be null. Otherwise the
        // list and the user's locale must be non-null. Example: [en, KO, ja] with locale ko gives
        // [KO, en, ja]. If several entries match, the last of them ends up first.
        val user = AppPreferences.currentUser ?: return list

        val sorted = mutableListOf<String>()
        for (language in list!!) {
            if (language.equals(user.locale!!, ignoreCase = true)) {
                sorted.add(0, language)
            } else sorted.add(language)
        }
        return sorted
    }

    private fun showLanguageSheet(list: List<String>?, list1: List<String>?, s1: String, b: Boolean) {
        val sheet = BottomSheetDialog(activity!!)
        val binding = DataBindingUtil.inflate<LinearRecyclerBinding>(LayoutInflater.from(activity), R.layout.bottom_list_dialog, null, false)!!
        val adapter = LanguageListAdapter()
        // The row marked at first comes from DeviceInfo.matchLanguage on the full list and s1, not
        // from AppPreferences.language.
        adapter.setSelectedLanguage(DeviceInfo.matchLanguage(list!!, s1))
        adapter.setOnLanguageSelected { `val`, isMine ->
            // Languages the user doesn't own need a purchase first
            if (isMine || b) {
                AppPreferences.language = `val`
                adapter.setSelectedLanguage(`val`)
            } else {
                startActivity(LanguagePointActivity.createIntent(activity!!))
                sheet.dismiss()
            }
        }
        binding.list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.list.adapter = adapter
        // Both lists must be non-null here. The adapter gets list1 alongside list and reports
        // isMine per row through the callback set above.
        adapter.setLanguages(list, list1!!)
        sheet.setContentView(binding.root)
        sheet.setOnDismissListener {
            binding.unbind()
        }
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Companion is named because the requestCode parameter shadows the companion field. The
        // nickname is read from AppPreferences.currentUser rather than from data, so it shows
        // whatever is cached there, and any other result code leaves the label alone.
        if (requestCode == Companion.requestCode && resultCode == Activity.RESULT_OK) {
            val user = AppPreferences.currentUser
            binding!!.nickName.text = user?.nickName

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Only the nickname screen is started with this code, so onActivityResult ignores results
         * that come back under any other request code.
         */
        private var requestCode = 1001
    }

}
