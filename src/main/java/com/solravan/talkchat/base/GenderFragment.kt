package com.solravan.talkchat.base

import android.support.v4.content.ContextCompat
import com.solravan.common.ui.profile.SelectPartnerBaseFragment
import com.solravan.talkchat.R
import com.solravan.talkchat.activity.LanguagePointActivity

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

    companion object {
        fun newInstance(): GenderFragment {
            return GenderFragment()
        }
    }
}
