/*
 * Wires friend_list_dialog to FriendMenuBinding. The public constructor has mapBindings find the
 * root and the four id-mapped views and put them in a five-slot array. The private constructor
 * hands the slots to the base class, tags the root and marks all dirty. invalidateAll,
 * hasPendingBindings and executeBindings share only mDirtyFlags, which each reads or writes under
 * this object's lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.common.R;

/**
 * Binds friend_list_dialog. A LinearLayout root takes slot 0 and four views with ids take slots
 * 1 to 4.
 */
public class FriendMenuBindingImpl extends FriendMenuBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow layout order: name 1, rename 2, block 3, delete 4; the constructor
        // below reorders them into the base class's field order.
        sViewsWithIds.put(R.id.friend_name , 1);
        sViewsWithIds.put(R.id.modify_name , 2);
        sViewsWithIds.put(R.id.block , 3);
        sViewsWithIds.put(R.id.delete , 4);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FriendMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots = root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FriendMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in field order: block (3), delete (4), friendName (1), modifyName (2).
        // Every one is a TextView, so a wrong index would bind the wrong view without any cast
        // error.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );

        this.rootLayout = (LinearLayout) bindings[0];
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
            // Read and clear under one lock so a concurrent invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
