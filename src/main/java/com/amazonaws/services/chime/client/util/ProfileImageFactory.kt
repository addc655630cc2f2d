/*
 * Builds Coil image requests for photos, with rounded corners, a JPEG Accept header and a long
 * cache max-age. createImageRequest targets an ImageView and trades visibility with an optional
 * initials view. The initials show while loading and after a failure, the photo shows on success,
 * and an optional ImageLoadListener hears each outcome with the URL. createChatImageRequest builds
 * a request with no target, and logs only its failures. Neither method runs its request; the
 * caller must enqueue or execute the one it gets back.
 */
package com.amazonaws.services.chime.client.util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils
import com.rentera.client.XLog
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Holds the application context, so built requests keep no Activity alive.
 */
class ProfileImageFactory @Inject constructor(
    @ApplicationContext val context: Context
) {

    companion object {
        private const val TAG = "ProfileImageFactory"
    }

    /**
     * hiddenViewVisibility is used for whichever view is hidden: INVISIBLE keeps its layout space,
     * while GONE collapses it.
     */
    fun createImageRequest(
        photoUrl: String,
        initialsTextView: TextView?,
        profilePictureView: ImageView,
        cornerRadius: Float,
        hiddenViewVisibility: Int = View.INVISIBLE,
        imageLoadListener: ImageLoadListener? = null
    ): ImageRequest {
        // Stops any earlier request on this view, so an older URL cannot finish after this one and
        // change the view.
        CoilUtils.dispose(profilePictureView)
        // Loading state: initials shown, photo hidden.
        initialsTextView?.visibility = View.VISIBLE
        profilePictureView.visibility = hiddenViewVisibility
        // The max-age of 7776000 seconds is 90 days of 86400 seconds. The image is drawn into
        // profilePictureView, and the visibility swap happens in the listener.
        return (
            ImageRequest.Builder(context)
                .data(photoUrl)
                .listener(object : ImageRequest.Listener {
                    override fun onSuccess(request: ImageRequest, metadata: SuccessResult) {
                        // Only a success hides the initials.
                        initialsTextView?.visibility = hiddenViewVisibility
                        profilePictureView.visibility = View.VISIBLE
                        imageLoadListener?.onSuccess(photoUrl)
                    }

                    override fun onError(request: ImageRequest, metadata: ErrorResult) {
                        XLog.i(TAG, "Error creating image request: ${metadata.throwable.message}")
                        // Failure puts back the loading state, so the initials stay as the
                        // fallback.
                        initialsTextView?.visibility = View.VISIBLE
                        profilePictureView.visibility = hiddenViewVisibility
                        imageLoadListener?.onError(photoUrl)
                    }
                })
                .transformations(RoundedCornersTransformation(cornerRadius))
                .addHeader("Accept", "image/jpeg")
                // Set cache control to 3 months
                .addHeader("Cache-Control", "max-age=7776000")
                .allowConversionToBitmap(true)
                .target(profilePictureView)
        ).build()
    }

    /**
     * Similar to [createImageRequest] but does not deal with [ImageView]s but only caches an image
     */
    fun createChatImageRequest(photoUrl: String, cornerRadius: Float): ImageRequest {
        // Without a target, running this request only fetches the image, and nothing is shown.
        return ImageRequest.Builder(context)
            .data(photoUrl)
            .listener(
                object : ImageRequest.Listener {
                    override fun onSuccess(request: ImageRequest, metadata: SuccessResult) {
                    }

                    override fun onError(request: ImageRequest, metadata: ErrorResult) {
                        XLog.i(TAG, "Error creating image request for chat: ${metadata.throwable.message}")
                    }
                }
            )
            .transformations(RoundedCornersTransformation(cornerRadius))
            .addHeader("Accept", "image/jpeg")
            // Set cache control to 3 months
            .addHeader("Cache-Control", "max-age=7776000")
            .build()
    }
}
