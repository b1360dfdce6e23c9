/*
 * Builds the report reason binding. mapBindings gathers the root and eight views into 9 slots. The
 * private constructor casts them into the base fields in the base parameter order, keeps the
 * LinearLayout root privately, links the root to this binding and requests a first rebind. The
 * three overrides share dirtyFlags under the instance lock.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class ReportReasonBinding extends ReportReasonBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.reasons, 1);
        viewIdMap.put(R.id.reason_ad, 2);
        viewIdMap.put(R.id.reason_privacy, 3);
        viewIdMap.put(R.id.reason_insults, 4);
        viewIdMap.put(R.id.reason_sexual, 5);
        viewIdMap.put(R.id.reason_illegal, 6);
        viewIdMap.put(R.id.reason_etc, 7);
        viewIdMap.put(R.id.reason_direct_input, 8);
    }

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public ReportReasonBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, bindingIncludes, viewIdMap));
    }

    private ReportReasonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base field order, not the slot order: reasonAdButton reads slot 2,
        // reasonDirectInput slot 8, reasonEtcButton slot 7, and so on down to reasonsGroup at slot
        // 1.
        super(bindingComponent, root, 0, (android.widget.RadioButton) bindings[2]
                , (android.widget.EditText) bindings[8]
                , (android.widget.RadioButton) bindings[7]
                , (android.widget.RadioButton) bindings[6]
                , (android.widget.RadioButton) bindings[4]
                , (android.widget.RadioButton) bindings[3]
                , (android.widget.RadioButton) bindings[5]
                , (android.widget.RadioGroup) bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view to this binding after its ordinary tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Moves the flags into the local and zeroes the field while holding the lock.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
