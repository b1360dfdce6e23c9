/*
 * Shows one image full screen with pinch-zoom, loaded by Picasso from either a content Uri or a
 * URL passed in the Intent extras. Each createIntent overload fills only its own extra key, and
 * loadImage reads those keys once during onCreate. The window is marked secure before the image
 * loads. A PhotoViewAttacher is then attached to the same ImageView that Picasso loads into, which
 * adds the zoom gestures.
 */
package com.solravan.talkchat.activity

import com.solravan.common.helper.ToastHelper
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.solravan.common.base.BaseActivity
import com.solravan.talkchat.R
import com.solravan.talkchat.databinding.PhotoBinding
import uk.co.senab.photoview.PhotoViewAttacher

class PhotoActivity : BaseActivity() {

    private lateinit var binding: PhotoBinding
    private var attacher: PhotoViewAttacher? = null

    companion object {
        /**
         * The two extra keys are read by loadImage, and an Intent normally carries only one of
         * them.
         */
        val imageUriKey = "image_uri"
        val imageUrlKey = "image_url"

        /**
         * The Uri is stored as its string form and parsed back with Uri.parse in loadImage.
         */
        fun createIntent(context: Context, uri: Uri): Intent {
            return Intent(context, PhotoActivity::class.java).putExtra(imageUriKey, uri.toString())
        }

        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, PhotoActivity::class.java).putExtra(imageUrlKey, url)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.photo_activity)
        // Keep the photo out of screenshots and recent-app previews
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)

        binding.toolbar.setNavigationOnClickListener { finish() }
        loadImage()
    }

    private fun loadImage() {
        val intent = intent
        if (intent != null && intent.extras != null) {
            // The Uri key is checked first, so if both extras are somehow present the URL is
            // ignored.
            if (!TextUtils.isEmpty(intent.extras.getString(PhotoActivity.imageUriKey))) {
                var uri = Uri.parse(intent.extras.getString(PhotoActivity.imageUriKey))
                try {
                    // fit() resizes the image to the ImageView's measured size, and centerInside()
                    // keeps the whole picture visible inside those bounds.
                    Picasso.with(this)
                            .load(uri)
                            .fit()
                            .centerInside()
                            .into(binding.photoImage, object : Callback {
                                override fun onSuccess() {
                                }

                                // A failed load shows only a toast; the activity stays open with
                                // an empty image view.
                                override fun onError() {
                                    ToastHelper.showToastRes(R.string.fail_get_image)
                                }
                            })
                } catch (e: Exception) {
                }
            } else if (!TextUtils.isEmpty(intent.extras.getString(PhotoActivity.imageUrlKey))) {
                try {
                    Picasso.with(this)
                            .load(intent.extras.getString(PhotoActivity.imageUrlKey))
                            .fit()
                            .centerInside()
                            .into(binding.photoImage, object : Callback {
                                override fun onSuccess() {
                                }

                                override fun onError() {
                                    ToastHelper.showToastRes(R.string.fail_get_image)
                                }
                            })
                } catch (e: Exception) {
                }
            }
            // The attacher is created whenever extras exist, even when neither key held a value,
            // and wraps the ImageView that Picasso fills asynchronously.
            attacher = PhotoViewAttacher(binding.photoImage)
        }
    }

}
