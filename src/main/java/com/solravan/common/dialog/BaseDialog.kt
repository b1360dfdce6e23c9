/*
 * Builds an alert-style dialog from a fixed layout and a set of optional parts. A Builder collects
 * a title, messages, an icon, a custom view, up to two buttons and cancel and dismiss settings
 * through chained setters. Each setter returns the same builder. createDialog reads all of these
 * values at once, hides every part of the layout that was left unset, and wires up the button
 * clicks. show does the same and also displays the result. A nested scroll listener shows or hides
 * the top and bottom indicators of the scrolling message area.
 */
package com.solravan.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.annotation.CheckResult
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.Space
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solravan.common.R

class BaseDialog {
    /**
     * Pairs a button label with an optional callback, which receives the dialog and either
     * BUTTON_NEGATIVE or BUTTON_POSITIVE.
     */
    private class ButtonConfig(
        val label: CharSequence, val listener: ((DialogInterface, Int) -> Unit)?)

    /**
     * The builder's state stays mutable and is read only in createDialog, so the order of setter
     * calls does not matter and a later call overwrites an earlier one.
     */
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var subMessage: CharSequence? = null
        private var positiveButton: ButtonConfig? = null
        private var negativeButton: ButtonConfig? = null
        private var onDismissListener: DialogInterface.OnDismissListener? = null
        private var onCancelListener: DialogInterface.OnCancelListener? = null
        private var icon: Drawable? = null
        private var customView: View? = null
        /**
         * Passed to Dialog.setCancelable, which decides whether the back key can cancel the
         * dialog.
         */
        private var cancelable: Boolean = true
        // Whether tapping a button also dismisses the dialog
        private var dismissOnButtonClick: Boolean = true

        // Shows each scroll indicator only while the content can still scroll in that direction
        private class ScrollIndicatorListener(
            private val upIndicator: View, private val upEnabled: Boolean,
            private val downIndicator: View, private val downEnabled: Boolean
        ) : NestedScrollView.OnScrollChangeListener {

            /**
             * canScrollVertically(-1) is true while the content is not at its top. Take a dialog
             * with a title and buttons whose content sits at the top: the up indicator is GONE and
             * the down indicator is VISIBLE. After a scroll into the middle, both are VISIBLE.
             */
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int,
                                        scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // When upEnabled is false, the indicator stays hidden whatever the scroll
                // position. The same holds for the down indicator.
                upIndicator.visibility =
                        if (upEnabled && view!!.canScrollVertically(-1)) View.VISIBLE else View.GONE
                downIndicator.visibility =
                        if (downEnabled && view!!.canScrollVertically(1)) View.VISIBLE else View.GONE
            }
        }

        @Suppress("unused")
        @CheckResult
        fun setTitleRes(@StringRes title: Int): Builder {
            // Resource setters resolve the text right away with the builder's context and then
            // delegate. getText keeps any styling that the string resource carries.
            return setTitle(context.getText(title))
        }

        @CheckResult
        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        @Suppress("unused")
        @CheckResult
        fun setMessageRes(@StringRes message: Int): Builder {
            return setMessage(context.getText(message))
        }

        @CheckResult
        fun setMessage(message: CharSequence?): Builder {
            this.message = message
            return this
        }

        @Suppress("unused")
        @CheckResult
        fun setSubMessage(subMessage: CharSequence?): Builder {
            this.subMessage = subMessage
            return this
        }

        @Suppress("unused")
        @CheckResult
        fun setIconRes(@DrawableRes icon: Int): Builder {
            // The drawable is loaded right away from the resource id, with no theme applied.
            return setIcon(context.resources.getDrawable(icon))
        }

        @CheckResult
        fun setIcon(icon: Drawable?): Builder {
            this.icon = icon
            return this
        }

        @CheckResult
        fun setCustomView(v: View): Builder {
            // The view is attached only later, in createDialog, and is not copied. If one builder
            // creates two dialogs, the view moves to the newer dialog.
            customView = v
            return this
        }

        @CheckResult
        fun setPositiveButton(@StringRes label: Int, listener: ((DialogInterface, Int) -> Unit)?
                                   ): Builder {
            return setPositiveButton(context.getText(label), listener)
        }

        @CheckResult
        fun setPositiveButton(label: CharSequence,
                              listener: ((DialogInterface, Int) -> Unit)?): Builder {
            this.positiveButton = ButtonConfig(label, listener)
            return this
        }

        @CheckResult
        fun setNegativeButton(@StringRes label: Int, listener: ((DialogInterface, Int) -> Unit)?
                                   ): Builder {
            return setNegativeButton(context.getText(label), listener)
        }

        @CheckResult
        fun setNegativeButton(label: CharSequence,
                              listener: ((DialogInterface, Int) -> Unit)?): Builder {
            negativeButton = ButtonConfig(label, listener)
            return this
        }

        @CheckResult
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        @CheckResult
        fun setDismissOnButtonClick(dismissOnButtonClick: Boolean): Builder {
            this.dismissOnButtonClick = dismissOnButtonClick
            return this
        }

        /**
         * Every call inflates a fresh layout and dialog. Each optional part is then either filled
         * in or set to GONE, so the layout shows only what was configured.
         */
        fun createDialog(): Dialog {
            val dialog = AppCompatDialog(context, R.style.AppTheme_Dialog_Alert)
            val view = LayoutInflater.from(context).inflate(R.layout.base_dialog, null)
            dialog.setContentView(view)
            dialog.setCancelable(cancelable)
            dialog.setOnCancelListener(onCancelListener)
            dialog.setOnDismissListener(onDismissListener)
            val titleView = view.findViewById<TextView>(R.id.title)
            val subMessageView = view.findViewById<TextView>(R.id.sub_message)
            val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)
            val textSpacerNoMessage = view.findViewById<Space>(R.id.textSpacerNoMessage)
            val messageView = view.findViewById<TextView>(R.id.message)
            val contentPanel = view.findViewById<FrameLayout>(R.id.contentPanel)
            val customContainer = view.findViewById<FrameLayout>(R.id.custom)
            val customPanel = view.findViewById<FrameLayout>(R.id.customPanel)
            val buttonPanel = view.findViewById<LinearLayout>(R.id.buttonPanel)
            val negativeButtonView = view.findViewById<TextView>(R.id.negative)
            val positiveButtonView = view.findViewById<TextView>(R.id.positive)
            val button_gap = view.findViewById<android.widget.Space>(R.id.button_gap)
            val iconView = view.findViewById<ImageView>(R.id.icon)
            val image_title_gap = view.findViewById<android.widget.Space>(R.id.image_title_gap)
            val image_custom_gap = view.findViewById<android.widget.Space>(R.id.image_custom_gap)
            val scrollIndicatorUp = view.findViewById<View>(R.id.scrollIndicatorUp)
            val scrollIndicatorDown = view.findViewById<View>(R.id.scrollIndicatorDown)
            // TextUtils.isEmpty treats null and "" the same way. An empty title therefore hides
            // the title view and also turns off the up scroll indicator.
            val hasTitle = !TextUtils.isEmpty(title)
            if (!hasTitle) {
                titleView.visibility = View.GONE
            } else {
                titleView.text = title
            }
            if (TextUtils.isEmpty(subMessage)) {
                subMessageView.visibility = View.GONE
            } else {
                subMessageView.text = subMessage
            }
            scrollView.isFocusable = false
            // The spacer appears only when the dialog has no body at all, meaning neither a
            // message nor a custom view.
            if (message == null && customView == null) {
                textSpacerNoMessage.visibility = View.VISIBLE
            }
            // This check tests for null rather than emptiness, so an empty message string still
            // keeps the content panel visible.
            if (message != null) {
                messageView.text = message
            } else {
                messageView.visibility = View.GONE
                scrollView.removeView(messageView)
                contentPanel.visibility = View.GONE
            }
            if (customView != null) {
                // A reused builder takes its custom view out of the earlier dialog first, since
                // addView throws for a view that still has a parent.
                (customView!!.parent as? ViewGroup)?.removeView(customView)
                customContainer.addView(customView)
            } else {
                customPanel.visibility = View.GONE
            }
            // hasButtons also decides below whether the down scroll indicator can appear.
            val hasButtons = negativeButton != null || positiveButton != null
            if (!hasButtons) {
                buttonPanel.visibility = View.GONE
            } else {
                if (negativeButton == null) {
                    negativeButtonView.visibility = View.GONE
                } else {
                    negativeButtonView.text = negativeButton!!.label
                    negativeButtonView.setOnClickListener(View.OnClickListener {
                        // When dismissOnButtonClick is true, the dismiss call comes before the
                        // callback. With setDismissOnButtonClick(false), the callback has to close
                        // the dialog itself if needed.
                        if (dismissOnButtonClick) {
                            dialog.dismiss()
                        }
                        // The button config and dismissOnButtonClick are read from the builder at
                        // click time, not at build time. A setter called after createDialog
                        // therefore changes what an existing button invokes, while its label stays
                        // the same.
                        negativeButton!!.listener?.invoke(dialog, DialogInterface.BUTTON_NEGATIVE)
                    })
                }
                if (positiveButton == null) {
                    positiveButtonView.visibility = View.GONE
                } else {
                    positiveButtonView.text = positiveButton!!.label
                    positiveButtonView.setOnClickListener(View.OnClickListener {
                        if (dismissOnButtonClick) {
                            dialog.dismiss()
                        }
                        positiveButton!!.listener?.invoke(dialog, DialogInterface.BUTTON_POSITIVE)
                    })
                }
                // The gap between the buttons appears only when both buttons exist. For example, a
                // positive button alone gives a single button with no gap.
                button_gap.visibility = if (negativeButton != null && positiveButton != null) View.VISIBLE else View.GONE
            }
            iconView.visibility = if (icon == null) View.GONE else View.VISIBLE
            // Whenever an icon is present, the message is drawn in bold; otherwise it uses the
            // normal weight.
            messageView.setTypeface(null, if (icon == null) Typeface.NORMAL else Typeface.BOLD)
            if (icon != null) {
                iconView.setImageDrawable(icon)
            }
            image_title_gap.visibility = if (icon == null) View.GONE else View.VISIBLE
            // The gap between the icon and the custom view appears only when both are present.
            image_custom_gap.visibility = if (icon != null && customView != null) View.VISIBLE else View.GONE
            // The up indicator is allowed only when a title sits above the scrolling area, and the
            // down indicator only when buttons sit below it.
            scrollView.setOnScrollChangeListener(ScrollIndicatorListener(
                    scrollIndicatorUp, hasTitle, scrollIndicatorDown, hasButtons))
            if (dialog.window != null) {
                // The window draws no background of its own, which leaves the visible background
                // to the inflated layout.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            return dialog
        }

        @Suppress("unused")
        fun show(): Dialog {
            val dialog = createDialog()
            dialog.show()
            return dialog
        }
    }
}
