/*
 * Hides and restores an activity's status and navigation bars. Each method checks the API level:
 * below Android 11 (R) it sets deprecated visibility flags on the window's decor view; from R on
 * it uses the compat insets controller. No state is kept, so the two can be called in any order.
 */
package com.amazonaws.services.chime.client.meeting.util.ui

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object MeetingUIUtil {

    fun hideSystemBars(context: Activity) {
        // Hide the status bar and navigation bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Immersive sticky lets bars swiped in hide again, and the layout flags keep content
            // laid out as if bars were hidden.
            @Suppress("DEPRECATION")
            context.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    )
        } else {
            ViewCompat.getWindowInsetsController(
                context.window.decorView
            ).let { controller ->
                if (controller == null) {
                    // Without a controller nothing changes and the method returns quietly.
                    return@let
                }
                // A swipe shows the bars only for a moment, like the sticky mode in the older
                // branch.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }
        }
    }

    fun showSystemBars(context: Activity) {
        // Show the status bar and navigation bar
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Setting layout-stable alone clears the fullscreen and hide-navigation flags set when
            // hiding.
            @Suppress("DEPRECATION")
            context.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            ViewCompat.getWindowInsetsController(
                context.window.decorView
            ).let { controller ->
                if (controller == null) {
                    return@let
                }
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        }
    }
}
