/*
 * Creates a FilterBinding from an inflated filter layout by mapping its views into a fourteen-slot
 * array and casting each slot into the matching base field; slot 0 is kept as the root layout.
 * Construction ends by tagging the root and calling invalidateAll, so a rebind is requested at
 * once. The single dirty bit is read and written only inside synchronized blocks.
 * hasPendingBindings reports it and executeBindings clears it.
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

public class FilterBindingImpl extends FilterBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow the order of the ids here, 1 to 13, and the constructor below must
        // cast each slot to the view type it holds.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close , 1);
        sViewsWithIds.put(R.id.point , 2);
        sViewsWithIds.put(R.id.language , 3);
        sViewsWithIds.put(R.id.textView , 4);
        sViewsWithIds.put(R.id.male , 5);
        sViewsWithIds.put(R.id.icon_male , 6);
        sViewsWithIds.put(R.id.male_point , 7);
        sViewsWithIds.put(R.id.anyone , 8);
        sViewsWithIds.put(R.id.icon_all , 9);
        sViewsWithIds.put(R.id.female , 10);
        sViewsWithIds.put(R.id.icon_female , 11);
        sViewsWithIds.put(R.id.female_point , 12);
        sViewsWithIds.put(R.id.start_chat , 13);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public FilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root at 0 plus the 13 ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field order differs from slot order: titleText comes from slot 4, the textView id, and
        // pointText from slot 2, the point id.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[12]
            , (ImageView) bindings[9]
            , (ImageView) bindings[11]
            , (ImageView) bindings[6]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            , (TextView) bindings[13]
            , (TextView) bindings[4]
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
