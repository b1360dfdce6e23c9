/*
 * Finds the report dialog's free-text field and reason group once, at construction, and passes
 * them to the abstract binding's fields. mapBindings walks the inflated tree into a three-slot
 * array: slot 0 is the root layout, and slots 1 and 2 are the views listed in sViewsWithIds. The
 * constructor then clears the root's layout tag, tags the root with this binding and requests a
 * first rebind. Afterwards only the dirty flags change, under this object's lock.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.solravan.talkchat.R;

/**
 * Binds layout/report_dialog.xml to ReportDialogBinding. The LinearLayout root takes slot 0 by its
 * "layout/report_dialog_0" tag; the views with ids take slots 1 and 2.
 */
public class ReportDialogBindingImpl extends ReportDialogBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reason_direct_input , 1);
        sViewsWithIds.put(R.id.reasons , 2);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ReportDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ReportDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: this binding tracks no observable values.
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            , (RadioGroup) bindings[2]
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
        // Reading and zeroing under one lock means an invalidateAll from another thread either
        // lands before the read or leaves the flags set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


}
