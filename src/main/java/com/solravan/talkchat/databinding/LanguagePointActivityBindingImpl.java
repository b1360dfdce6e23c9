/*
 * Maps the language pass layout into its binding. A static table gives each id a slot, mapBindings
 * walks the inflated tree into a 10-entry array, and the private constructor casts each slot into
 * the parent's fields. The dirty flag starts at -1, so the binding counts as pending from
 * creation. invalidateAll sets the flag to 1 and schedules a rebind, and executeBindings clears
 * it. The layout has no variables, so clearing the flag is all a rebind does.
 */
package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravan.talkchat.R;

/**
 * Binds layout/language_point_activity.xml to LanguagePointActivityBinding. The LinearLayout root
 * takes slot 0 by its "layout/language_point_activity_0" tag; the views with ids take slots 1 to 9.
 */
public class LanguagePointActivityBindingImpl extends LanguagePointActivityBinding  {

    /**
     * No included layouts are passed to mapBindings.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers start at 1 because slot 0 is the root. A new id needs slot 10 and a higher
        // count passed to mapBindings, or the array has no room for it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close , 1);
        sViewsWithIds.put(R.id.day1 , 2);
        sViewsWithIds.put(R.id.day1_cost , 3);
        sViewsWithIds.put(R.id.day1_text , 4);
        sViewsWithIds.put(R.id.day1_total_cost , 5);
        sViewsWithIds.put(R.id.day2 , 6);
        sViewsWithIds.put(R.id.day2_cost , 7);
        sViewsWithIds.put(R.id.day2_text , 8);
        sViewsWithIds.put(R.id.day2_total_cost , 9);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * -1 sets every bit, so the flag is nonzero before invalidateAll first runs.
     */
    private long mDirtyFlags = -1L;

    public LanguagePointActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots = root plus the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private LanguagePointActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type in the layout, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            );

        this.rootLayout = (LinearLayout) bindings[0];
        // Cleared before setRootTag so the root keeps the binding tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is requested only after the fields and root tag are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used, since there are no variables to track separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still owed. After executeBindings it reads 0
            // until the next invalidateAll.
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
