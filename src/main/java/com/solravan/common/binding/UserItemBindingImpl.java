/*
 * Builds a UserItemBinding from an inflated user row by mapping eight slots from the view tree:
 * slot 0 is kept as the root LinearLayout and slots 1 to 7 are cast into the base fields. The
 * constructor finishes by tagging the root and calling invalidateAll, so a first rebind is
 * requested before the object is returned. A one-bit dirty flag, read and written under the
 * object's lock, backs hasPendingBindings and is cleared by executeBindings.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.common.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserItemBindingImpl extends UserItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The profile image is found by the image id and the send button by the send_message id;
        // slots run from 1 to 7 in this order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container , 1);
        sViewsWithIds.put(R.id.image , 2);
        sViewsWithIds.put(R.id.name , 3);
        sViewsWithIds.put(R.id.locale , 4);
        sViewsWithIds.put(R.id.gender , 5);
        sViewsWithIds.put(R.id.send_message , 6);
        sViewsWithIds.put(R.id.divider , 7);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public UserItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private UserItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5, the gender id, is the third argument, so argument order and slot order differ.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (View) bindings[7]
            , (TextView) bindings[5]
            , (CircleImageView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (ImageView) bindings[6]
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
