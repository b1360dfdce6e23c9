/*
 * Holds a RecyclerView row view together with its data binding, which is bound once when the
 * holder is created.
 */
package com.solravan.common.databinding

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.View

class DataBindingViewHolder<out T : ViewDataBinding>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val binding: T = DataBindingUtil.bind(itemView)
}
