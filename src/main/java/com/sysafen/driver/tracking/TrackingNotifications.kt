/*
 * Builds the foreground notification that shows the tracking state, and posts or clears one alert
 * for states the driver can fix. `buildOngoing` picks its text through `stateText`.
 * `postActionableAlert` and `clearActionableAlert` share one tag and id, so a new alert replaces
 * the previous one and a clear removes it. All text comes from resources wrapped by `AppLocale`.
 */
package com.sysafen.driver.tracking

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.control.NOTIFICATION_ICON
import com.sysafen.driver.ui.control.NotificationChannels
import com.sysafen.driver.ui.control.SysaFenChannel
import com.sysafen.driver.ui.control.openAppIntent
import com.sysafen.driver.ui.control.postNotification

/**
 * The tracking service's notifications: the ongoing one that keeps it in the foreground, and the
 * alert raised when tracking stops for a reason the driver can fix.
 */
object TrackingNotifications {
    private const val ALERT_TAG = "tracking_alert"
    /**
     * Used both as the alert's notification id and as its PendingIntent request code; the ongoing
     * notification passes 4201 instead.
     */
    private const val ALERT_ID = 4202

    /** Creates the app's channels, the two tracking channels among them. */
    fun ensureChannels(context: Context) = NotificationChannels.ensureChannels(context)

    /** The ongoing notification for [state], mentioning saved locations when [queuedCount] > 0. */
    fun buildOngoing(context: Context, state: TrackingState, queuedCount: Int): Notification {
        // Strings come from the locale-wrapped resources, while the builder keeps the original
        // context.
        val res = AppLocale.wrapContext(context)
        // Ongoing, silent and alert-once, so rebuilding it on each state change updates the text
        // without sound; IMMEDIATE skips the delay before a foreground-service notification
        // appears.
        return NotificationCompat.Builder(context, SysaFenChannel.TRACKING.id)
            .setSmallIcon(NOTIFICATION_ICON)
            .setContentTitle(res.getString(R.string.tracking_notification_title))
            .setContentText(res.getString(stateText(state, queuedCount)))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setContentIntent(openAppIntent(context, ALERT_ID - 1))
            .build()
    }

    /** Alerts the driver that GPS is off or the permission was removed; a tap opens the fix. */
    fun postActionableAlert(context: Context, state: TrackingState) {
        val res = AppLocale.wrapContext(context)
        // Any state other than GPS_DISABLED, PERMISSION_REVOKED among them, opens the app's
        // details screen and gets the permission text.
        val fix = if (state == TrackingState.GPS_DISABLED) {
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val body = res.getString(
            if (state == TrackingState.GPS_DISABLED) R.string.tracking_alert_gps_disabled
            else R.string.tracking_alert_permission_revoked,
        )
        // FLAG_UPDATE_CURRENT makes a repost swap in the new fix intent under the same request
        // code; FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it.
        postNotification(
            context, SysaFenChannel.TRACKING_ALERTS, ALERT_TAG, ALERT_ID,
            res.getString(R.string.tracking_alert_title), body,
            PendingIntent.getActivity(
                context, ALERT_ID, fix, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            ),
        )
    }

    fun clearActionableAlert(context: Context) {
        // A failure to cancel is swallowed.
        runCatching { NotificationManagerCompat.from(context).cancel(ALERT_TAG, ALERT_ID) }
    }

    /**
     * Returns a string resource id; the `when` covers every state, so adding a state requires a
     * new branch. Example: ONLINE with 3 queued gives `tracking_state_online_queued`, and with 0
     * queued gives `tracking_state_online`.
     */
    private fun stateText(state: TrackingState, queued: Int): Int = when (state) {
        TrackingState.ONLINE ->
            if (queued > 0) R.string.tracking_state_online_queued else R.string.tracking_state_online
        TrackingState.LOCATION_DELAYED -> R.string.tracking_state_delayed
        TrackingState.LOCATION_OFFLINE -> R.string.tracking_state_location_offline
        TrackingState.GPS_DISABLED -> R.string.tracking_state_gps_disabled
        TrackingState.PERMISSION_REVOKED -> R.string.tracking_state_permission_revoked
        // Queued pings change only the ONLINE and NETWORK_OFFLINE texts.
        TrackingState.NETWORK_OFFLINE ->
            if (queued > 0) R.string.tracking_state_network_offline_queued else R.string.tracking_state_network_offline
        TrackingState.LOGGED_OUT -> R.string.tracking_state_logged_out
    }
}
