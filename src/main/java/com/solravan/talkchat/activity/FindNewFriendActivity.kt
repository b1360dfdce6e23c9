/*
 * Gives the base find-friend screen its not-enough-points dialog, whose positive button opens
 * PointActivity.
 */
package com.solravan.talkchat.activity

import android.app.Dialog
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.ui.findfriend.FindNewFriendActivityBase
import com.solravan.talkchat.R

class FindNewFriendActivity: FindNewFriendActivityBase() {

	private var pointsDialog: Dialog? = null

	override fun showNotEnoughPoint() {
		// Returns while the previous dialog is still on screen, so repeated calls show only one
		// dialog.
		if (pointsDialog?.isShowing == true) {
			return
		}
		pointsDialog = BaseDialog.Builder(this).apply {
			setIconRes(R.drawable.ic_stars_white)
			setTitleRes(R.string.need_more_points)
			setMessageRes(R.string.select_gender_need_more_points_msg)
			setPositiveButton(R.string.enter_shop) { _, _ ->
				startActivity(PointActivity.createIntent(this@FindNewFriendActivity))
			}
			setNegativeButton(R.string.cancel, null)
		}.show()
	}
}
