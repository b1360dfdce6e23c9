/*
 * Builds a MessageItemBinding by mapping an inflated message row into eight slots and casting each
 * slot into the base fields; slot 0 is the root and goes straight into the public rootLayout
 * field. The constructor clears the root's tag and tags the root with this binding. invalidateAll
 * then requests the first rebind. A single dirty bit, guarded by the object's lock, tracks whether
 * a rebind is pending.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravan.common.R;

public class MessageItemBindingImpl extends MessageItemBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.voice_wrapper , 1);
        sViewsWithIds.put(R.id.video_wrapper , 2);
        sViewsWithIds.put(R.id.thumbnail , 3);
        sViewsWithIds.put(R.id.text_wrapper , 4);
        sViewsWithIds.put(R.id.text , 5);
        sViewsWithIds.put(R.id.image , 6);
        sViewsWithIds.put(R.id.time , 7);
    }

    private long mDirtyFlags = -1L;

    public MessageItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots hold the root at 0 and the seven mapped ids at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MessageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[6]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[7]
            , (RelativeLayout) bindings[2]
            , (LinearLayout) bindings[1]
            );

        // rootLayout is set by the base constructor from slot 0, so it can be used here without a
        // field of its own.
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
