/*
 * Base fragment for data-binding layouts: a subclass names its layout through layoutId, and the
 * base inflates that layout and binds the resulting view to type B. Lifecycle events are logged to
 * Crashlytics under the class name, and stream errors are wrapped before they are reported.
 */
package com.solravan.common.base

import com.trello.rxlifecycle.components.support.RxFragment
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
import rx.functions.Action1

abstract class BaseFragment<B : ViewDataBinding> : RxFragment() {
    private val tag: String
    /**
     * Null until onViewCreated runs, so subclasses should read it only from that point on.
     */
    var binding: B? = null
        private set

    init {
        tag = javaClass.simpleName
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        lifecycle().subscribe({
            Crashlytics.log(Log.DEBUG, "Lifecycle", tag + " " + it)
        }, BaseFragmentErrorLogger)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view that was already inflated rather than inflating the layout again.
        binding = DataBindingUtil.bind(view)
    }

    @get:LayoutRes
    abstract val layoutId: Int

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object BaseFragmentErrorLogger : Action1<Throwable> {

        private fun logThrowable(throwable: Throwable) {
            Crashlytics.logException(FindBackPressureException(throwable))

        }

        override fun call(throwable: Throwable) {
            logThrowable(throwable)
        }
    }
}
