package com.sysafen.driver.ui.control

import android.content.Context
import androidx.core.app.NotificationCompat
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale

/** Posts remote-control and account notices on [SysaFenChannel.CONTROL]; a tap opens the app. */
object ControlNotifications {
    private const val TAG = "control"

    fun canPost(context: Context): Boolean = NotificationChannels.canPost(context, SysaFenChannel.CONTROL)

    /**
     * Posts one notice; a blank [title] becomes the generic notice title. [severity] `high` or
     * `critical` makes it a heads-up. False when it was not posted.
     */
    fun post(context: Context, title: String, body: String, severity: String): Boolean {
        val shown = title.ifBlank { AppLocale.wrapContext(context).getString(R.string.control_notification_title) }
        val id = (shown + body).hashCode()
        return postNotification(
            context, SysaFenChannel.CONTROL, TAG, id, shown, body, openAppIntent(context, id),
        ) {
            if (severity != "high" && severity != "critical") setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }
    }
}
