package com.sysafen.driver.ui.screens.home

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.GpsOff
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.config.Alert
import com.sysafen.driver.config.CardAction
import com.sysafen.driver.config.FeatureRoutes
import com.sysafen.driver.config.HomeCard
import com.sysafen.driver.config.QuickAction
import com.sysafen.driver.config.RemoteLabels
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.tracking.LocationTrackingService
import com.sysafen.driver.tracking.TrackingSnapshot
import com.sysafen.driver.tracking.TrackingState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.FigureCard
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.common.ListRow
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RemoteIcons
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.common.SummaryRow
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.common.cardHue
import com.sysafen.driver.ui.common.openExternalUrl
import com.sysafen.driver.ui.common.severityContainer
import com.sysafen.driver.ui.common.severityIcon
import com.sysafen.driver.ui.common.severityTone
import com.sysafen.driver.ui.screens.money.count
import com.sysafen.driver.ui.screens.money.hours
import com.sysafen.driver.ui.screens.money.money
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The driver's dashboard: greeting and status, the shift block, live figures, quick actions,
 * the remote home cards, and the banners and alerts the server config carries. [onNavigate] gets
 * a route; [onOpenPerfAlerts] opens the performance-alerts feed.
 */
@Composable
fun HomeScreen(
    vm: HomeViewModel,
    onSessionExpired: () -> Unit,
    onNavigate: (String) -> Unit,
    onOpenPerfAlerts: () -> Unit = { onNavigate("perf_alerts") },
) {
    val stateDelegate = vm.state.collectAsStateWithLifecycle()
    val configDelegate = vm.config.collectAsStateWithLifecycle()
    val trackingDelegate = LocationTrackingService.state.collectAsStateWithLifecycle()
    val updateAvailableDelegate = vm.updateAvailable.collectAsStateWithLifecycle()
    val state by stateDelegate
    val context = LocalContext.current
    val arabic = AppLocale.isRtl()
    val snackbar = remember { SnackbarHostState() }

    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }
    LaunchedEffect(state.notice) {
        state.notice?.let { snackbar.showSnackbar(it); vm.dismissNotice() }
    }
    // A card, banner or quick action names either an in-app route or a web address.
    val act: (String) -> Unit = remember(onNavigate) {
        { target -> if (target.startsWith("http")) openExternalUrl(context, target) else onNavigate(target) }
    }

    Box(Modifier.fillMaxSize().background(SysaFen.colors.ground)) {
        when {
            state.loading -> LoadingState()
            // A failure with nothing loaded yet takes the screen; later failures leave the data.
            state.account == null && state.offline -> OfflineState(state.error, OfflineRetryAction(vm))
            state.account == null && state.error != null -> ErrorState(state.error!!, ErrorRetryAction(vm))
            else -> Refreshable(state.refreshing, PullRefreshAction(vm)) {
                HomeScreenContentLambda(
                    arabic, vm, act, onNavigate, onOpenPerfAlerts,
                    stateDelegate, configDelegate, trackingDelegate, updateAvailableDelegate,
                )()
            }
        }
        Box(Modifier.align(Alignment.BottomCenter)) { SysaFenSnackbarHost(snackbar) }
    }
}

/** The dashboard's list, in the order the driver reads it. */
@Composable
internal fun HomeContent(
    state: HomeUiState,
    config: ResolvedConfig,
    arabic: Boolean,
    tracking: TrackingSnapshot,
    updateAvailable: Boolean,
    allows: (String) -> Boolean,
    act: (String) -> Unit,
    onNavigate: (String) -> Unit,
    onOpenPerfAlerts: () -> Unit,
    onDismiss: (String) -> Unit,
    onStart: () -> Unit,
    onEnd: () -> Unit,
    onRefresh: () -> Unit,
) {
    val open: (String?) -> Boolean = { key -> key == null || allows(key) }
    val routeOpen: (String) -> Boolean = { route -> FeatureRoutes.isOpen(route, open) }
    // Up to two unread alerts are shown in full; the rest are counted in one row.
    val unread = config.alerts.filter { !it.read }
    val pinned = unread.take(2)
    val quick = config.quickActions.filter { open(it.feature) }.sortedBy { it.order }
    val cards = config.homeCards.filter { it.visible && open(it.feature) }.sortedBy { it.order }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = SCREEN_PADDING, end = SCREEN_PADDING, top = 8.dp, bottom = 28.dp),
    ) {
        item { HomeHeaderItem(state, tracking, onNavigate, onRefresh)(this) }
        if (config.policy.maintenanceMode) item { HomeMaintenanceItem(config, arabic)(this) }
        if (updateAvailable) item { HomeUpdateItem(onNavigate)(this) }
        if (config.banners.isNotEmpty()) item { HomeBannersItem(config.banners, arabic, act, onDismiss)(this) }
        if (routeOpen("alerts")) {
            if (pinned.isNotEmpty()) item { HomeAlertsItem(pinned, arabic, onNavigate)(this) }
            if (unread.size > pinned.size) item { HomeUnreadAlertsItem(unread.size - pinned.size, onNavigate)(this) }
        }
        if (tracking.localState.isActionable) item { LocationRecoveryItem(tracking.localState, onNavigate)(this) }
        if (state.documentWarnings.isNotEmpty()) item { DocumentWarningsItem(state, onNavigate)(this) }
        if (config.perfAlerts.unread > 0 && routeOpen("perf_alerts")) {
            item { HomePerfAlertsItem(config, onOpenPerfAlerts)(this) }
        }
        if (routeOpen("shift")) {
            item { ShiftBlock(state, tracking, onStart, onEnd) }
        }
        item { HomeLiveFiguresItem(config, arabic, state)(this) }
        if (quick.isNotEmpty()) item { HomeQuickActionsItem(config, arabic, quick, act)(this) }
        if (cards.isNotEmpty()) {
            item { SectionLabel(stringResource(R.string.dashboard_sections)) }
            items(
                count = cards.size,
                key = HomeItemKeyLambda({ _, card -> "card:" + (card as HomeCard).id }, cards),
                contentType = HomeItemTypeLambda(cards),
                itemContent = { HomeCardItem(cards, cards, arabic, state, config, tracking, act)(this, it) },
            )
        }
        if (routeOpen("coach")) {
            item { Gap(10) }
            item { CoachCardItem(onNavigate)(this) }
        }
    }
}

/** Greeting, name, shift status and GPS state, with refresh. The avatar opens the account. */
@Composable
internal fun Header(
    state: HomeUiState,
    tracking: TrackingSnapshot,
    onNavigate: (String) -> Unit,
    onRefresh: () -> Unit,
) {
    val colors = SysaFen.colors
    val name = state.account?.displayName?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.dashboard_driver_fallback)
    val status = headerStatus(state, tracking)
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(48.dp).clip(RoundedCornerShape(999.dp)).background(colors.accent)
                .clickable { onNavigate("account") },
            contentAlignment = Alignment.Center,
        ) {
            Text(firstCharUpper(name), color = colors.onAccent, style = MaterialTheme.typography.titleLarge)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.dashboard_welcome), color = colors.label2, style = MaterialTheme.typography.bodySmall)
            Text(name, color = colors.label, style = MaterialTheme.typography.titleLarge)
            Row(verticalAlignment = Alignment.CenterVertically) {
                StatusPill(text = status.label, fg = status.tone, bg = status.tone.copy(alpha = 0.12f))
                Spacer(Modifier.width(6.dp))
                TrackingStatus(tracking)
            }
        }
        IconButton(onClick = onRefresh) {
            Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.common_refresh), tint = colors.accent)
        }
    }
    Gap(6)
}

/** On shift and tracking well, on shift with a tracking problem, or off shift. */
@Composable
private fun headerStatus(state: HomeUiState, tracking: TrackingSnapshot): HeaderStatus {
    val colors = SysaFen.colors
    return when {
        !state.onShift -> HeaderStatus(stringResource(R.string.home_status_off_shift), colors.label2, healthy = true)
        tracking.localState.isActionable ->
            HeaderStatus(stringResource(R.string.home_status_needs_attention), colors.orange, healthy = false)
        else -> HeaderStatus(stringResource(R.string.home_status_active), colors.green, healthy = true)
    }
}

/** The GPS chip: on while the device reports GPS enabled. */
@Composable
private fun TrackingStatus(tracking: TrackingSnapshot) {
    val colors = SysaFen.colors
    val ok = tracking.gpsEnabled
    Icon(if (ok) Icons.Filled.GpsFixed else Icons.Filled.GpsOff, null, Modifier.size(14.dp), tint = if (ok) colors.green else colors.label3)
    Spacer(Modifier.width(3.dp))
    Text(
        stringResource(if (ok) R.string.home_gps_ok else R.string.home_gps_unavailable),
        style = MaterialTheme.typography.labelSmall,
        color = colors.label2,
    )
}

/**
 * Start or end the shift. Ending asks first, showing when the shift started and how long it has
 * run.
 */
@Composable
private fun ShiftBlock(state: HomeUiState, tracking: TrackingSnapshot, onStart: () -> Unit, onEnd: () -> Unit) {
    val colors = SysaFen.colors
    val confirmEnd = remember { mutableStateOf(false) }
    PaperCard {
        Column(Modifier.padding(16.dp)) {
            if (state.onShift) {
                Text(stringResource(R.string.shift_elapsed), color = colors.label2, style = MaterialTheme.typography.bodySmall)
                state.shiftStart?.let { ShiftClock(it) }
            } else {
                Text(stringResource(R.string.home_shift_ready_title), color = colors.label, style = MaterialTheme.typography.titleMedium)
                Text(stringResource(R.string.home_shift_ready_body), color = colors.label2, style = MaterialTheme.typography.bodySmall)
            }
            Gap(12)
            PrimaryButton(
                text = stringResource(if (state.onShift) R.string.shift_end else R.string.shift_start),
                onClick = { if (state.onShift) confirmEnd.value = true else onStart() },
                icon = if (state.onShift) Icons.Filled.Stop else Icons.Filled.PlayArrow,
                danger = state.onShift,
                loading = state.shiftBusy,
            )
        }
    }
    Gap(10)
    if (confirmEnd.value) {
        AlertDialog(
            onDismissRequest = { confirmEnd.value = false },
            confirmButton = { ShiftBlockEndButton(onEnd, confirmEnd, colors) },
            dismissButton = { ShiftBlockConfirmButton(confirmEnd) },
            title = { Text(stringResource(R.string.shift_end_confirm_title)) },
            text = {
                Column {
                    Text(stringResource(R.string.shift_end_confirm_text))
                    Gap(10)
                    state.shiftStart?.let { start ->
                        SummaryRow(stringResource(R.string.home_started_at), clockOf(start))
                        SummaryRow(stringResource(R.string.dashboard_stat_shift_time), elapsedOf(System.currentTimeMillis() - start))
                    }
                }
            },
            containerColor = colors.card,
        )
    }
}

/** The running shift time, ticking every second. */
@Composable
private fun ShiftClock(startedAt: Long) {
    val now = remember(startedAt) { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(startedAt) {
        while (true) {
            now.longValue = System.currentTimeMillis()
            delay(1_000)
        }
    }
    Text(elapsedOf(now.longValue - startedAt), color = SysaFen.colors.label, style = MaterialTheme.typography.headlineLarge)
}

/** Hours on shift and today's orders, as the dashboard and figure reads give them. */
@Composable
internal fun LiveFigures(state: HomeUiState) {
    val colors = SysaFen.colors
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        FigureCard(
            value = state.hours.hours(),
            label = stringResource(R.string.dashboard_stat_shift_time),
            modifier = Modifier.weight(1f),
        )
        // The figure read wins once it answered; until then the attendance count stands.
        FigureCard(
            value = if (state.todayOrdersAnswered) count(state.todayOrders) else count(state.dailyOrders),
            label = stringResource(R.string.dashboard_stat_today_orders),
            modifier = Modifier.weight(1f),
        )
        FigureCard(
            value = stringResource(if (state.onShift) R.string.dashboard_stat_shift_running else R.string.dashboard_stat_shift_stopped),
            label = stringResource(R.string.shift_title),
            modifier = Modifier.weight(1f),
            accent = if (state.onShift) colors.green else colors.label2,
        )
    }
    Gap(10)
}

/** One remote home card: its label, icon and hue, with a live figure where the card has one. */
@Composable
internal fun HomeCardRow(
    card: HomeCard,
    index: Int,
    count: Int,
    arabic: Boolean,
    state: HomeUiState,
    config: ResolvedConfig,
    tracking: TrackingSnapshot,
    onAction: (String) -> Unit,
) {
    val hue = cardHue(card.style, card.id)
    val subtitle = when (card.id) {
        "orders" -> if (state.todayOrdersAnswered && state.todayOrders == null) stringResource(R.string.home_orders_none)
            else count(state.todayOrders ?: state.dailyOrders)
        "wallet" -> state.walletBalance?.let(::money)
        "shift", "attendance" -> stringResource(if (state.onShift) R.string.home_status_active else R.string.home_status_off_shift)
        "documents" -> state.documentWarnings.size.takeIf { it > 0 }?.let { stringResource(R.string.home_documents_title) }
        "location" -> stringResource(if (tracking.gpsEnabled) R.string.home_gps_ok else R.string.home_gps_unavailable)
        else -> null
    }
    GroupedItem(index = index, count = count) {
        ListRow(
            title = RemoteLabels.card(config.labels, card)[arabic],
            subtitle = subtitle,
            iconBgColor = hue.copy(alpha = 0.12f),
            iconTint = if (card.id == "wallet" && state.walletNegative) SysaFen.colors.red else hue,
            leading = { tint, size -> Icon(RemoteIcons.filled(card.id, RemoteIcons.filled(card.type)), null, Modifier.size(size), tint = tint) },
            onClick = card.action?.target()?.let { target -> { onAction(target) } },
            trailing = {},
        )
    }
}

/** The quick actions, side by side. */
@Composable
internal fun QuickActionRow(quick: List<QuickAction>, arabic: Boolean, onAction: (String) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        quick.forEach { action ->
            QuickActionTile(action, arabic, Modifier.weight(1f)) { action.action.target()?.let(onAction) }
        }
    }
    Gap(10)
}

@Composable
private fun QuickActionTile(action: QuickAction, arabic: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val hue = cardHue("", action.id)
    Column(
        modifier.clip(RoundedCornerShape(Radius.card)).background(SysaFen.colors.card).clickable(onClick = onClick)
            .padding(vertical = 12.dp, horizontal = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        IconBadge(icon = RemoteIcons.filled(action.icon), tint = hue)
        Gap(6)
        Text(action.title[arabic], style = MaterialTheme.typography.labelMedium, color = SysaFen.colors.label, maxLines = 2)
    }
}

/** One server alert, toned by its severity. */
@Composable
internal fun AlertNotice(alert: Alert, arabic: Boolean, onClick: () -> Unit) {
    val tone = severityTone(alert.severity)
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.card)).background(severityContainer(alert.severity))
            .clickable(onClick = onClick).padding(13.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(severityIcon(alert.severity), null, Modifier.size(19.dp), tint = tone)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(alert.title[arabic].ifBlank { stringResource(R.string.alerts_untitled) }, style = MaterialTheme.typography.titleSmall, color = SysaFen.colors.label)
            val body = alert.body[arabic]
            if (body.isNotBlank()) Text(body, style = MaterialTheme.typography.bodyMedium, color = SysaFen.colors.label2)
        }
    }
}

/** The soft maintenance notice; the hard gate is the nav host's. */
@Composable
internal fun MaintenanceNotice(message: String) {
    val colors = SysaFen.colors
    NoticeBanner(
        text = stringResource(R.string.home_maintenance_title) + if (message.isNotBlank()) "\n$message" else "",
        icon = Icons.Filled.Build,
        foreground = colors.orange,
        background = colors.orangeSoft,
    )
}

@Composable
internal fun PerfAlertsRow(unread: Int, onClick: () -> Unit) =
    CountRow(stringResource(R.string.home_perf_alerts_unread), unread, Icons.Filled.Insights, SysaFen.colors.purple, onClick)

@Composable
internal fun UnreadAlertsRow(count: Int, onClick: () -> Unit) =
    CountRow(stringResource(R.string.home_alerts_unread), count, Icons.Filled.NotificationsActive, SysaFen.colors.orange, onClick)

@Composable
private fun CountRow(title: String, count: Int, icon: androidx.compose.ui.graphics.vector.ImageVector, tint: Color, onClick: () -> Unit) {
    PaperCard {
        ListRow(
            title = title,
            iconBgColor = tint.copy(alpha = 0.12f),
            iconTint = tint,
            leading = { t, size -> Icon(icon, null, Modifier.size(size), tint = t) },
            onClick = onClick,
            trailing = { StatusPill(text = count.toString(), fg = tint, bg = tint.copy(alpha = 0.12f)) },
        )
    }
}

/** A tracking problem the driver can fix (GPS off, permission removed): opens the location screen. */
@Composable
internal fun TrackingRecoveryCard(state: TrackingState, onClick: () -> Unit) {
    val colors = SysaFen.colors
    val reason = if (state == TrackingState.GPS_DISABLED) R.string.tracking_alert_gps_disabled else R.string.tracking_alert_permission_revoked
    NoticeBanner(
        text = stringResource(R.string.home_tracking_problem_title) + "\n" + stringResource(reason),
        icon = Icons.Filled.LocationOff,
        foreground = colors.red,
        background = colors.redSoft,
        onClick = onClick,
    )
}

/** The documents to renew: expired first, then those expiring soon. */
@Composable
internal fun DocumentWarningCard(documents: List<DocumentWarning>, onClick: () -> Unit) {
    val colors = SysaFen.colors
    PaperCard {
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconBadge(icon = Icons.Filled.Description, tint = colors.orange)
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.home_documents_title), style = MaterialTheme.typography.titleSmall, color = colors.label)
            }
            documents.forEach { doc ->
                Gap(6)
                val what = when {
                    doc.expired -> stringResource(R.string.home_document_expired)
                    doc.daysLeft != null -> stringResource(R.string.home_document_soon) + " · " +
                        stringResource(R.string.common_expiry_in_days, doc.daysLeft.toInt())
                    else -> stringResource(R.string.home_document_soon_unknown)
                }
                SummaryRow(doc.name ?: doc.type, what)
            }
        }
    }
}

/** The AI coach entry card. */
@Composable
internal fun AiCopilotHomeCard(onClick: () -> Unit) {
    val colors = SysaFen.colors
    PaperCard {
        ListRow(
            title = stringResource(R.string.account_coach),
            iconBgColor = colors.purple.copy(alpha = 0.12f),
            iconTint = colors.purple,
            leading = { tint, size -> Icon(Icons.Filled.AutoAwesome, null, Modifier.size(size), tint = tint) },
            onClick = onClick,
            trailing = {},
        )
    }
}

/** A remote label for [key] when the config has one, else the bundled string. */
@Composable
internal fun labelOr(config: ResolvedConfig, key: String, @StringRes res: Int, arabic: Boolean): String =
    config.labels[key]?.takeIf { !it.isBlank() }?.get(arabic) ?: stringResource(res)

/** Where an action leads: a route or a web address; null for none. */
internal fun CardAction.target(): String? = when (this) {
    is CardAction.Navigate -> route
    is CardAction.OpenUrl -> url
    CardAction.None -> null
}

/** The first letter of [name], upper-cased, for the avatar. */
private fun firstCharUpper(name: String): String = name.trim().take(1).uppercase()

private fun clockOf(ms: Long): String = SimpleDateFormat("HH:mm", Locale.US).format(Date(ms))

/** "01:23:45"; a start later than the device clock shows 00:00:00. */
private fun elapsedOf(ms: Long): String {
    val total = ms.coerceAtLeast(0) / 1000
    return "%02d:%02d:%02d".format(Locale.US, total / 3600, (total % 3600) / 60, total % 60)
}
