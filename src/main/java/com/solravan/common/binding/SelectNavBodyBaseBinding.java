/*
 * Holds final references to the ten views of the select screen's drawer body. SelectNavBodyBinding
 * resolves these views and sets them once through the protected constructor, after the data
 * binding base class is built.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class SelectNavBodyBaseBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView getPoint;
    @NonNull
    public final android.widget.LinearLayout getPointContainer;
    @NonNull
    public final android.widget.LinearLayout navInviteFriend;
    @NonNull
    public final android.widget.LinearLayout navMailDeveloper;
    @NonNull
    public final android.widget.LinearLayout navNotice;
    @NonNull
    public final android.widget.LinearLayout navReview;
    @NonNull
    public final android.widget.LinearLayout navVersion;
    @NonNull
    public final android.widget.TextView point;
    @NonNull
    public final android.widget.TextView update;
    @NonNull
    public final android.widget.TextView version;

    /**
     * Arguments follow the fields' alphabetical order, which differs from the slot order: getPoint
     * comes first but sits in slot 3, while point comes eighth and sits in slot 1. Same-typed
     * views swapped by position still compile, so the order must be checked by hand.
     */
    protected SelectNavBodyBaseBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
            , android.widget.TextView getPoint
            , android.widget.LinearLayout getPointContainer
            , android.widget.LinearLayout navInviteFriend
            , android.widget.LinearLayout navMailDeveloper
            , android.widget.LinearLayout navNotice
            , android.widget.LinearLayout navReview
            , android.widget.LinearLayout navVersion
            , android.widget.TextView point
            , android.widget.TextView update
            , android.widget.TextView version
    ) {
        // The base class is built first; SelectNavBodyBinding passes 0 as localFieldCount.
        super(bindingComponent, view, localFieldCount);
        this.getPoint = getPoint;
        this.getPointContainer = getPointContainer;
        this.navInviteFriend = navInviteFriend;
        this.navMailDeveloper = navMailDeveloper;
        this.navNotice = navNotice;
        this.navReview = navReview;
        this.navVersion = navVersion;
        this.point = point;
        this.update = update;
        this.version = version;
    }

}
