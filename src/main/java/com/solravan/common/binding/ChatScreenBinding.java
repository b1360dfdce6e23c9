/*
 * Builds the chat screen binding from an inflated screen view. mapBindings collects 15 slots in
 * one pass over the tree. The private constructor casts them into the base class fields, keeps the
 * RelativeLayout root privately, links the root to this binding and requests a first rebind. The
 * three overrides read and write dirtyFlags only under the instance lock, so a pending rebind is
 * reported until executeBindings takes and clears the flags.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class ChatScreenBinding extends ChatScreenBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingIncludes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.debug_text, 1);
        viewIdMap.put(R.id.list, 2);
        viewIdMap.put(R.id.banner, 3);
        viewIdMap.put(R.id.footer, 4);
        viewIdMap.put(R.id.send_layout, 5);
        viewIdMap.put(R.id.chat, 6);
        viewIdMap.put(R.id.send, 7);
        viewIdMap.put(R.id.find_new_bottom, 8);
        viewIdMap.put(R.id.dimmed_view, 9);
        viewIdMap.put(R.id.show_option, 10);
        viewIdMap.put(R.id.send_image, 11);
        viewIdMap.put(R.id.send_from_camera, 12);
        viewIdMap.put(R.id.send_voice, 13);
        viewIdMap.put(R.id.send_movie, 14);
    }

    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public ChatScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, bindingIncludes, viewIdMap));
    }

    private ChatScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order comes from the base class: adBanner reads slot 3 (R.id.banner),
        // chatInput reads slot 6 (R.id.chat), and the last argument, showOptionMenu, reads slot
        // 10.
        super(bindingComponent, root, 0, (com.mocoplex.adlib.AdlibAdViewContainer) bindings[3]
                , (android.widget.EditText) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.FrameLayout) bindings[9]
                , (android.widget.Button) bindings[8]
                , (android.widget.FrameLayout) bindings[4]
                , (android.support.v7.widget.RecyclerView) bindings[2]
                , (android.widget.TextView) bindings[7]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[12]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[11]
                , (android.widget.LinearLayout) bindings[5]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[14]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[13]
                , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[10]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This call comes last, after every field is set, so the rebind it schedules sees a fully
        // wired binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding dirty; 1 is the value used here.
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
        // Copying and zeroing in the same locked block keeps a concurrent invalidateAll from being
        // cleared without being seen.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
