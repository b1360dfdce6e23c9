/*
 * The four notification switches, kept as public final fields that NotificationSettingsBindingImpl
 * fills once through the constructor: the main enable switch and the pop-up, sound and vibration
 * ones.
 */
package com.solravan.common.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

/**
 * The notification sheet: the main switch and the pop-up, sound and vibration switches.
 */
public abstract class NotificationSettingsBinding extends ViewDataBinding {

    @NonNull public final SwitchCompat enable;
    @NonNull public final SwitchCompat popup;
    @NonNull public final SwitchCompat sound;
    @NonNull public final SwitchCompat vibrate;

    /**
     * All four are SwitchCompat, so a swapped argument passes every cast; the order must match the
     * field names.
     */
    protected NotificationSettingsBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        SwitchCompat enable,
        SwitchCompat popup,
        SwitchCompat sound,
        SwitchCompat vibrate
    ) {
        super(bindingComponent, root, localFieldCount);
        this.enable = enable;
        this.popup = popup;
        this.sound = sound;
        this.vibrate = vibrate;
    }

}
