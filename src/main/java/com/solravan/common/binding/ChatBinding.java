/*
 * Binds the chat screen layout. The public constructor walks the inflated tree once with
 * mapBindings, producing a 29-slot array: slot 0 is the drawer root, slot 1 the navigation view,
 * slot 2 the included drawer body binding, and slots 3 to 28 the views listed in VIEWS_WITH_IDS.
 * The private constructor casts those slots into the base fields, clears the tags on slots 0 and
 * 1, records itself on the root and marks everything dirty. invalidateAll, hasPendingBindings and
 * executeBindings each handle this binding's dirtyFlags under a lock on this object, then act on
 * navBody.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.R;

public class ChatBinding extends ChatBaseBinding {

    /**
     * Sized to the same 29 slots passed to mapBindings, because include entries are indexed by the
     * slot of the view that holds the include.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts INCLUDES =
            new android.databinding.ViewDataBinding.IncludedLayouts(29);
    /**
     * Gives each id-only view its slot; the values must be distinct and below 29, or mapBindings
     * places two views in one slot or runs past the array.
     */
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // the nav body layout is bound at index 2 inside the navigation view (index 1)
        INCLUDES.setIncludes(1,
                new String[]{"chat_nav_body"},
                new int[]{2},
                new int[]{R.layout.chat_nav_body});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 3);
        VIEWS_WITH_IDS.put(R.id.title, 4);
        VIEWS_WITH_IDS.put(R.id.menu, 5);
        VIEWS_WITH_IDS.put(R.id.debug_text, 6);
        VIEWS_WITH_IDS.put(R.id.list, 7);
        VIEWS_WITH_IDS.put(R.id.banner, 8);
        VIEWS_WITH_IDS.put(R.id.footer, 9);
        VIEWS_WITH_IDS.put(R.id.send_layout, 10);
        VIEWS_WITH_IDS.put(R.id.chat, 11);
        VIEWS_WITH_IDS.put(R.id.send, 12);
        VIEWS_WITH_IDS.put(R.id.dimmed_view, 13);
        VIEWS_WITH_IDS.put(R.id.show_option, 14);
        VIEWS_WITH_IDS.put(R.id.send_image, 15);
        VIEWS_WITH_IDS.put(R.id.send_from_camera, 16);
        VIEWS_WITH_IDS.put(R.id.send_voice, 17);
        VIEWS_WITH_IDS.put(R.id.send_movie, 18);
        VIEWS_WITH_IDS.put(R.id.noti, 19);
        VIEWS_WITH_IDS.put(R.id.open_chat_noti, 20);
        VIEWS_WITH_IDS.put(R.id.find_friend_noti, 21);
        VIEWS_WITH_IDS.put(R.id.reconnect_noti, 22);
        VIEWS_WITH_IDS.put(R.id.find_friend_warn_wrapper, 23);
        VIEWS_WITH_IDS.put(R.id.find_friend_no, 24);
        VIEWS_WITH_IDS.put(R.id.find_friend_confirm, 25);
        VIEWS_WITH_IDS.put(R.id.add_friend_wrapper, 26);
        VIEWS_WITH_IDS.put(R.id.add_friend_no, 27);
        VIEWS_WITH_IDS.put(R.id.add_friend_yes, 28);
    }

    /**
     * Starts at -1L, all bits set, so the binding already reports pending work before the
     * constructor's invalidateAll narrows it to 0x2L.
     */
    private long dirtyFlags = -1L;

    public ChatBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // The array is built inside the this(...) argument because Java allows no statement before
        // a constructor call; 29 is the slot count, and every index cast below must be under it.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 29, INCLUDES, VIEWS_WITH_IDS));
    }

    private ChatBinding(android.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must match the view type found at that slot, or construction throws
        // ClassCastException; for example, the first argument takes slot 27, which
        // R.id.add_friend_no maps to.
        super(bindingComponent, view, 1
                , (android.widget.TextView) bindings[27]
                , (android.widget.LinearLayout) bindings[26]
                , (android.widget.TextView) bindings[28]
                , (com.mocoplex.adlib.AdlibAdViewContainer) bindings[8]
                , (android.widget.EditText) bindings[11]
                , (android.widget.TextView) bindings[6]
                , (android.widget.FrameLayout) bindings[13]
                , (android.support.v4.widget.DrawerLayout) bindings[0]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[21]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[9]
                , (android.support.v7.widget.RecyclerView) bindings[7]
                , (android.widget.ImageView) bindings[5]
                , (com.solravan.common.binding.ProfileBinding) bindings[2]
                , (android.support.design.widget.NavigationView) bindings[1]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[12]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[16]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[15]
                , (android.widget.LinearLayout) bindings[10]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[18]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[17]
                , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[14]
                , (android.widget.TextView) bindings[4]
                , (android.support.v7.widget.Toolbar) bindings[3]
        );
        // Slots 0 and 1 are the only views here not placed through VIEWS_WITH_IDS, so their
        // binding tags are cleared once the lookup is done.
        this.drawerLayout.setTag(null);
        this.navigationView.setTag(null);

        // Stores this binding as the root view's tag, so it can later be found from the view
        // alone.
        setRootTag(view);
        // Ends construction with a full invalidation, so a first rebind is requested as soon as
        // the binding exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value keeps hasPendingBindings() true until executeBindings() resets it.
            dirtyFlags = 0x2L;
        }
        // navBody is invalidated after this binding's lock is released, so the two bindings' locks
        // are never held together.
        navBody.invalidateAll();

        // Called last, so the pass it schedules finds both this binding and navBody already
        // marked.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Asked only when this binding's own flags are zero; either binding having work is enough
        // to report pending.
        if (navBody.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * One pass covers both bindings: this binding's flags are taken and cleared first, then
     * navBody's pending work runs through executeBindingsOn.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reset under the lock invalidateAll() writes under, so a mark made after this point is kept for
            // the next pass.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(navBody);
    }
}
