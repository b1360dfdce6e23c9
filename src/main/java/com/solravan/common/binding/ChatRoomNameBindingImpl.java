/*
 * Builds a ChatRoomNameBinding by mapping the inflated views into a four-slot array and casting
 * each slot into the base fields. The container is slot 0, the root itself, so no separate root
 * field is kept. A single dirty bit drives hasPendingBindings: invalidateAll sets it and
 * executeBindings clears it, both under the object's lock.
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

public class ChatRoomNameBindingImpl extends ChatRoomNameBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_room_name , 1);
        sViewsWithIds.put(R.id.modify_name , 2);
        sViewsWithIds.put(R.id.leave , 3);
    }

    private long mDirtyFlags = -1L;

    public ChatRoomNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChatRoomNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The leave view is slot 3 and the modify view is slot 2, so the argument order differs
        // from the order of the id table.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );

        // The root's tag is cleared once its views are mapped; setRootTag then tags the root with
        // this binding.
        this.container.setTag(null);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
