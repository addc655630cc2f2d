/*
 * Callbacks that report whether a photo URL loaded or failed.
 */
package com.amazonaws.services.chime.client.util

interface ImageLoadListener {
    fun onSuccess(photoUrl: String)
    fun onError(photoUrl: String)
}
