/*
 * Specialises the common chat screen for this app. It reads the ChatRoom from the launching
 * intent, applies this app's icons and runs an optional banner ad. It also supplies the
 * point-shortage, report, recording and playback dialogs the base class asks for. The AdlibManager
 * exists only when Properties allows ads, and it receives each lifecycle call before the base
 * class does. createIntent and onCreate share chatRoomKey, so an intent without that extra makes
 * the screen finish at once.
 */
package com.solravan.talkchat.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.mocoplex.adlib.AdlibManager
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.model.ChatRoom
import com.solravan.common.model.Properties
import com.solravan.talkchat.R
import com.solravan.talkchat.adlib.AdConfig
import com.solravan.talkchat.databinding.ReportDialogBinding
import com.solravan.talkchat.fragment.PlayVoiceDialogFragment
import com.solravan.talkchat.fragment.RecordDialogFragment

class ChatActivity : com.solravan.common.ui.chat.ChatActivity() {

	private var adlibManager: AdlibManager? = null
	private var pointsDialog: Dialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		chatRoom = intent.getParcelableExtra(chatRoomKey)
		val room = chatRoom
		// A missing room, or one with an empty friendId, closes the screen before ads or views are
		// touched.
		if (room == null || TextUtils.isEmpty(room.friendId)) {
			finish()
		} else {
			setupAds()
			loadChatRoom()
			binding!!.send.setBackgroundResource(R.drawable.btn_navi_round_box)
			binding!!.sendImage.setIcon(R.drawable.ic_gallery_navi)
			binding!!.sendFromCamera.setIcon(R.drawable.ic_camera_navi)
			binding!!.sendVoice.setIcon(R.drawable.ic_mic_navi)
			binding!!.sendMovie.setIcon(R.drawable.ic_videocam_navi)
			navBinding!!.appIcon.setBackgroundResource(R.drawable.bg_navi_900_circle)
			navBinding!!.appIcon.setImageResource(R.mipmap.ic_launcher)
		}
	}

	private fun setupAds() {
		// With ads off, adlibManager stays null, and the ?. calls in onResume, onPause and
		// onDestroy do nothing.
		if (!Properties.instance.showAds) {
			return
		}
		adlibManager = AdlibManager(AdConfig.getAppKey())
		adlibManager?.apply {
			onCreate(this@ChatActivity)
			setAdsContainer(R.id.banner)
		}
	}

	override fun onResume() {
		adlibManager?.onResume(this)
		super.onResume()
	}

	override fun onPause() {
		adlibManager?.onPause(this)
		super.onPause()
	}

	override fun onDestroy() {
		adlibManager?.onDestroy(this)
		super.onDestroy()
	}

	override fun showPointShortage() {
		// Returns while the earlier dialog is still showing, so repeated shortages never stack
		// dialogs.
		if (pointsDialog?.isShowing == true) {
			return
		}
		pointsDialog = BaseDialog.Builder(this).apply {
			setIconRes(R.drawable.ic_stars_white)
			setTitleRes(R.string.need_more_points)
			setMessageRes(R.string.chat_reconnect_need_more_points_msg)
			setPositiveButton(R.string.enter_shop) { _, _ ->
				startActivity(PointActivity.createIntent(this@ChatActivity))
			}
			setNegativeButton(R.string.cancel, null)
		}.show()
	}

	override fun createReportDialog(): Dialog {
		val view = LayoutInflater.from(this).inflate(R.layout.report_dialog, null)
		val binding = DataBindingUtil.bind<ReportDialogBinding>(view)!!
		binding.reasons.setOnCheckedChangeListener(ReasonListener(binding))

		return BaseDialog.Builder(this).apply {
			setIconRes(R.drawable.ic_siren_white)
			setCustomView(view)
			setPositiveButton(R.string.report) { _, _ ->
				// 5 is the free-text reason
				var reasonId = 5
				// Maps the checked button to the reason id sent with the report; any id not
				// listed, such as reason_etc, keeps 5, and reason_sexual, for example, gives 1.
				when (binding.reasons.checkedRadioButtonId) {
					R.id.reason_bot -> reasonId = 3
					R.id.reason_sexual -> reasonId = 1
					R.id.reason_ad -> reasonId = 0
					R.id.reason_no_reason -> reasonId = 4
					R.id.reason_fake_gender -> reasonId = 6
				}
				val radioButton = view.findViewById<RadioButton>(binding.reasons.checkedRadioButtonId)
				// Gives "[label]", or for reason 5 "[label - typed text]"; for example, a label
				// Other with input spam gives [Other - spam].
				var text = "[" + (if (reasonId == 5) radioButton.text.toString() + " - " + binding.reasonDirectInput.text.toString() else radioButton.text.toString()) + "]"

				// The other user's last message, when not empty, is appended as a second bracket,
				// e.g. [Ad][hello].
				val yourLastText = if (adapter == null) "" else adapter!!.lastYouText
				if (!TextUtils.isEmpty(yourLastText)) {
					text += "[$yourLastText]"
				}
				reportUser(language!!, reasonId, text)
			}
			setNegativeButton(R.string.no, null)
		}.show()
	}

	override fun startVoiceRecord() {
		if (isFinishing) {
			return
		}
		// A fragment already registered under the tag is reused, so one record dialog is shared.
		// The callback is set again on every call so that it points at this activity.
		var dialog = supportFragmentManager.findFragmentByTag(recordDialogTag) as? RecordDialogFragment
		if (dialog == null) {
			dialog = RecordDialogFragment.newInstance() as RecordDialogFragment
			dialog.setLanguageCallback(this)
		}
		if (!dialog.isVisible) {
			try {
				dialog.setLanguageCallback(this)
				// An already added fragment has its Dialog shown directly rather than being added
				// again through the fragment manager. Exceptions from either path are swallowed.
				if (dialog.isAdded) {
					dialog.dialog.show()
				} else {
					dialog.show(supportFragmentManager, recordDialogTag)
				}
			} catch (ignore: Exception) {
			}
		}
	}

	override fun onImageUriClicked(uri: Uri) {
		startActivity(PhotoActivity.createIntent(this, uri))
	}

	override fun onImageUrlClicked(url: String) {
		startActivity(PhotoActivity.createIntent(this, url))
	}

	override fun onVoiceClicked(url: String) {
		if (isFinishing) {
			return
		}
		var dialog = supportFragmentManager.findFragmentByTag(playDialogTag) as? PlayVoiceDialogFragment
		if (dialog == null) {
			// A reused fragment keeps the url it was created with, and only a new fragment
			// receives this url.
			dialog = PlayVoiceDialogFragment.newInstance(url) as PlayVoiceDialogFragment
		}
		if (!dialog.isVisible) {
			try {
				if (dialog.isAdded) {
					dialog.dialog.show()
				} else {
					dialog.show(supportFragmentManager, playDialogTag)
				}
			} catch (ignore: Exception) {
			}
		}
	}

	override fun openEditName() {
		startActivity(ModifyNameActivity.createIntent(this, chatRoom!!))
	}

	private class ReasonListener(private val binding: ReportDialogBinding) : RadioGroup.OnCheckedChangeListener {
		override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
			// Shows the free-text field only while reason_etc is checked.
			binding.reasonDirectInput.visibility = if (checkedId == R.id.reason_etc) View.VISIBLE else View.GONE
		}
	}

	companion object {

		private var chatRoomKey = "key_chat_room"

		private var recordDialogTag = "record_dialog_tag"
		private var playDialogTag = "play_dialog_tag"

		fun createIntent(context: Context, chatRoom: ChatRoom): Intent {
			val intent = Intent(context, ChatActivity::class.java)
			intent.putExtra(chatRoomKey, chatRoom)
			return intent
		}
	}

}
