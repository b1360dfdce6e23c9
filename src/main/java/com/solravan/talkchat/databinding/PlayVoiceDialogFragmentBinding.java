package com.solravan.talkchat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An abstract class representing the view binding of layout/play_voice_dialog_fragment.xml. The
 * voice message player: the play button, the progress bar and the time.
 */
public abstract class PlayVoiceDialogFragmentBinding extends ViewDataBinding {

    @NonNull public final ImageButton playButton;
    @NonNull public final SeekBar seekBar;
    @NonNull public final TextView time;

    protected PlayVoiceDialogFragmentBinding(
        DataBindingComponent bindingComponent,
        View root,
        int localFieldCount,
        ImageButton playButton,
        SeekBar seekBar,
        TextView time
    ) {
        super(bindingComponent, root, localFieldCount);
        this.playButton = playButton;
        this.seekBar = seekBar;
        this.time = time;
    }

}
