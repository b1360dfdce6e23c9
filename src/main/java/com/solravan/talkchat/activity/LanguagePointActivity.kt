/*
 * Shows two point-priced language options loaded from the server, lets the user buy one with
 * points, and closes once a purchase succeeds. onCreate inflates the layout and starts
 * loadPointProperties. That load stores the full list in PointProperties.instance, fills
 * firstProperty and secondProperty, and calls bindViews to draw prices and attach click handlers.
 * A click compares the cached user's point balance with the option's price. It opens either a
 * dialog leading to PointActivity or a confirmation dialog whose positive button calls
 * purchaseLanguage, and a successful purchase writes the server's point balance back to
 * AppPreferences.
 */
package com.solravan.talkchat.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.solravan.common.api.ApiFactory
import com.solravan.common.api.ApiSubscriber
import com.solravan.common.base.BaseActivity
import com.solravan.common.click.onThrottledClick
import com.solravan.common.dialog.BaseDialog
import com.solravan.common.model.CountryPurchaseResponse
import com.solravan.common.model.PointProperties
import com.solravan.common.model.PointProperty
import com.solravan.common.prefs.AppPreferences
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.LanguagePointActivityBinding
import rx.android.schedulers.AndroidSchedulers
import retrofit2.adapter.rxjava.HttpException

class LanguagePointActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LanguagePointActivity::class.java)
        }
    }

    /**
     * Assigned in onCreate and read with !! everywhere after, so no method here may run before
     * onCreate.
     */
    private var binding: LanguagePointActivityBinding? = null
    /**
     * Filled only by a successful load; on failure both stay null, so bindViews returns early and
     * the option views get no text and no click handlers.
     */
    private var firstProperty: PointProperty? = null
    private var secondProperty: PointProperty? = null
    /**
     * Both dialogs are kept so a repeat click cannot stack a second copy while one is showing, and
     * so onDestroy can dismiss them.
     */
    private var needPointsDialog: Dialog? = null
    private var purchaseDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.inflate(layoutInflater, R.layout.language_point_activity, null, false)
        setContentView(binding!!.root)

        binding!!.close.onThrottledClick {
            finish()
        }

        loadPointProperties()
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity
        // window it is attached to.
        needPointsDialog?.dismiss()
        purchaseDialog?.dismiss()
        super.onDestroy()
    }

    private fun loadPointProperties() {
        ApiFactory.getService().getPointProperties().observeOn(AndroidSchedulers.mainThread()).
            subscribe(object : ApiSubscriber<List<PointProperty>>() {
                override fun onResult(pointProperties: List<PointProperty>) {
                    // The two lookups below read from this shared instance, so the list must be
                    // stored before they run.
                    PointProperties.instance.pointPropertiesList = pointProperties
                    firstProperty = PointProperties.instance.
                        getPointProperty(PointProperty.Status.LanguageOneDay)
                    secondProperty = PointProperties.instance.
                        getPointProperty(PointProperty.Status.LanguageSevenDay)
                    bindViews()
                }

                // Every failure path calls bindViews too, before the base subscriber handles the
                // error; with no property loaded it binds nothing.
                override fun onClientError(error: HttpException): Boolean {
                    bindViews()
                    return super.onClientError(error)
                }

                override fun onServerError(error: HttpException): Boolean {
                    bindViews()
                    return super.onServerError(error)
                }

                override fun handleError(error: Throwable) {
                    bindViews()
                    super.handleError(error)
                }
            })
    }

    private fun bindViews() {
        // Once firstProperty is present, secondProperty is assumed present too, because the next
        // property is read with !!.
        val oneProperty = firstProperty ?: return
        // Chooses the singular string only when day is exactly 1; a 7-day option formats
        // number_days with 7.
        binding!!.day1Text.text = String.format(getString(
            if (oneProperty.day == 1) R.string.number_day else R.string.number_days),
            oneProperty.day)
        val twoProperty = secondProperty!!
        binding!!.day2Text.text = String.format(getString(
            if (twoProperty.day == 1) R.string.number_day else R.string.number_days),
            twoProperty.day)
        binding!!.day1TotalCost.text = String.format(
            getString(R.string.language_total_cost), oneProperty.point)
        binding!!.day2TotalCost.text = String.format(
            getString(R.string.language_total_cost), twoProperty.point)
        // Integer division truncates the per-day price: 100 points over 7 days shows 14.
        binding!!.day1Cost.text = buildCostText(oneProperty.point / oneProperty.day)
        binding!!.day2Cost.text = buildCostText(twoProperty.point / twoProperty.day)
        binding!!.day1.onThrottledClick {
            // A missing user counts as 0 points. With a balance of 50 and a price of 70 the
            // difference is -20, so the need-points dialog opens; a price equal to the balance
            // goes on to confirmation.
            val point = AppPreferences.currentUser?.point ?: 0
            if (point - firstProperty!!.point < 0) {
                showNeedMorePointsDialog()
            } else {
                // The field, not the local, is passed, so it is re-read when the click happens.
                showPurchaseConfirm(firstProperty)
            }
        }
        binding!!.day2.onThrottledClick {
            val point = AppPreferences.currentUser?.point ?: 0
            if (point - secondProperty!!.point < 0) {
                showNeedMorePointsDialog()
            } else {
                showPurchaseConfirm(secondProperty)
            }
        }
    }

    /**
     * Produces the number in bold, one space, then the per-day label at 60% size. Each span covers
     * its whole piece, and appending the pieces to the builder keeps their spans.
     */
    private fun buildCostText(cost: Int): SpannableStringBuilder {
        val total = SpannableString(cost.toString())
        total.setSpan(StyleSpan(Typeface.BOLD), 0, total.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val spaceString = SpannableString(" ")

        val perDayString = SpannableString(getString(R.string.language_per_day))
        perDayString.setSpan(RelativeSizeSpan(0.6f), 0, perDayString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val costString = SpannableStringBuilder()
        costString.append(total)
        costString.append(spaceString)
        costString.append(perDayString)
        return costString
    }

    /**
     * A double tap cannot open two copies while one is showing. The positive button opens
     * PointActivity without finishing this screen, so the user comes back here.
     */
    fun showNeedMorePointsDialog() {
        if (needPointsDialog != null && needPointsDialog!!.isShowing) {
            return
        }
        needPointsDialog = BaseDialog.Builder(this).setIconRes(R.drawable.ic_stars_white).
            setTitleRes(R.string.need_more_points).setMessageRes(R.string.language_need_more_points_msg).
            setPositiveButton(R.string.enter_shop, { dialog, which ->
                startActivity(PointActivity.createIntent(this))
            }).setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * A null property does nothing. The sub-message repeats the option's day count with the same
     * singular or plural rule as bindViews.
     */
    fun showPurchaseConfirm(property: PointProperty?) {
        if (property == null) {
            return
        }
        if (purchaseDialog != null && purchaseDialog!!.isShowing) {
            return
        }
        val builder = BaseDialog.Builder(this).setMessageRes(R.string.language_purchase_confirm)
        val subMessage = String.format(getString(
            if (property.day == 1) R.string.number_day else R.string.number_days), property.day)
        purchaseDialog = builder.setSubMessage(subMessage).
            setPositiveButton(R.string.confirm, { dialog, which ->
                purchaseLanguage(property!!)
            }).setNegativeButton(R.string.cancel, null).show()
    }

    private fun purchaseLanguage(pointProperty: PointProperty) {
        // Converts days to milliseconds: 1 day becomes 86,400,000 and 7 days become 604,800,000.
        // The day*24*60*60 part is an Int product that is widened to Long by the final 1000L.
        ApiFactory.getService().purchaseLanguage(pointProperty.day * 24 * 60 * 60 * 1000L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiSubscriber<CountryPurchaseResponse>() {
                // Only the point balance is replaced. Writing currentUser back to AppPreferences
                // keeps the new balance, and finishing the screen ends the flow; a null user stays
                // null.
                override fun onResult(countryPurchaseResponse: CountryPurchaseResponse) {
                    val currentUser = AppPreferences.currentUser
                    currentUser?.point = countryPurchaseResponse.point
                    AppPreferences.currentUser = currentUser
                    finish()
                }

                // Failures only defer to ApiSubscriber's handling; none of these paths calls
                // finish, so the screen stays open.
                override fun onClientError(error: HttpException): Boolean {
                    return super.onClientError(error)
                }

                override fun onServerError(error: HttpException): Boolean {
                    return super.onServerError(error)
                }

                override fun handleError(error: Throwable) {
                    super.handleError(error)
                }
            })
    }
}
