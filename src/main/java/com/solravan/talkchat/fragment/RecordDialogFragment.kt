/*
 * Records one voice message in a dialog. The record button toggles between startRecording and
 * stopRecording, and the recorder field tells which state it is in; a one-second ticker shows the
 * elapsed time while recording. The file field holds the latest recording. Send stops, clears the
 * field and passes the path to the callback, while onDestroyView deletes whatever the field still
 * holds, so cancel or leaving the dialog discards the recording. The send button is enabled only
 * after a stop that kept a file.
 */
package com.solravan.talkchat.fragment

import android.databinding.DataBindingUtil
import android.media.MediaRecorder
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solravan.common.helper.ToastHelper
import com.solravan.common.ui.language.LanguageCallback
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.RecordDialogFragmentBinding
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Records a voice message with MediaRecorder into a file in the cache dir. The record button
 * starts and stops; send hands the file's path to the callback and closes, cancel drops the file.
 */
class RecordDialogFragment : DialogFragment() {

    private var binding: RecordDialogFragmentBinding? = null
    private var callback: LanguageCallback? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var timer: Subscription? = null

    companion object {
        fun newInstance(): DialogFragment {
            return RecordDialogFragment()
        }
    }

    /**
     * Gets the recorded file's path when send is pressed.
     */
    fun setLanguageCallback(callback: LanguageCallback) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<RecordDialogFragmentBinding>(inflater, R.layout.record_dialog_fragment, container, false)
        this.binding = binding
        binding.time.text = formatTime(0)
        binding.sendButton.isEnabled = false

        binding.recordButton.setOnClickListener {
            if (recorder == null) {
                startRecording()
            } else {
                stopRecording()
            }
        }
        binding.sendButton.setOnClickListener {
            // Stops a running recording first; when recording has already stopped, stopRecording
            // returns at once.
            stopRecording()
            val recorded = file
            // Handed over, so it is no longer deleted when the view goes.
            file = null
            if (recorded != null) {
                callback?.onRecorded(recorded.path)
            }
            dismiss()
        }
        binding.cancelButton.setOnClickListener { dismiss() }
        return binding.root
    }

    override fun onDestroyView() {
        // Stops a recording left running, then deletes any file that send did not hand over.
        stopRecording()
        file?.delete()
        file = null
        binding = null
        super.onDestroyView()
    }

    /**
     * A new recording replaces the one not yet sent.
     */
    private fun startRecording() {
        val output = File(requireContext().cacheDir, "voice_" + System.currentTimeMillis() + ".m4a")
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(output.path)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            // no microphone, or no permission for it
            recorder.release()
            ToastHelper.showToastRes(R.string.error_message)
            return
        }
        // The previous file is dropped only after the new recorder has started, so a failed start
        // keeps the earlier recording sendable.
        file?.delete()
        file = output
        this.recorder = recorder

        binding?.let {
            it.sendButton.isEnabled = false
            it.time.text = formatTime(0)
            it.recordButton.setImageResource(android.R.drawable.ic_media_pause)
        }
        // interval emits 0 after the first second, so adding 1 shows elapsed seconds: the first
        // tick shows 00:01.
        timer = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { binding?.time?.text = formatTime(it + 1) }
    }

    private fun stopRecording() {
        val recorder = recorder ?: return
        // Cleared before stopping so later calls, such as send followed by onDestroyView, return
        // early instead of touching a released recorder.
        this.recorder = null
        timer?.unsubscribe()
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop right after start: nothing was recorded
            file?.delete()
            file = null
        }
        // Released whether or not stop succeeded.
        recorder.release()

        binding?.let {
            it.recordButton.setImageResource(android.R.drawable.ic_btn_speak_now)
            // Enabled only when the file survived the stop.
            it.sendButton.isEnabled = file != null
        }
    }

    /**
     * e.g. 65 gives 01:05.
     */
    private fun formatTime(seconds: Long): String {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
