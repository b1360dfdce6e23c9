/*
 * Base fragment that inflates getLayoutId(), binds the created view with data binding and exposes
 * the binding to subclasses. In onCreate it logs each lifecycle event to Crashlytics under the
 * subclass's simple name. It also keeps one progress dialog that showLoading creates and
 * hideLoading dismisses.
 */
package com.solravan.talkchat.base

import com.trello.rxlifecycle.components.support.RxFragment
import com.trello.rxlifecycle.android.FragmentEvent
import android.app.Dialog
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.crashlytics.android.Crashlytics
import com.solravan.common.exception.FindBackPressureException
import com.solravan.common.helper.ToastHelper
import rx.functions.Action1

abstract class BaseFragment<B : ViewDataBinding> : RxFragment() {
    /**
     * Null until onViewCreated runs, and only this class can set it.
     */
    var binding: B? = null
        private set

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses overriding onViewCreated must call super first to get a non-null binding.
        binding = DataBindingUtil.bind<B>(view)
    }

    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each FragmentEvent is logged, and stream errors go to ErrorLogger instead of being
        // thrown.
        lifecycle().subscribe(Action1<FragmentEvent> {
            Crashlytics.log(Log.DEBUG, "Lifecycle", "$logTag $it")
        }, ErrorLogger)
    }

    private object ErrorLogger : Action1<Throwable> {
        override fun call(error: Throwable) {
            // Wraps the error in FindBackPressureException before reporting it as a non-fatal.
            Crashlytics.logException(
                FindBackPressureException(error)
            )
        }
    }

    fun showLoading() {
        // Prevents a second dialog while the first is still visible.
        if (progressDialog?.isShowing == true) {
            return
        }
        // No dialog is created while the fragment has no activity.
        activity?.let {
            progressDialog = ToastHelper.createProgressDialog(it)
        }

    }

    fun hideLoading() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set at construction from the runtime class, so logs name the concrete fragment.
     */
    private val logTag: String = this::class.java.simpleName
}
