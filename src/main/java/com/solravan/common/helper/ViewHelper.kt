package com.solravan.common.helper

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

object ViewHelper {

  /**
   * Fades view in while it shakes sideways, to draw the eye to it.
   */
  fun animate(view: View) {
    val shift = 8 * view.resources.displayMetrics.density
    val fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
    val shake = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, shift, -shift, shift, -shift, 0f)
    val set = AnimatorSet()
    set.duration = 500
    set.playTogether(fade, shake)
    set.start()
  }
}
