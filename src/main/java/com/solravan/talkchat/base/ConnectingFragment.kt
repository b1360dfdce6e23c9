package com.solravan.talkchat.base

import android.os.Bundle
import android.view.View
import com.solravan.common.click.onThrottledClick
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.LoadingFragmentBinding

/**
 * The connecting screen shown while the match server looks for a partner. Cancel hands back to
 * the host, which leaves the queue.
 */
class ConnectingFragment : BaseFragment<LoadingFragmentBinding>() {

    interface Listener {
        fun onLeave()
    }

    override fun getLayoutId(): Int {
        return R.layout.loading_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.cancelButton.onThrottledClick {
            (activity as Listener).onLeave()
        }
    }

    companion object {
        private const val connectKey = "connect"

        /**
         * connect is true when the partner may be of any gender.
         */
        fun newInstance(connect: Boolean): ConnectingFragment {
            val fragment = ConnectingFragment()
            fragment.arguments = Bundle().apply { putBoolean(connectKey, connect) }
            return fragment
        }
    }
}
