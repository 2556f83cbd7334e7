package com.sysafen.driver.ui.control

import android.content.Context
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.perfalerts.PerfAlert

/** Posts perf alerts on [SysaFenChannel.PERF_ALERTS]; a tap opens the alert's detail. */
object PerfAlertNotifications {
    private const val TAG = "perf_alert"

    fun canPost(context: Context): Boolean = NotificationChannels.canPost(context, SysaFenChannel.PERF_ALERTS)

    /** Posts [alert] in Arabic when [rtl], else English; false when it was not posted. */
    fun post(context: Context, alert: PerfAlert, rtl: Boolean): Boolean {
        val title = alert.title.get(rtl).ifBlank {
            AppLocale.wrapContext(context).getString(R.string.perf_alerts_notification_title)
        }
        return postNotification(
            context, SysaFenChannel.PERF_ALERTS, TAG, alert.id.hashCode(), title, alert.body.get(rtl),
            openAppIntent(context, alert.id.hashCode(), route = "perf_alerts", alertId = alert.id),
        )
    }
}
