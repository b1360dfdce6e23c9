/*
 * Connects the connecting screen's layout to its binding: the LinearLayout root and the cancel
 * button. The public constructor maps the view tree into two slots, and the private one casts slot
 * 1 to Button and hands it to the superclass. The root is tagged with this binding before the
 * first rebind is requested. One dirty flag is the whole of the mutable state.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solravan.talkchat.R;

/**
 * Binds layout/loading_fragment.xml to LoadingFragmentBinding. The LinearLayout root takes slot 0
 * by its "layout/loading_fragment_0" tag; the view with an id takes slot 1.
 */
public class LoadingFragmentBindingImpl extends LoadingFragmentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.cancel_button maps to slot 1, which is read back as bindings[1].
        sViewsWithIds.put(R.id.cancel_button , 1);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public LoadingFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots = root plus the id above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LoadingFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is watched for changes.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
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
        // Asks the library for a rebind, which later calls executeBindings.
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
