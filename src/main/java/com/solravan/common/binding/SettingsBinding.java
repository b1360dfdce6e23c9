/*
 * Binds the settings layout. mapBindings fills a 19-slot array, with the NestedScrollView root at
 * slot 0 and eighteen id-only views at slots 1 to 18. The private constructor casts them into the
 * base fields, clears the root's tag, records itself on the view and marks itself dirty.
 * dirtyFlags only tracks whether a pass is pending: invalidateAll sets it and requests a rebind,
 * and executeBindings clears it, both under a lock on this object.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class SettingsBinding extends SettingsBaseBinding {

    /**
     * Null because the layout includes nothing, so mapBindings places views only by root, tags and
     * VIEWS_WITH_IDS.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            null;
    /**
     * The ids cover slots 1 to 18 with no gaps or repeats, leaving slot 0 for the root.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.nick_name_wrapper, 1);
        VIEWS_WITH_IDS.put(R.id.nick_name, 2);
        VIEWS_WITH_IDS.put(R.id.gender_divider, 3);
        VIEWS_WITH_IDS.put(R.id.language, 4);
        VIEWS_WITH_IDS.put(R.id.alarm, 5);
        VIEWS_WITH_IDS.put(R.id.block_friend, 6);
        VIEWS_WITH_IDS.put(R.id.gender_wrapper, 7);
        VIEWS_WITH_IDS.put(R.id.gender, 8);
        VIEWS_WITH_IDS.put(R.id.block_messages_wrapper, 9);
        VIEWS_WITH_IDS.put(R.id.block_message, 10);
        VIEWS_WITH_IDS.put(R.id.invite, 11);
        VIEWS_WITH_IDS.put(R.id.contact, 12);
        VIEWS_WITH_IDS.put(R.id.review, 13);
        VIEWS_WITH_IDS.put(R.id.term, 14);
        VIEWS_WITH_IDS.put(R.id.privacy, 15);
        VIEWS_WITH_IDS.put(R.id.sign_out, 16);
        VIEWS_WITH_IDS.put(R.id.version_wrapper, 17);
        VIEWS_WITH_IDS.put(R.id.version, 18);
    }
    /**
     * Starts at -1L, all bits set, so work is pending before the constructor's invalidateAll sets
     * 0x1L.
     */
    private long dirtyFlags = -1L;

    public SettingsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Nineteen slots: the root at 0 plus eighteen ids, so index 18, the highest cast below,
        // fits.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19, INCLUDES, VIEWS_WITH_IDS));
    }

    private SettingsBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The scroll view takes slot 0, the root, and has its own field in the base class, so no
        // private root field is needed; any cast that does not match the view at its slot throws
        // ClassCastException.
        super(bindingComponent, view, 0
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.TextView) bindings[10]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.TextView) bindings[8]
                , (android.view.View) bindings[3]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[13]
                , (android.support.v4.widget.NestedScrollView) bindings[0]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.TextView) bindings[18]
                , (android.widget.LinearLayout) bindings[17]
        );
        // Clears the root's binding tag, the one view not placed through VIEWS_WITH_IDS.
        this.scrollView.setTag(null);

        setRootTag(view);
        // Requests the first rebind once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value leaves hasPendingBindings() true until executeBindings() resets it.
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    /**
     * Only this binding's own flags are checked, as it holds no nested binding.
     */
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
        long dirtyFlags = 0;
        synchronized (this) {
            // Reset under invalidateAll()'s lock, so a mark set after this point is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
