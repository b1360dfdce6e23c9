/*
 * Shows a fixed layout; createIntent's NEW_TASK and CLEAR_TASK flags clear the task so this screen
 * is left alone in it.
 */
package com.solravan.talkchat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solravan.common.base.BaseActivity
import com.solravan.talkchat.R

class EmulatorActivity: BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.emulator_activity)
	}

	companion object {
		fun createIntent(context: Context): Intent {
			return Intent(context, EmulatorActivity::class.java)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							or Intent.FLAG_ACTIVITY_CLEAR_TASK)
		}
	}
}
