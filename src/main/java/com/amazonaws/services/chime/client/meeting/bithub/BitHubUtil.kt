package com.amazonaws.services.chime.client.meeting.bithub

import android.graphics.Bitmap
import com.selrator.screenclient.ScreenClientImage
import java.nio.Buffer

object BitHubUtil {

    /**
     * Get the [ScreenClientImage] as a bitmap
     */
    fun getBitmap(image: ScreenClientImage): Bitmap {
        (image.buffer as Buffer).rewind() // Read the image from the start
        // RGB_565 uses 2 bytes per pixel. The buffer must hold width*height*2 bytes from its
        // start, e.g. 1280x720 needs 1,843,200 bytes.
        val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.RGB_565)
        bitmap.copyPixelsFromBuffer(image.buffer)
        return bitmap
    }
}
