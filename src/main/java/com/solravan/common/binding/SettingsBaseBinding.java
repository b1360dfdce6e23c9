/*
 * Holds final references to the nineteen views of the settings screen. SettingsBinding resolves
 * these views and sets them once through the protected constructor, after the data binding base
 * class is built. The scroll view field doubles as the layout's root.
 */
package com.solravan.common.binding;

import android.support.annotation.NonNull;
import android.view.View;

public abstract class SettingsBaseBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.LinearLayout alarm;
    @NonNull
    public final android.widget.LinearLayout blockFriend;
    @NonNull
    public final android.widget.TextView blockMessage;
    @NonNull
    public final android.widget.LinearLayout blockMessagesWrapper;
    @NonNull
    public final android.widget.LinearLayout contact;
    @NonNull
    public final android.widget.TextView gender;
    /**
     * Typed as a plain View, so a subclass may pass any view found at its slot without a narrower
     * cast.
     */
    @NonNull
    public final android.view.View genderDivider;
    @NonNull
    public final android.widget.LinearLayout genderWrapper;
    @NonNull
    public final android.widget.LinearLayout invite;
    @NonNull
    public final android.widget.LinearLayout language;
    @NonNull
    public final android.widget.TextView nickName;
    @NonNull
    public final android.widget.LinearLayout nickNameWrapper;
    @NonNull
    public final android.widget.LinearLayout privacy;
    @NonNull
    public final android.widget.LinearLayout review;
    /**
     * SettingsBinding fills this from slot 0, the layout's root, and clears its binding tag there.
     */
    @NonNull
    public final android.support.v4.widget.NestedScrollView scrollView;
    @NonNull
    public final android.widget.LinearLayout signOut;
    @NonNull
    public final android.widget.LinearLayout term;
    @NonNull
    public final android.widget.TextView version;
    @NonNull
    public final android.widget.LinearLayout versionWrapper;

    /**
     * Arguments follow the fields' alphabetical order, not the slot order: alarm comes first but
     * sits in slot 5, while scrollView comes fifteenth and sits in slot 0. Same-typed views such
     * as the LinearLayouts still compile if swapped, so positions must be matched by hand.
     */
    protected SettingsBaseBinding(android.databinding.DataBindingComponent bindingComponent, View view, int localFieldCount
            , android.widget.LinearLayout alarm
            , android.widget.LinearLayout blockFriend
            , android.widget.TextView blockMessage
            , android.widget.LinearLayout blockMessagesWrapper
            , android.widget.LinearLayout contact
            , android.widget.TextView gender
            , android.view.View genderDivider
            , android.widget.LinearLayout genderWrapper
            , android.widget.LinearLayout invite
            , android.widget.LinearLayout language
            , android.widget.TextView nickName
            , android.widget.LinearLayout nickNameWrapper
            , android.widget.LinearLayout privacy
            , android.widget.LinearLayout review
            , android.support.v4.widget.NestedScrollView scrollView
            , android.widget.LinearLayout signOut
            , android.widget.LinearLayout term
            , android.widget.TextView version
            , android.widget.LinearLayout versionWrapper
    ) {
        // The base class is built before any field is set; SettingsBinding passes 0 as
        // localFieldCount, so nothing is observed.
        super(bindingComponent, view, localFieldCount);
        this.alarm = alarm;
        this.blockFriend = blockFriend;
        this.blockMessage = blockMessage;
        this.blockMessagesWrapper = blockMessagesWrapper;
        this.contact = contact;
        this.gender = gender;
        this.genderDivider = genderDivider;
        this.genderWrapper = genderWrapper;
        this.invite = invite;
        this.language = language;
        this.nickName = nickName;
        this.nickNameWrapper = nickNameWrapper;
        this.privacy = privacy;
        this.review = review;
        this.scrollView = scrollView;
        this.signOut = signOut;
        this.term = term;
        this.version = version;
        this.versionWrapper = versionWrapper;
    }

}
