package com.solravan.talkchat.base

import android.support.v4.content.ContextCompat
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.ui.profile.SelectPartnerBaseFragment
import com.solravan.talkchat.R
import com.solravan.talkchat.activity.LanguagePointActivity
import com.solravan.talkchat.activity.PointActivity

/**
 * The partner choice of the matching screen: gender, matching language and start.
 */
class GenderFragment : SelectPartnerBaseFragment() {

    override val selectedColor: Int
        get() = ContextCompat.getColor(activity!!, R.color.blue_500)

    /**
     * A language the user does not own leads to the language pass.
     */
    override fun onLanguageLocked() {
        startActivity(LanguagePointActivity.createIntent(activity!!))
    }

    /**
     * Called as the screen pauses; the balance is redrawn on resume, so nothing is kept open here.
     */
    override fun showPointStore() {
    }

    override fun showPurchaseDialog() {
        startActivity(PointActivity.createIntent(activity!!))
    }

    /**
     * A gender choice costs points: with too few the user is offered the shop.
     */
    override fun showNotEnoughPoints() {
        BaseDialog.Builder(activity!!)
                .setIconRes(R.drawable.ic_stars_white)
                .setTitleRes(R.string.need_more_points)
                .setMessageRes(R.string.select_gender_need_more_points_msg)
                .setPositiveButton(R.string.confirm) { _, _ -> showPurchaseDialog() }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    companion object {
        fun newInstance(): GenderFragment {
            return GenderFragment()
        }
    }
}
