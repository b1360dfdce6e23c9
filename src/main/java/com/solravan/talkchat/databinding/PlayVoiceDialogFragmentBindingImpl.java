/*
 * Connects the voice player layout to its binding: the LinearLayout root plus the play button,
 * seek bar and time label. Construction maps the view tree into four slots, casts slots 1 to 3
 * into fields in the superclass's order, tags the root with this binding and marks it dirty. No
 * data is bound, so a rebind only clears the one flag.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solravan.talkchat.R;

/**
 * Binds layout/play_voice_dialog_fragment.xml to PlayVoiceDialogFragmentBinding. The LinearLayout
 * root takes slot 0 by its "layout/play_voice_dialog_fragment_0" tag; the views with ids take slots
 * 1 to 3.
 */
public class PlayVoiceDialogFragmentBindingImpl extends PlayVoiceDialogFragmentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.play_button , 1);
        // R.id.seek_bar maps to slot 2, which is cast to SeekBar; a different widget under that id
        // would throw ClassCastException at construction.
        sViewsWithIds.put(R.id.seek_bar , 2);
        sViewsWithIds.put(R.id.time , 3);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * -1 sets every bit, so the binding is pending before invalidateAll narrows the flag to 0x1.
     */
    private long mDirtyFlags = -1L;

    public PlayVoiceDialogFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PlayVoiceDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (SeekBar) bindings[2]
            , (TextView) bindings[3]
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
            // Read and reset happen under one lock, so they cannot interleave with a concurrent
            // invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
