/*
 * Shows a fixed set of twelve profile drawables as circular images in a RecyclerView and tracks
 * which one the user picked. Nothing is shown until initIndices fills the list that getItemCount
 * counts. Each bound row loads its drawable through a Picasso instance with its own memory cache.
 * A click stores the position and rebinds every row so the border and check mark move to the new
 * choice, which getSelectedPosition then reports.
 */
package com.solravan.common.adapter

import com.squareup.picasso.LruCache
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.solravan.common.R
import de.hdodenhof.circleimageview.CircleImageView

class ProfileImageAdapter(private val activity: Activity) : RecyclerView.Adapter<ProfileImageAdapter.ProfileViewHolder>() {

    private val profileImageIds = intArrayOf(
            R.drawable.profile_1,
            R.drawable.profile_2,
            R.drawable.profile_3,
            R.drawable.profile_4,
            R.drawable.profile_5,
            R.drawable.profile_6,
            R.drawable.profile_7,
            R.drawable.profile_8,
            R.drawable.profile_9,
            R.drawable.profile_10,
            R.drawable.profile_11,
            R.drawable.profile_12
    )

    /**
     * Only the size of this list is used, as the item count; binding never reads its entries and
     * indexes profileImageIds by position directly.
     */
    private val indices: MutableList<Int> = mutableListOf()
    /**
     * Starts at 0, so the first image is selected before any click.
     */
    private var selectedPosition = 0
    /**
     * Built for this adapter with its own LruCache sized from the activity, instead of using the
     * shared Picasso singleton.
     */
    private val picasso = Picasso.Builder(activity).memoryCache(LruCache(activity)).build()

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.also {
            val id = profileImageIds[position]
            picasso.load(id).fit().centerCrop().into(it.image)

            // Only the selected row gets a 10-unit border; with selectedPosition 3, row 3 is
            // bordered and every other row gets 0.
            it.image.setBorderWidth(when(position) {
                selectedPosition -> 10
                else -> 0
            })

            it.selectedMark.visibility = when(position) {
                selectedPosition -> View.VISIBLE
                else -> View.GONE
            }

            // Captures the bound position; notifyDataSetChanged is needed so the previously
            // selected row also rebinds and loses its border and mark.
            it.image.setOnClickListener {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        return ProfileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_image_list_item, parent, false))
    }

    class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: CircleImageView = itemView.findViewById(R.id.profile_image)
        val selectedMark: ImageView = itemView.findViewById(R.id.selected)
    }

    fun initIndices() {
        // Appends one index per drawable, 0 through 11, so one call moves getItemCount from 0 to
        // 12.
        this.profileImageIds.indices.forEach { indices.add(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = indices.size
}
