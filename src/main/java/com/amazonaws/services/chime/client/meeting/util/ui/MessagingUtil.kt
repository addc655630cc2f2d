package com.amazonaws.services.chime.client.meeting.util.ui

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.amazon.chime.R
import com.amazonaws.services.chime.client.util.MeetingLogger
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.rentera.client.XLog

object MessagingUtil {

    /**
     * The head of the queue is the entry on screen; it stays in the queue until its onDismissed
     * removes it.
     */
    private val messageQueue = ArrayDeque<SnackBar>()
    /**
     * Set in onShown and cleared in onDismissed, so dismissSnackbar can reach the live Snackbar by
     * id.
     */
    var currentSnackbar: Pair<String, Snackbar>? = null
    private const val TAG = "MessagingUtil"

    fun snackBar(
        rootView: View,
        anchorView: View?,
        parentRootView: View? = null,
        parentAnchorView: View? = null,
        @StringRes messageId: Int,
        longDuration: Boolean = false,
        highPriority: Boolean = false
    ) {
        // Resolved with the root view's resources so the text matches that view's configuration.
        val message = rootView.context.resources.getString(messageId)
        snackBar(rootView, anchorView, parentRootView, parentAnchorView, message, longDuration, highPriority)
    }

    fun snackBar(
        rootView: View,
        anchorView: View?,
        parentRootView: View? = null,
        parentAnchorView: View? = null,
        message: String,
        longDuration: Boolean = false,
        highPriority: Boolean = false
    ) {
        val snackBar = SnackBar(
            rootView,
            anchorView,
            parentRootView,
            parentAnchorView,
            message,
            longDuration
        )
        if (highPriority) {
            // High-priority entries jump ahead of the waiting entries, behind the one on screen.
            if (messageQueue.isEmpty()) messageQueue.addFirst(snackBar) else messageQueue.add(1, snackBar)
        } else {
            messageQueue.addLast(snackBar)
        }
        XLog.i(TAG, "Queued message - current queue size " + messageQueue.size)
        // Only an entry that lands in an empty queue starts display; otherwise the shown entry's
        // onDismissed moves on to the next one.
        if (messageQueue.size == 1) {
            displaySnackBar(messageQueue)
        }
    }

    fun snackBar(
        rootView: View,
        anchorView: View?,
        parentRootView: View? = null,
        parentAnchorView: View? = null,
        snackBarConfig: SnackBar.Config
    ) {
        val snackBar = SnackBar(
            rootView,
            anchorView,
            parentRootView,
            parentAnchorView,
            snackBarConfig
        )
        if (snackBarConfig.highPriority) {
            if (messageQueue.isEmpty()) messageQueue.addFirst(snackBar) else messageQueue.add(1, snackBar)
        } else {
            messageQueue.addLast(snackBar)
        }
        XLog.i(TAG, "Queued message - current queue size " + messageQueue.size)
        if (messageQueue.size == 1) {
            displaySnackBar(messageQueue)
        }
    }

    /**
     * Process the messages in the queue and display one by one
     * @param messageQueue the message queue to display
     */
    fun displaySnackBar(messageQueue: ArrayDeque<SnackBar>) {
        // The queue must be non-empty; first() throws on an empty deque, so callers check the size
        // first.
        val snackBar = messageQueue.first()
        if (snackBar.isDismissed) {
            messageQueue.removeFirst()
            if (messageQueue.size > 0) {
                displaySnackBar(messageQueue)
            }
            return
        }
        var currentAnchorView = snackBar.anchorView
        var currentRootView = snackBar.rootView
        val parentRootView = snackBar.parentRootView
        val parentAnchorView = snackBar.parentAnchorView

        if (currentRootView.isAttachedToWindow) {
            // Rootview is still valid
        } else if (parentRootView != null && parentRootView.isAttachedToWindow) {
            // Rootview is no longer valid, we'll use the superview as backup
            currentRootView = parentRootView
            // The parent anchor replaces the original even when it is null, so no anchor from the
            // detached hierarchy is reused.
            currentAnchorView = parentAnchorView
        } else {
            // Rootview is no longer valid and there is no valid superview, return immediately
            clearQueue()
            return
        }

        // Custom uses LENGTH_INDEFINITE only as a placeholder; the real duration is set below.
        val snackBarLength = when(snackBar.config.duration) {
            is SnackBarDuration.LONG -> BaseTransientBottomBar.LENGTH_LONG
            is SnackBarDuration.SHORT -> BaseTransientBottomBar.LENGTH_SHORT
            is SnackBarDuration.Custom -> BaseTransientBottomBar.LENGTH_INDEFINITE
        }

        val displaySnackbar = Snackbar.make(
            currentRootView,
            snackBar.config.message,
            snackBarLength
        ).addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // Only clear the tracked Snackbar if it is this one, so a newer one is not
                // forgotten.
                if (currentSnackbar?.second == transientBottomBar) {
                    currentSnackbar = null
                }
                // Guarded because clearQueue may already have emptied or refilled the queue while
                // this Snackbar was visible.
                val wasHead = messageQueue.firstOrNull() === snackBar
                if (wasHead) {
                    // Removing the finished head before showing the next makes first() return the
                    // following entry.
                    messageQueue.removeFirst()
                }
                super.onDismissed(transientBottomBar, event)
                snackBar.config.onDismissListener?.invoke(event)
                if (wasHead && messageQueue.size > 0) {
                    // Recursion here is what walks the queue one message at a time.
                    displaySnackBar(messageQueue)
                }
            }

            override fun onShown(sb: Snackbar?) {
                super.onShown(sb)
                if (sb != null) {
                    currentSnackbar = snackBar.config.id to sb
                }
            }
        })

        snackBar.config.action?.let {
            displaySnackbar.setAction(it.resId, it.listener)
        }

        if (snackBar.config.duration is SnackBarDuration.Custom) {
            // Milliseconds arrive as a Long and are narrowed to Int, e.g. 5000L becomes 5000.
            displaySnackbar.setDuration((snackBar.config.duration as SnackBarDuration.Custom).durationMillis.toInt())
        }

        if (currentAnchorView != null) {
            displaySnackbar.setAnchorView(currentAnchorView)
        }

        displaySnackbar.show()
    }

    /**
     * Marks the queued snackbar with the given id as dismissed, and dismisses it
     * if it is the one currently shown
     */
    fun dismissSnackbar(id: String) {
        val snackbarEntry = messageQueue.firstOrNull {
            it.config.id == id
        }
        snackbarEntry?.let {
            // Only the first entry with a matching id is flagged.
            snackbarEntry.isDismissed = true
        }

        currentSnackbar?.let {
            if (it.first == id) {
                // dismiss() triggers onDismissed, which removes the head and shows the next queued
                // message.
                it.second.dismiss()
            }
        }
    }

    /**
     * Alert
     *
     * Show an alertDialog.
     *
     * @param context Context used to create the alertDialog.  Must be an Activity context for this dialog to be displayed
     * @param messageId Resource Int id for message text to be shown in dialog
     * @param titleId Resource Int id for the title of the dialog
     * @param isCancellable If dialog is cancellable, including when touched outside the bounds of the dialog
     * @param okTextId Resource Int id for text on OK button
     * @param okListener Callback for when OK button is tapped.  This event also dismisses the dialog
     * @param dismissListener Callback for when the dialog is dismissed.
     */
    fun alert(
        context: Context,
        @StringRes messageId: Int,
        @StringRes titleId: Int,
        isCancellable: Boolean = true,
        @StringRes okTextId: Int = R.string.ok,
        okListener: () -> Unit = {},
        dismissListener: () -> Unit = {}
    ): AlertDialog {
        // getString throws Resources.NotFoundException for an unknown id, before any dialog is
        // built.
        val messageString = context.resources.getString(messageId)
        val titleString = context.resources.getString(titleId)
        val okTextString = context.resources.getString(okTextId)

        return alert(
            context, messageString, titleString, isCancellable, okTextString, okListener, dismissListener
        )
    }

    fun alert(
        context: Context,
        message: String,
        title: String,
        isCancellable: Boolean = true,
        okText: String = context.resources.getString(R.string.ok),
        okListener: () -> Unit = {},
        dismissListener: () -> Unit = {}
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        with(builder) {
            setMessage(message)
            setTitle(title)
            setPositiveButton(okText) { _, _ ->
                MeetingLogger.uiLog(TAG, "$title alert - $okText button clicked")
                okListener()
            }
            // Also fires after the OK button, because a button click dismisses the dialog.
            setOnDismissListener {
                MeetingLogger.uiLog(TAG, "$title alert - Dismissed")
                dismissListener()
            }
            setCancelable(isCancellable)
        }
        val dialog = builder.create()
        dialog.setOnShowListener {
            MeetingLogger.uiLog(TAG, "$title alert - Shown")
        }
        // The dialog is already showing when returned; callers may keep it to dismiss it later.
        dialog.show()
        return dialog
    }

    /**
     * Alert OkCancel
     *
     * Show an alertDialog with two buttons; one for OK, and one for Cancel.
     *
     * @param context Context used to create the alertDialog.  Must be an Activity context for this dialog to be displayed
     * @param messageId Resource Int id for message text to be shown in dialog
     * @param titleId Resource Int id for the title of the dialog
     * @param isCancellable If dialog is cancellable, including when touched outside the bounds of the dialog
     * @param okTextId Resource Int id for verbiage on OK button
     * @param okListener Callback for when OK button is tapped.  This event also dismisses the dialog
     * @param cancelTextId Resource Int id for verbiage on Cancel button
     * @param cancelListener Callback for when Cancel button is tapped.  This event also dismisses the dialog
     * @param dismissListener Callback for when the dialog is dismissed.
     */
    fun alertOkCancel(
        context: Context,
        @StringRes messageId: Int,
        @StringRes titleId: Int,
        isCancellable: Boolean = true,
        @StringRes okTextId: Int = R.string.ok,
        okListener: () -> Unit = {},
        @StringRes cancelTextId: Int = R.string.cancel,
        cancelListener: () -> Unit = {},
        dismissListener: () -> Unit = {}
    ): AlertDialog {
        val messageString = context.resources.getString(messageId)
        val titleString = context.resources.getString(titleId)
        val okTextString = context.resources.getString(okTextId)
        val cancelTextString = context.resources.getString(cancelTextId)

        return alertOkCancel(
            context, messageString, titleString, isCancellable, okTextString, okListener, cancelTextString, cancelListener, dismissListener
        )
    }

    fun alertOkCancel(
        context: Context,
        message: String,
        title: String,
        isCancellable: Boolean = true,
        okText: String = context.resources.getString(R.string.ok),
        okListener: () -> Unit = {},
        cancelText: String = context.resources.getString(R.string.cancel),
        cancelListener: () -> Unit = {},
        dismissListener: () -> Unit = {}
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
        with(builder) {
            setMessage(message)
            setTitle(title)
            setPositiveButton(okText) { _, _ ->
                MeetingLogger.uiLog(TAG, "$title alert - $okText button clicked")
                okListener()
            }
            // Cancel is followed by the dismiss listener too, so dismissListener runs on every
            // exit path.
            setNegativeButton(cancelText) { _, _ ->
                MeetingLogger.uiLog(TAG, "$title alert - $cancelText button clicked")
                cancelListener()
            }
            setOnDismissListener {
                MeetingLogger.uiLog(TAG, "$title alert - Dismissed")
                dismissListener()
            }
            // When false, neither back press nor an outside touch closes the dialog; only the
            // buttons can.
            setCancelable(isCancellable)
        }
        val dialog = builder.create()
        dialog.setOnShowListener {
            MeetingLogger.uiLog(TAG, "$title alert - Shown")
        }
        dialog.show()
        return dialog
    }

    /**
     * Drops only the waiting entries. A Snackbar already shown stays visible until it is
     * dismissed.
     */
    fun clearQueue() {
        XLog.i(TAG, "clear message Queue")
        messageQueue.clear()
    }
}
