/*
 * Lists six fixed sign-out reasons, built from string resources when the adapter is constructed,
 * and colours the row whose type matches the chosen reason. A tap selects nothing by itself; it
 * only passes the reason to the listener. The caller must call setSelectedReason for the highlight
 * to move, which rebinds every row.
 */
package com.solravan.common.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solravan.common.BaseApplication
import com.solravan.common.R
import com.solravan.common.click.onThrottledClick
import com.solravan.common.binding.LinearTextBinding
import com.solravan.common.databinding.DataBindingViewHolder
import com.solravan.common.model.SignOutReason

class SignOutReasonAdapter(context: Context) : RecyclerView.Adapter<DataBindingViewHolder<*>>() {

    /**
     * Null until setReasonListener is called; taps before then do nothing.
     */
    private var reasonListener: ((SignOutReason) -> Unit)? = null
    private var reasons: MutableList<SignOutReason> = mutableListOf()
    /**
     * Null means no row is highlighted and every row is gray.
     */
    private var selectedReason: SignOutReason? = null

    init {
        loadReasons(context)
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder<*>, position: Int) {
        // The cast holds because onCreateViewHolder only creates LinearTextBinding holders.
        val binding = holder.binding as LinearTextBinding
        val reason = reasons[position]
        binding.text.text = reason.reasonString

        // Rows match on type alone, so a reason passed to setSelectedReason highlights the row
        // with the same type even if its text differs. A match is blue, and any other row, or
        // every row when nothing is selected, is gray.
        val color = selectedReason?.let {
            if (reason.type == it.type) {
                // The colour is resolved through the application instance, not the row's view; the
                // !! throws if getInstance returns null.
                ContextCompat.getColor(BaseApplication.getInstance()!!, R.color.blue_500)
            } else {
                ContextCompat.getColor(BaseApplication.getInstance()!!, R.color.gray_700)
            }
        } ?: run {
            ContextCompat.getColor(BaseApplication.getInstance()!!, R.color.gray_700)
        }

        binding.text.setTextColor(color)

        // The listener is looked up at tap time, so one set after binding still receives taps on
        // already bound rows.
        binding.container.onThrottledClick {
            reasonListener?.invoke(reason)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder<*> {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.base_string_item, parent, false)
        return DataBindingViewHolder<LinearTextBinding>(root)
    }

    override fun getItemCount(): Int {
        return reasons.size
    }

    private fun loadReasons(context: Context) {
        // Insertion order is display order; the last reason uses the ETC_TYPE constant instead of
        // a literal number.
        reasons = mutableListOf()
        reasons.add(SignOutReason(1, context.getString(R.string.sign_out_reason_1)))
        reasons.add(SignOutReason(2, context.getString(R.string.sign_out_reason_2)))
        reasons.add(SignOutReason(3, context.getString(R.string.sign_out_reason_3)))
        reasons.add(SignOutReason(4, context.getString(R.string.sign_out_reason_4)))
        reasons.add(SignOutReason(5, context.getString(R.string.sign_out_reason_5)))
        reasons.add(SignOutReason(SignOutReason.ETC_TYPE, context.getString(R.string.sign_out_reason_6)))
        notifyDataSetChanged()
    }

    /**
     * Rebinds all rows so the old highlight clears and the new one appears.
     */
    fun setSelectedReason(selectReason: SignOutReason) {
        selectedReason = selectReason
        notifyDataSetChanged()
    }

    fun setReasonListener(listener: ((SignOutReason) -> Unit)?) {
        this.reasonListener = listener
    }
}
