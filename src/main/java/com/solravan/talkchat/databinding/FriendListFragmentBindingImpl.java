/*
 * Connects the friends tab layout to its binding: the RelativeLayout root plus the friend list,
 * its empty wrapper and the search button. The public constructor asks mapBindings for a four-slot
 * array. The private one casts the slots into fields in the superclass's parameter order, and then
 * the root is tagged with this binding. A single flag records whether a rebind is pending.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravan.talkchat.R;

/**
 * Binds layout/friend_list_fragment.xml to FriendListFragmentBinding. The RelativeLayout root takes
 * slot 0 by its "layout/friend_list_fragment_0" tag; the views with ids take slots 1 to 3.
 */
public class FriendListFragmentBindingImpl extends FriendListFragmentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the casts in the private constructor: here slot 1,
        // R.id.find_new_friend, becomes the TextView findNewFriend.
        sViewsWithIds.put(R.id.find_new_friend , 1);
        sViewsWithIds.put(R.id.list , 2);
        sViewsWithIds.put(R.id.no_friend_wrapper , 3);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Begins at -1 so the binding counts as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FriendListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FriendListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so no observable field is watched.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (RecyclerView) bindings[2]
            , (LinearLayout) bindings[3]
            );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true for any nonzero flag; after executeBindings the flag is zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
