/*
 * Lists the blocked friends held in FriendCache vertically, or shows an empty-state view when
 * there are none. The list is read again from the cache on creation, after each tap, and on every
 * EventWrapper posted to RxBus until the activity is destroyed. Tapping a row passes that friend's
 * id to FriendCache.deleteFriend.
 */
package com.solravan.talkchat.activity

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.solravan.common.adapter.FriendListAdapter
import com.solravan.common.adapter.FriendListAdapter.OnFriendClickListener
import com.solravan.common.base.BaseActivity
import com.solravan.common.data.cache.FriendCache
import com.solravan.common.event.EventWrapper
import com.solravan.common.event.RxBus
import com.solravan.common.model.Friend
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.ActivityBlockFriendListBinding
import com.trello.rxlifecycle.android.ActivityEvent
import rx.android.schedulers.AndroidSchedulers

class BlockFriendListActivity: BaseActivity(), OnFriendClickListener {

	private var binding: ActivityBlockFriendListBinding? = null
	private var adapter: FriendListAdapter? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// It is inflated with no parent and set as the content view on the next line, so binding
		// is non-null for every later method.
		binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_block_friend_list, null, false)
		setContentView(binding!!.root)
		setupToolbar()
		adapter = FriendListAdapter(this, this)
		binding!!.apply {
			list.layoutManager = LinearLayoutManager(this@BlockFriendListActivity, LinearLayoutManager.VERTICAL, false)
			list.adapter = adapter
		}
		loadFriends()
		// An unblock ends when the server answers; the cache's change event reloads the list then.
		RxBus.toObservable(EventWrapper::class.java)
				.compose(bindUntilEvent<EventWrapper>(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { loadFriends() }
	}

	private fun setupToolbar() {
		binding!!.apply {
			setSupportActionBar(toolbar)
			supportActionBar!!.setDisplayHomeAsUpEnabled(true)
			toolbar.setNavigationOnClickListener {
				finish()
			}
		}
	}

	private fun loadFriends() {
		val list = FriendCache.blockedFriendsList()
		adapter!!.setFriends(list)
		binding!!.apply {
			// An empty list hides the RecyclerView and shows noFriendWrapper, and a non-empty list
			// does the reverse, so exactly one of them is visible.
			if (list.size == 0) {
				noFriendWrapper.visibility = View.VISIBLE
				this.list.visibility = View.GONE
			} else {
				noFriendWrapper.visibility = View.GONE
				this.list.visibility = View.VISIBLE
			}
		}
	}

	/**
	 * Tapping a row removes that friend by id, on the server and then in the cache.
	 */
	override fun onFriendClick(item: Friend) {
		FriendCache.deleteFriend(item.id)
		// Reloads from the cache at once, and the RxBus subscription may reload again later.
		loadFriends()
	}

	companion object {
		fun createIntent(context: Context): Intent {
			return Intent(context, BlockFriendListActivity::class.java)
		}
	}
}
