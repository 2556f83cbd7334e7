package com.sysafen.driver.ui.control

import android.content.Context
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.screens.inbox.InboxEntry

/**
 * Posts inbox entries: ticket replies on [SysaFenChannel.MESSAGES], the rest on
 * [SysaFenChannel.INBOX]. A tap opens the ticket thread, the perf alert, or the inbox.
 */
object InboxNotifications {
    private const val TAG = "inbox"

    fun canPost(context: Context): Boolean =
        NotificationChannels.canPost(context, SysaFenChannel.INBOX) ||
            NotificationChannels.canPost(context, SysaFenChannel.MESSAGES)

    /** Posts [entry] in Arabic when [rtl], else English; false when it was not posted. */
    fun post(context: Context, entry: InboxEntry, rtl: Boolean): Boolean {
        val res = AppLocale.wrapContext(context)
        val ticket = entry.source == "ticket"
        val title = (if (rtl) entry.titleAr.ifBlank { entry.titleEn } else entry.titleEn.ifBlank { entry.titleAr })
            .ifBlank { res.getString(if (ticket) R.string.notify_inbox_ticket_title else R.string.notify_inbox_default_title) }
        val body = if (rtl) entry.bodyAr.ifBlank { entry.bodyEn } else entry.bodyEn.ifBlank { entry.bodyAr }
        val code = entry.id.hashCode()
        val arg = entry.routeArg.takeIf { it.isNotBlank() }
        val intent = when {
            entry.route == "tickets" && arg != null -> openAppIntent(context, code, route = "tickets", routeArg = arg)
            entry.route == "perf_alerts" && arg != null -> openAppIntent(context, code, route = "perf_alerts", alertId = arg)
            else -> openAppIntent(context, code, route = "inbox")
        }
        return postNotification(
            context, if (ticket) SysaFenChannel.MESSAGES else SysaFenChannel.INBOX, TAG, code, title, body, intent,
        ) {
            addAction(0, res.getString(R.string.notify_inbox_open), intent)
        }
    }
}
