package com.sysafen.driver.ui.control

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.sysafen.driver.i18n.AppLocale

/**
 * Posting helpers for [SysaFenChannel]. [ensureChannels] creates every
 * channel this app ships and best-effort-deletes the superseded ids. API 26+
 * channel APIs are gated at runtime.
 */
object NotificationChannels {

    /**
     * Notification-usage, sonification-content audio attributes shared by the
     * channel sound.
     */
    private val NOTIFICATION_AUDIO: AudioAttributes by lazy {
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
    }

    /** Creates every channel of this app and removes superseded ones (API 26+). */
    fun ensureChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE)
            as? NotificationManager ?: return
        // Each channel is created in its own runCatching, so one failure does not stop the rest.
        // Re-creating an existing id only refreshes the name and description; the OS keeps the
        // user's importance, sound and vibration.
        for (channel in SysaFenChannel.forThisApp()) {
            runCatching { nm.createNotificationChannel(build(context, channel)) }
        }
        // Best-effort removal of superseded channel ids.
        for (id in SysaFenChannel.SUPERSEDED_IDS) {
            runCatching { nm.deleteNotificationChannel(id) }
        }
    }

    private fun build(context: Context, channel: SysaFenChannel): NotificationChannel {
        val ch = NotificationChannel(
            channel.id,
            AppLocale.wrapContext(context).getString(channel.nameRes),
            channel.importance,
        )
        ch.description = AppLocale.wrapContext(context).getString(channel.descRes)
        ch.setShowBadge(channel.showBadge)
        // A tone whose default URI cannot be resolved keeps the OS default sound rather than going
        // silent.
        when (val s = channel.sound) {
            ChannelSound.SYSTEM_DEFAULT -> Unit // leave the OS default sound
            ChannelSound.SILENT -> ch.setSound(null, null)
            else -> soundUri(s)?.let { uri -> ch.setSound(uri, NOTIFICATION_AUDIO) }
        }
        // A null pattern keeps the OS default vibration.
        when (val v = channel.vibration) {
            ChannelVibration.SYSTEM_DEFAULT -> Unit // leave the OS default pattern
            ChannelVibration.OFF -> ch.enableVibration(false)
            else -> v.pattern?.let { pattern ->
                ch.enableVibration(true)
                ch.vibrationPattern = pattern
            }
        }
        return ch
    }

    private fun soundUri(sound: ChannelSound): Uri? = when (sound) {
        ChannelSound.SYSTEM_DEFAULT -> null
        ChannelSound.SILENT -> null
        ChannelSound.NOTIFICATION_TONE ->
            defaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Ringtone and alarm fall back to the notification tone when the device has no default of
        // that type. A final null means the sound is left unchanged.
        ChannelSound.RINGTONE_TONE ->
            defaultUri(RingtoneManager.TYPE_RINGTONE)
                ?: defaultUri(RingtoneManager.TYPE_NOTIFICATION)
        ChannelSound.ALARM_TONE ->
            defaultUri(RingtoneManager.TYPE_ALARM)
                ?: defaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }

    /**
     * A lookup that throws is treated the same as a missing default.
     */
    private fun defaultUri(type: Int): Uri? =
        runCatching { RingtoneManager.getDefaultUri(type) }.getOrNull()

    /** Whole-app OS switch (`areNotificationsEnabled`). A probe that throws is
     *  treated as "on". */
    fun appNotificationsEnabled(context: Context): Boolean =
        runCatching { NotificationManagerCompat.from(context).areNotificationsEnabled() }
            .getOrDefault(true)

    /**
     * Pre-O twin of the channel's sound+vibration: applies the channel's
     * chosen sound and vibration to a legacy [NotificationCompat.Builder],
     * using the same [soundUri]. No-op on O+ (the channel carries it there).
     */
    fun applyLegacyAlerting(
        builder: NotificationCompat.Builder,
        context: Context,
        channel: SysaFenChannel,
    ): NotificationCompat.Builder {
        // On O+ the channel's settings apply and the builder's sound and vibration are ignored, so
        // the builder is returned untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return builder
        when (val s = channel.sound) {
            ChannelSound.SYSTEM_DEFAULT -> Unit
            ChannelSound.SILENT -> builder.setSound(null)
            else -> soundUri(s)?.let { uri -> builder.setSound(uri) }
        }
        when (val v = channel.vibration) {
            ChannelVibration.SYSTEM_DEFAULT -> Unit
            // An empty pattern means no vibration.
            ChannelVibration.OFF -> builder.setVibrate(longArrayOf())
            else -> v.pattern?.let(builder::setVibrate)
        }
        return builder
    }

    /** Poster gate: POST_NOTIFICATIONS granted (API 33+), app notifications
     *  enabled, and the channel not muted (IMPORTANCE_NONE). */
    fun canPost(context: Context, channel: SysaFenChannel): Boolean {
        // Below API 33 this permission does not exist, so only the app switch and the channel
        // importance are checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) return false
        if (!appNotificationsEnabled(context)) return false
        // A channel the user has switched off reports IMPORTANCE_NONE.
        return importanceOf(context, channel) != NotificationManager.IMPORTANCE_NONE
    }

    /** The importance the OS enforces right now, or the channel's default
     *  importance pre-O / if the probe fails. */
    fun importanceOf(context: Context, channel: SysaFenChannel): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return channel.importance
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE)
            as? NotificationManager ?: return channel.importance
        // A channel that has not been created yet returns null here, so it is judged by its
        // declared importance.
        return runCatching { nm.getNotificationChannel(channel.id)?.importance }
            .getOrNull() ?: channel.importance
    }
}
