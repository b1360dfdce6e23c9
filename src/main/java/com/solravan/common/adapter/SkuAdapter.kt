/*
 * Shows purchasable items as rows with a trimmed title, the price text, a star icon chosen by row
 * position and an optional bonus label. Callers fill it through setSkuDetails and setStarPlus,
 * each replacing its list and rebinding all rows. The two lists are matched by position, and a
 * shorter or empty bonus list hides the label on rows past its end. Row taps are throttled and
 * hand that row's SkuDetails to onSkuClick when one was given.
 */
package com.solravan.common.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.anjlab.android.iab.v3.SkuDetails
import com.solravan.common.R
import com.solravan.common.click.onThrottledClick

class SkuAdapter(
        private val onSkuClick: ((SkuDetails) -> Unit)?,
        private val activity: Activity) : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

    /**
     * Replaced by reference in setSkuDetails, not copied.
     */
    private var skuDetails: List<SkuDetails> = mutableListOf()
    /**
     * Bonus amounts matched to SKUs by index; this list may be shorter than skuDetails.
     */
    private var starPlus: List<Int> = mutableListOf()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
        val detail = skuDetails[position]
        holder.getTitleView().text = skuTitle(detail)
        holder.getPriceView().text = detail.priceText
        holder.getIconView().setImageResource(starIconRes(position))
        holder.getContainer().onThrottledClick { onSkuClick?.invoke(detail) }
        // With starPlus [10, 20] and three SKUs, rows 0 and 1 show "+10" and "+20" and row 2 hides
        // the label. The GONE branches matter because recycled holders may still show an earlier
        // label.
        if (starPlus.isNotEmpty()) {
            if (starPlus.size > position) {
                val plus = "+${starPlus[position]}"
                holder.getPromotionView().visibility = View.VISIBLE
                holder.getPromotionView().text = plus
            } else {
                holder.getPromotionView().visibility = View.GONE
            }
        } else {
            holder.getPromotionView().visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
        return SkuViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sku, parent, false))
    }

    /**
     * Rows 0 to 5 get ic_star1 to ic_star6, and any later row reuses ic_star1.
     */
    private fun starIconRes(position: Int): Int {
        return when (position) {
            0 -> R.drawable.ic_star1
            1 -> R.drawable.ic_star2
            2 -> R.drawable.ic_star3
            3 -> R.drawable.ic_star4
            4 -> R.drawable.ic_star5
            5 -> R.drawable.ic_star6
            else -> R.drawable.ic_star1
        }
    }

    /**
     * Cuts at the first "(" and keeps the text before it, trailing space included, so "Gold (App)"
     * becomes "Gold ". A title without "(" or starting with one (index 0) is returned whole.
     */
    private fun skuTitle(details: SkuDetails): String {
        val title = details.title
        val index = title.indexOf("(")
        return if (index > 0) {
            title.substring(0, index)
        } else {
            title
        }
    }

    override fun getItemCount(): Int = skuDetails.size

    fun setSkuDetails(skuDetailsList: List<SkuDetails>) {
        skuDetails = skuDetailsList
        notifyDataSetChanged()
    }

    fun setStarPlus(starPlus: List<Int>) {
        this.starPlus = starPlus
        notifyDataSetChanged()
    }


    /**
     * Views are looked up once per holder; the fields declared below the getters are still set in
     * the constructor, before any getter can run.
     */
    class SkuViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        private val container: RelativeLayout = parent.findViewById(R.id.container)
        fun getTitleView(): TextView {
            return titleView
        }

        fun getPriceView(): TextView {
            return priceView
        }

        fun getIconView(): ImageView {
            return iconView
        }

        fun getPromotionView(): TextView {
            return promotionView
        }

        fun getContainer(): RelativeLayout {
            return container
        }

        private val titleView: TextView = parent.findViewById(R.id.sku_title)
        private val priceView: TextView = parent.findViewById(R.id.sku_price)
        private val iconView: ImageView = parent.findViewById(R.id.sku_icon)
        private val promotionView: TextView = parent.findViewById(R.id.sku_promotion)
        private val titleWrapper: LinearLayout = parent.findViewById(R.id.sku_title_wrapper)

    }
}
