/*
 * Posts and clears one high-priority Android notification telling the host that users are in a
 * meeting's waiting room. sendNotificationPrompt builds the notification and plays a prompt sound
 * only when the waiting-room channel and app notifications are enabled. It then posts the
 * notification, and clearWaitingRoomNotification cancels it. Both use one fixed notification ID,
 * so a new prompt replaces the one already shown.
 */
package com.amazonaws.services.chime.client.meeting.repository

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.amazon.chime.R
import com.amazon.chime.rn.ui.activity.RNActivity
import com.amazonaws.services.chime.client.meeting.data.Meeting
import com.rentera.client.module.app.AudioResources
import com.rentera.util.BuildSDKUtil

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class WaitingRoomNotificationRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val audioResources: AudioResources
) {

    private fun getNotificationManager(): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Before Android O there are no channels, so only the app-wide switch counts. From O on, an
     * empty channel ID counts as disabled, and so does a channel set to IMPORTANCE_NONE.
     */
    fun NotificationManager.isNotificationChannelEnabled(channelId: String): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(channelId)) {
                false
            } else {
                getNotificationChannel(channelId).importance != NotificationManager.IMPORTANCE_NONE &&
                        NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    fun sendNotificationPrompt(meeting: Meeting) {
        val notification = buildWaitingRoomNotificationPrompt(meeting)
        val notificationManager = getNotificationManager()
        // Only the sound depends on this check; the notification below is posted either way.
        if (notificationManager.isNotificationChannelEnabled("chime_waiting_room_channel_id")) {
            audioResources.play(AudioResources.Asset.WAITING_ROOM_PROMPT)
        }
        notificationManager.notify(WAITING_ROOM_PROMPT_NOTIFICATION_ID, notification)
    }

    fun clearWaitingRoomNotification() {
        NotificationManagerCompat.from(context).cancel(WAITING_ROOM_PROMPT_NOTIFICATION_ID)
    }

    private fun buildWaitingRoomNotificationPrompt(currentMeeting: Meeting): Notification {
        val notificationIntent = Intent(context, RNActivity::class.java).apply {
            // Tapping the notification opens RNActivity with the meeting ID and a flag marking the
            // launch as coming from this prompt. CLEAR_TOP closes any activities above an existing
            // instance instead of stacking a new one.
            putExtra("meeting", currentMeeting.joinableMeeting.id)
            putExtra("from_waiting_room_prompt", true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // The request code equals the notification ID and FLAG_UPDATE_CURRENT is passed through
        // BuildSDKUtil, so a reposted prompt reuses this PendingIntent with the new meeting's
        // extras.
        val displayPendingIntent = PendingIntent.getActivity(
            context, WAITING_ROOM_PROMPT_NOTIFICATION_ID, notificationIntent,
            BuildSDKUtil.buildPendingIntentFlagsUpon(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // Dismissing the notification sends this broadcast, which is identified only by its action
        // string.
        val deletePendingIntent = PendingIntent.getBroadcast(
            context.applicationContext,
            WAITING_ROOM_PROMPT_NOTIFICATION_ID,
            Intent().apply { action = "com.rentera.client.module.app.notifications.CallNotifications.CLEAR_WAITING_ROOM_PROMPT" },
            BuildSDKUtil.buildPendingIntentFlagsUpon(0)
        )

        val title = currentMeeting.joinableMeeting.title
        val notificationBuilder = NotificationCompat.Builder(
            context,
            "chime_waiting_room_channel_id"
        ).setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.worktalk_status)
            .setContentTitle(title)
            .setContentText(context.getString(R.string.users_are_in_the_waiting_room_prompt))
            .setTicker(context.getString(R.string.users_are_in_the_waiting_room_prompt))
            .setColor(
                ContextCompat.getColor(
                    context,
                    R.color.notification_title_color
                )
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(displayPendingIntent)
            .setDeleteIntent(deletePendingIntent)

        return notificationBuilder.build()
    }

    companion object {
        /**
         * Shared by notify, cancel and the request codes of both PendingIntents.
         */
        private const val WAITING_ROOM_PROMPT_NOTIFICATION_ID = -932287444
    }

}
