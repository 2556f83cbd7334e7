package com.sysafen.driver.ui.control

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.sysafen.driver.R

/**
 * Every notification channel this app ships, with the sound, vibration and importance it is
 * created with. [NotificationChannels.ensureChannels] creates them.
 */
enum class SysaFenChannel(
    val id: String,
    val nameRes: Int,
    val descRes: Int,
    val importance: Int,
    val showBadge: Boolean,
    val sound: ChannelSound,
    val vibration: ChannelVibration,
) {
    /** The ongoing notification of the tracking service; quiet. */
    TRACKING(
        "tracking", R.string.tracking_channel_name, R.string.tracking_channel_desc,
        NotificationManager.IMPORTANCE_LOW, false, ChannelSound.SILENT, ChannelVibration.OFF,
    ),
    /** Tracking stopped for a reason the driver can fix. */
    TRACKING_ALERTS(
        "tracking_alerts", R.string.tracking_alert_channel_name, R.string.tracking_alert_channel_desc,
        NotificationManager.IMPORTANCE_HIGH, true, ChannelSound.ALARM_TONE, ChannelVibration.ONE_LONG,
    ),
    /** Remote-control notices about the account and device. */
    CONTROL(
        "control", R.string.control_channel_name, R.string.control_channel_desc,
        NotificationManager.IMPORTANCE_HIGH, true, ChannelSound.NOTIFICATION_TONE, ChannelVibration.TWO_SHORT,
    ),
    PERF_ALERTS(
        "perf_alerts", R.string.perf_alerts_channel_name, R.string.perf_alerts_channel_desc,
        NotificationManager.IMPORTANCE_HIGH, true, ChannelSound.NOTIFICATION_TONE, ChannelVibration.TWO_SHORT,
    ),
    INBOX(
        "inbox", R.string.notify_channel_inbox_name, R.string.notify_channel_inbox_desc,
        NotificationManager.IMPORTANCE_DEFAULT, true, ChannelSound.NOTIFICATION_TONE, ChannelVibration.ONE_SHORT,
    ),
    /** Replies to the driver's tickets. */
    MESSAGES(
        "messages", R.string.notify_channel_messages_name, R.string.notify_channel_messages_desc,
        NotificationManager.IMPORTANCE_HIGH, true, ChannelSound.NOTIFICATION_TONE, ChannelVibration.ONE_SHORT,
    );

    companion object {
        /** Channel ids of earlier releases, deleted when the channels are ensured. */
        val SUPERSEDED_IDS: List<String> = emptyList()

        /** The channels the driver's settings list; the ongoing tracking channel is not one. */
        val DRIVER_VISIBLE: List<SysaFenChannel> = listOf(PERF_ALERTS, INBOX, MESSAGES, CONTROL, TRACKING_ALERTS)

        /** Every channel this app creates. */
        fun forThisApp(): List<SysaFenChannel> = entries
    }
}

/** The small icon of every notification this app posts. */
internal val NOTIFICATION_ICON: Int = R.drawable.ic_launcher_foreground

/**
 * Opens the app's activity; [route], [routeArg] and [alertId] become the extras the deep-link bus
 * reads. [requestCode] keeps notifications with different extras apart.
 */
internal fun openAppIntent(
    context: Context,
    requestCode: Int,
    route: String? = null,
    routeArg: String? = null,
    alertId: String? = null,
): PendingIntent {
    val intent = Intent().setClassName(context, "com.sysafen.driver.MainActivity")
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    route?.let { intent.putExtra("route", it) }
    routeArg?.let { intent.putExtra("routeArg", it) }
    alertId?.let { intent.putExtra("alertId", it) }
    return PendingIntent.getActivity(
        context, requestCode, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )
}

/**
 * Posts one notification on [channel]; false when the channel may not post or posting failed.
 */
internal fun postNotification(
    context: Context,
    channel: SysaFenChannel,
    tag: String,
    id: Int,
    title: String,
    body: String,
    contentIntent: PendingIntent,
    configure: NotificationCompat.Builder.() -> Unit = {},
): Boolean {
    if (!NotificationChannels.canPost(context, channel)) return false
    return runCatching {
        val builder = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(NOTIFICATION_ICON)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(
                if (channel.importance >= NotificationManager.IMPORTANCE_HIGH) NotificationCompat.PRIORITY_HIGH
                else NotificationCompat.PRIORITY_DEFAULT,
            )
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
        builder.configure()
        NotificationChannels.applyLegacyAlerting(builder, context, channel)
        @Suppress("MissingPermission")
        NotificationManagerCompat.from(context).notify(tag, id, builder.build())
        true
    }.getOrDefault(false)
}
