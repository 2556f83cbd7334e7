/*
 * Renders the hotel notifications list from the view model's state and lets the user mark unread
 * items as read by tapping them. NotificationsScreen collects vm.state, picks a loading, error,
 * empty or list view, and hands each item to NotificationItemCard with the RTL flag and a read
 * flag derived from readAt. The card picks Arabic or English text, asks notificationTone and
 * notificationIcon for its color and icon, and formats createdAt through formatNotificationDate.
 * Refresh and retry both call vm.load. A tap only calls vm.markAsRead, so a card changes its look
 * only when new state arrives with readAt set.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.PortalNotificationDto
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.SysaFen
import com.sysafen.driver.ui.theme.SysaFenColors

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Notifications list. Shows each item with a type icon, severity tone,
 * localized title + body and a created-at timestamp; tapping an unread
 * item marks it read.
 */
@Composable
fun NotificationsScreen(vm: NotificationsViewModel, onBack: (() -> Unit)? = null) {
    // Collection follows the lifecycle, so updates stop while the screen is not started, and each
    // new state recomposes the screen.
    val state by vm.state.collectAsStateWithLifecycle()
    // The RTL flag doubles as the language switch for card text: in an RTL locale the Arabic
    // fields are tried first.
    val isAr = AppLocale.isRtl()

    // The subtitle shows the item count only for a non-empty list; an empty list yields null
    // rather than "0".
    ScreenScaffold(
        title = stringResource(R.string.hotel_notifications_title),
        subtitle = state.items.takeIf { it.isNotEmpty() }?.size?.toString(),
        onBack = onBack,
        onRefresh = vm::load,
    ) { inner ->
        Box(Modifier.fillMaxSize().padding(inner)) {
            // Branch order matters: a load on an empty list shows the spinner even if an error is
            // also set, and once items exist the list stays visible during reloads and after
            // failed loads.
            when {
                state.loading && state.items.isEmpty() -> LoadingState()
                // A failed load takes the screen only when there is nothing to show.
                state.error != null && state.items.isEmpty() -> ErrorState(message = state.error!!, onRetry = vm::load)
                // Reached only when loading has finished without error and the list is still empty.
                state.items.isEmpty() -> EmptyState(
                    title = stringResource(R.string.hotel_notifications_empty),
                    message = stringResource(R.string.hotel_notifications_empty_body),
                )
                else -> LazyColumn(Modifier.fillMaxSize().padding(horizontal = SCREEN_PADDING)) {
                    // Leading spacer so the first card does not touch the scaffold's top edge.
                    item { Gap(12) }
                    // The index is ignored. An item whose id is null gets a click handler that
                    // does nothing, so it cannot be marked read.
                    itemsIndexed(state.items) { _, item ->
                        NotificationItemCard(
                            item = item,
                            isAr = isAr,
                            isRead = item.readAt != null,
                            onClick = { item.id?.let { vm.markAsRead(it) } },
                        )
                        // The gap is emitted inside each item, so it scrolls with its card.
                        Gap(10)
                    }
                    // Trailing spacer so the last card is not flush with the bottom edge.
                    item { Gap(16) }
                }
            }
        }
    }
}

/**
 * Single notification card. The leading circle carries an icon for the
 * notification type, tinted by severity. Unread items get a small accent
 * dot and are the only ones that react to taps.
 */
@Composable
private fun NotificationItemCard(
    item: PortalNotificationDto,
    isAr: Boolean,
    isRead: Boolean,
    onClick: () -> Unit,
) {
    val sc = SysaFen.colors
    // Fallback order: with isAr, titleAr then titleEn, otherwise titleEn then titleAr. If both are
    // null the result is "", which the title Text replaces with a generic label.
    val title = (if (isAr) item.titleAr ?: item.titleEn else item.titleEn ?: item.titleAr).orEmpty()
    val body  = (if (isAr) item.bodyAr  ?: item.bodyEn  else item.bodyEn  ?: item.bodyAr).orEmpty()
    // The type picks the icon and the severity only breaks ties for unknown types, while the tone
    // color depends on severity alone.
    val icon = notificationIcon(item.type, item.severity)
    val tone = notificationTone(item.severity)

    // Taps are disabled once read, so only unread cards respond. Unread cards also get the fill
    // color, elevation 4dp instead of 1dp, and an accent border at 40% alpha.
    Surface(
        Modifier.fillMaxWidth().padding(16.dp).clickable(enabled = !isRead, onClick = onClick),
        color = if (isRead) sc.card else sc.fill,
        tonalElevation = if (isRead) 1.dp else 4.dp,
        border = BorderStroke(1.dp, if (isRead) sc.separator else sc.accent.copy(alpha = 0.4f)),
    ) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.Top) {
            // A 42dp circular badge with the tone at 15% alpha behind an icon tinted with the full
            // tone.
            Box(
                Modifier.size(42.dp).clip(CircleShape).background(tone.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center,
            ) {
                // The icon gets no content description.
                Icon(icon, null, Modifier.size(22.dp), tint = tone)
            }
            Spacer(Modifier.width(14.dp))
            // The weight gives the text column all width left after the 42dp badge and the 14dp
            // spacer.
            Column(Modifier.weight(1f)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        title.ifBlank { stringResource(R.string.portal_nav_notifications) },
                        style = androidx.compose.material3.MaterialTheme.typography.titleSmall
                            .copy(fontWeight = FontWeight.Bold),
                        color = sc.label,
                    )
                    // An 8dp accent dot marks unread items, at the far end of the title row.
                    if (!isRead) {
                        Box(Modifier.size(8.dp).clip(CircleShape).background(sc.accent))
                    }
                }
                // A blank body drops both the text and its 4dp spacer, so no empty gap is left.
                if (body.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(body,
                        style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
                        color = sc.label2,
                    )
                }
                // The timestamp row and its spacer appear only when createdAt is present.
                item.createdAt?.let { ts ->
                    Spacer(Modifier.height(8.dp))
                    Text(
                        formatNotificationDate(ts),
                        style = androidx.compose.material3.MaterialTheme.typography.labelSmall,
                        color = sc.label3,
                    )
                }
            }
        }
    }
}

/** Maps the server `severity` string to the tone color used by the card. */
@Composable
private fun notificationTone(severity: String?): Color {
    val sc = SysaFen.colors
    // Lowercasing makes the match case-insensitive, so "Error" and "ERROR" both give red. Null or
    // unknown severities fall back to the accent color.
    return when (severity?.lowercase()) {
        "danger", "error" -> sc.red
        "warning" -> sc.orange
        "success" -> sc.green
        else -> sc.accent
    }
}

/** Resolves the icon for a notification's `type`; unknown types fall back
 *  to a warning icon for danger/warning severity and an info icon otherwise. */
private fun notificationIcon(type: String?, severity: String?): ImageVector {
    // Type strings are matched exactly. For example, an unlisted type with severity "danger" gets
    // the Warning icon, and one with severity "info" gets the Info icon.
    return when (type) {
        "shift_reminder"      -> Icons.Default.AccessTime
        "late_warning"        -> Icons.Default.Warning
        "announcement"        -> Icons.Default.NotificationsActive
        "attendance_reminder" -> Icons.Default.AccessTime
        "system"              -> Icons.Default.NotificationsActive
        else                  -> if (severity == "danger" || severity == "warning") Icons.Default.Warning else Icons.Default.Info
    }
}

/** ms-since-epoch → "dd/MM/yyyy · HH:mm". */
private fun formatNotificationDate(ms: Long): String {
    // A new formatter is built on every call using the current default locale, and
    // SimpleDateFormat renders the instant in the device's default time zone.
    val fmt = SimpleDateFormat("dd/MM/yyyy · HH:mm", Locale.getDefault())
    return fmt.format(Date(ms))
}
