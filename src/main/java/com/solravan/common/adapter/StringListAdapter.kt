/*
 * Shows a list of strings as text rows and reports each tap with the string and its position.
 * setItems replaces the list and rebinds every row. The listener is read at tap time, so it can be
 * set before or after the items.
 */
package com.solravan.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solravan.common.R
import com.solravan.common.click.onThrottledClick
import com.solravan.common.binding.LinearTextBinding
import com.solravan.common.databinding.DataBindingViewHolder

class StringListAdapter : RecyclerView.Adapter<DataBindingViewHolder<*>>() {
    private var items: List<String> = mutableListOf()
    private var listener: ((String, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: DataBindingViewHolder<*>, position: Int) {
        // Holds because onCreateViewHolder builds only LinearTextBinding holders.
        val binding = holder.binding as LinearTextBinding
        val item = items[position]
        binding.text.text = item
        // Reports the position captured at bind time, which stays current because setItems rebinds
        // every row.
        binding.container.onThrottledClick { listener?.invoke(item, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder<*> {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.base_string_item, parent, false)
        return DataBindingViewHolder<LinearTextBinding>(root)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Keeps the caller's list by reference; later changes to it appear only after another notify.
     */
    fun setItems(list: List<String>) {
        this.items = list
        notifyDataSetChanged()
    }

    fun setListener(listener: (String, Int) -> Unit) {
        this.listener = listener
    }


}
