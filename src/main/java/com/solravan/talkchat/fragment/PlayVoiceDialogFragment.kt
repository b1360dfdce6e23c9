/*
 * Plays one voice message in a dialog. onCreateView wires the button and seek bar, then
 * preparePlayer loads the source asynchronously, and its prepared listener starts playback at
 * once. The prepared flag gates all user input. While playing, a 200 ms ticker on the main thread
 * moves the seek bar and time; pause and completion cancel it. onDestroyView releases the player
 * and drops the binding, and every callback reaches the views through the nullable binding.
 */
package com.solravan.talkchat.fragment

import android.databinding.DataBindingUtil
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.solravan.common.helper.ToastHelper
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.PlayVoiceDialogFragmentBinding
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Plays a voice message with MediaPlayer from the URL or file path it was created with. Playing
 * starts once the player is ready; the button pauses and resumes, and the seek bar follows and
 * moves the position.
 */
class PlayVoiceDialogFragment : DialogFragment() {

    private var binding: PlayVoiceDialogFragmentBinding? = null
    private var player: MediaPlayer? = null
    /**
     * False until onPrepared; the button and seek bar ignore input while it is false, and
     * onDestroyView resets it along with the player.
     */
    private var prepared = false
    /**
     * The position ticker; play cancels the previous one before starting another, so only one
     * runs.
     */
    private var progress: Subscription? = null

    companion object {
        private const val urlKey = "key_url"

        fun newInstance(url: String): DialogFragment {
            val fragment = PlayVoiceDialogFragment()
            val args = Bundle()
            args.putString(urlKey, url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<PlayVoiceDialogFragmentBinding>(inflater, R.layout.play_voice_dialog_fragment, container, false)
        this.binding = binding
        binding.time.text = formatTime(0)

        binding.playButton.setOnClickListener {
            val player = player
            if (player != null && prepared) {
                if (player.isPlaying) {
                    pause()
                } else {
                    play()
                }
            }
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, position: Int, fromUser: Boolean) {
                // The ticker's own progress updates also land here with fromUser false; skipping
                // them keeps the player from seeking to where it already is every 200 ms.
                if (fromUser && prepared) {
                    player?.seekTo(position)
                    binding.time.text = formatTime(position)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        preparePlayer(arguments?.getString(urlKey))
        return binding.root
    }

    override fun onDestroyView() {
        progress?.unsubscribe()
        player?.release()
        player = null
        prepared = false
        binding = null
        super.onDestroyView()
    }

    private fun preparePlayer(url: String?) {
        val player = MediaPlayer()
        this.player = player
        player.setOnPreparedListener {
            prepared = true
            binding?.let { binding ->
                binding.seekBar.max = it.duration
                binding.time.text = formatTime(it.duration)
            }
            play()
        }
        player.setOnCompletionListener {
            progress?.unsubscribe()
            // Rewinds so the next tap on play starts from the beginning, while the time shows the
            // full length again.
            it.seekTo(0)
            binding?.let { binding ->
                binding.playButton.setImageResource(android.R.drawable.ic_media_play)
                binding.seekBar.progress = 0
                binding.time.text = formatTime(it.duration)
            }
        }
        player.setOnErrorListener { _, _, _ ->
            ToastHelper.showToastRes(R.string.error_message)
            // Returning true marks the error handled, so MediaPlayer does not go on to call the
            // completion listener.
            true
        }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            // a missing url, or a source the player cannot open
            ToastHelper.showToastRes(R.string.error_message)
        }
    }

    private fun play() {
        val player = player ?: return
        player.start()
        binding?.playButton?.setImageResource(android.R.drawable.ic_media_pause)
        progress?.unsubscribe()
        // Observable.interval ticks off the main thread by default; observeOn brings each tick to
        // the main thread before the views are touched.
        progress = Observable.interval(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reads the field again on every tick, so a null or paused player leaves the
                    // views as they are.
                    val current = this.player
                    if (current != null && current.isPlaying) {
                        binding?.seekBar?.progress = current.currentPosition
                        binding?.time?.text = formatTime(current.currentPosition)
                    }
                }
    }

    private fun pause() {
        player?.pause()
        progress?.unsubscribe()
        binding?.playButton?.setImageResource(android.R.drawable.ic_media_play)
    }

    /**
     * millis as minutes and seconds, e.g. 65000 gives "01:05".
     */
    private fun formatTime(millis: Int): String {
        // Integer division drops the leftover milliseconds, e.g. 1999 gives 00:01.
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
