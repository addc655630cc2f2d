/*
 * Wraps Android accessibility calls for views. It toggles whether a view is reported to
 * accessibility services, installs a delegate that rewrites what a screen reader hears for a view,
 * and sends spoken announcements. The announcement path uses the system AccessibilityManager
 * fetched once at construction, while the other methods only change the view they are given.
 */
package com.amazonaws.services.chime.client.meeting.accessibility

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.amazon.chime.R

open class AccessibilityProvider constructor(private val context: Context) {
    enum class Role(val description: String) {
        Button("Button")
    }

    private val accessibilityManager: AccessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    fun makeAccessible(view: View) {
        setImportantForAccessibility(view, IMPORTANT_FOR_ACCESSIBILITY_YES)
    }

    fun makeInaccessible(view: View) {
        setImportantForAccessibility(view, IMPORTANT_FOR_ACCESSIBILITY_NO)
    }

    /**
     * A null view is ignored; the mode is one of the two constants below, which match View's
     * IMPORTANT_FOR_ACCESSIBILITY values.
     */
    private fun setImportantForAccessibility(view: View?, mode: Int) {
        if (view == null) {
            return
        }
        view.importantForAccessibility = mode
    }

    /**
     * The options are captured by the delegate and applied each time the node info is built, so
     * later changes to the view's text are read fresh.
     */
    fun customizeForAnnouncement(
        view: View,
        role: Role? = null,
        readAsDigits: Boolean = false,
        clickActionStringId: Int? = null,
        longClickActionStringId: Int? = null
    ) {
        val delegate = object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                if (role != null) {
                    info.roleDescription = role.description
                }

                // Room ids: spaces become '-' and '#' is replaced by its spoken name.
                if (readAsDigits) {
                    if (view is TextView) {
                        // Example: the text "12 34#" becomes "12-34#" here, then the pound sign is
                        // swapped for the localized pound_key string; a view that is not a
                        // TextView is left unchanged.
                        val roomIdWithPause = view.text.toString()
                            .replace(" ", "-")
                        info.text = roomIdWithPause.replace(POUND_KEY,
                            context.getString(R.string.pound_key))
                    }
                }

                // Relabels the standard click action with a custom spoken string rather than
                // adding a new action id.
                if (clickActionStringId != null) {
                    val clickAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, context.getString(clickActionStringId))
                    info.addAction(
                        clickAction
                    )
                }
                if (longClickActionStringId != null) {
                    val longClickAction = AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK, context.getString(longClickActionStringId))
                    info.addAction(longClickAction)
                }
            }
        }

        // Replaces any delegate the view had before, so calling this again keeps only the latest
        // options.
        ViewCompat.setAccessibilityDelegate(view, delegate)
    }

    fun makeAnnouncement(
        announcementStringId: Int
    ) {
        // When accessibility is off, nothing is sent.
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain(
                AccessibilityEvent.TYPE_ANNOUNCEMENT
            )
            event.text.add(context.getString(announcementStringId))
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }

    companion object {
        private const val IMPORTANT_FOR_ACCESSIBILITY_NO = 2
        private const val IMPORTANT_FOR_ACCESSIBILITY_YES = 1
        const val POUND_KEY = "#"
        const val TTS_PAUSE = " . "
    }
}
