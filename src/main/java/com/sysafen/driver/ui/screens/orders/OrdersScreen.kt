/*
 * Shows the driver's order history for a chosen day range. OrdersScreen collects OrdersViewModel
 * state, refreshes on resume and hands off once the session has expired. It then shows exactly one
 * of the loading, offline, error, empty or content panes. RangeChips sends the tapped range back
 * through vm.setRange. OrdersContent builds one lazy list with a today panel, totals, an optional
 * streak, a daily bar chart, weekly rollups and daily rows. The panel, chart and rows all treat a
 * day as recorded only when its recorded flag is true and orders is non-null.
 */
package com.sysafen.driver.ui.screens.orders

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.OrderDayDto
import com.sysafen.driver.data.remote.OrdersWeekDto
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.screens.money.MoneyDates
import com.sysafen.driver.ui.screens.money.hours
import com.sysafen.driver.ui.screens.perfalerts.PerfChip
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import kotlin.math.min

// ─────────────────────────────────────────────────────────────────────────────
// Top-level screen
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun OrdersScreen(
    vm: OrdersViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    // Collection is tied to the lifecycle, so state only updates while the screen is at least
    // started, and each change recomposes everything below that reads it.
    val state by vm.state.collectAsStateWithLifecycle()

    // Re-fetch whenever the screen resumes.
    RefreshOnResume { vm.refresh() }

    // Hand off to the caller once the session has expired.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // Subtitle only when both ends of the range are known.
    val rangeLabel = state.range?.let { r ->
        listOfNotNull(r.from, r.to).takeIf { it.size == 2 }?.joinToString(" → ")
    }
    // The scaffold's own retry calls vm::load, while the panes below retry through vm.refresh. The
    // range subtitle is null unless both from and to are present, so a range with only from set
    // shows no subtitle.
    ScreenScaffold(title = stringResource(R.string.orders_title), onBack = onBack, onRetry = vm::load, subtitle = rangeLabel) { pad ->
        Column(Modifier.fillMaxSize().padding(pad),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            // The chips sit outside the state box, so the range can still be changed while the
            // screen is loading, offline or failed.
            RangeChips(selected = state.rangeDays, onSelect = vm::setRange)

            // ── Loading → offline → error → empty → content.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The first true branch wins. A state that is both offline and failed shows the
                // offline pane, and isEmpty only matters when nothing is loading or failing.
                when {
                    state.loading -> LoadingState()
                    state.offline -> OfflineState(
                        message = state.error,
                        onRetry = { vm.refresh() }
                    )
                    // The message falls back in order: first the server-provided error text, then
                    // the errorRes string, then the generic orders_error string.
                    state.failed -> ErrorState(message = state.error ?: stringResource(state.errorRes ?: R.string.orders_error),
                        onRetry = { vm.refresh() })
                    state.isEmpty -> EmptyState(
                        title = stringResource(R.string.orders_empty_title),
                        body = stringResource(R.string.orders_empty_body)
                    )
                    else -> Refreshable(state.refreshing, { vm.refresh() }) {
                        // The refreshing flag is only read here. The list stays on screen during a
                        // refresh instead of being swapped for the loading pane.
                        OrdersContent(state)
                    }
                }
            }
        }
    }
}

/** Selectable day ranges; the current one is shown as selected. */
@Composable
private fun RangeChips(selected: Int, onSelect: (Int) -> Unit) {
    // horizontalScroll lets the chips scroll sideways when they are wider than the screen, rather
    // than squeezing them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // One chip is drawn per value in ORDERS_RANGES, and a chip is marked selected when its
        // value equals the current rangeDays.
        ORDERS_RANGES.forEach { d ->
            PerfChip(
                text = stringResource(R.string.orders_range_days, d),
                selected = d == selected,
                onClick = { onSelect(d) }
            )
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Content sections
// ─────────────────────────────────────────────────────────────────────────────

@Composable
internal fun OrdersContent(state: OrdersUiState) {
    val days = state.days
    // A null range hides the streak item, turns weeks into an empty list and passes null totals to
    // the summary.
    val totals = state.range?.totals
    val streak = state.range?.streak
    val weeks = state.range?.weeks.orEmpty()

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = SCREEN_PADDING, end = SCREEN_PADDING,
            top = 4.dp, bottom = 32.dp)
    ) {
        // The panel uses the first day flagged isToday, then the first day of the list. For an
        // empty list it gets null and shows the not-recorded text.
        item("today") { TodayPanel(today = days.firstOrNull { it.isToday } ?: days.firstOrNull()) }

        // The summary item is always added, even when totals is null.
        item("summary") { OrdersSummary(totals = totals) }
        // The streak block exists only when the range carries a streak.
        if (streak != null) item("streak") {
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(stringResource(R.string.orders_streak_header),
                        style = MaterialTheme.typography.titleSmall, color = SysaFen.colors.label)
                    // The weighted spacer pushes the basis label to the trailing edge of the
                    // header row.
                    Spacer(Modifier.weight(1f))
                    Text(streakBasisLabel(streak.basis),
                        style = MaterialTheme.typography.bodySmall, color = SysaFen.colors.label2)
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The two equal-weight columns split the width evenly between current and
                    // best.
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(R.string.orders_streak_current),
                            style = MaterialTheme.typography.bodySmall, color = SysaFen.colors.label2)
                        Text(streak.current.toString(),
                            style = MaterialTheme.typography.titleMedium, color = SysaFen.colors.label)
                    }
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(R.string.orders_streak_best),
                            style = MaterialTheme.typography.bodySmall, color = SysaFen.colors.label2)
                        Text(streak.best.toString(),
                            style = MaterialTheme.typography.titleMedium, color = SysaFen.colors.label)
                    }
                }
            }
        }
        if (days.isNotEmpty()) item("chart") { OrdersBarChart(days = days) }

        if (weeks.isNotEmpty()) {
            item("weeks_label") { OrdersSectionWeeks() }
            // Item keys must be unique across the whole list. The w: and d: prefixes keep a week
            // and a day with the same date string apart, and a missing weekStart falls back to the
            // index, e.g. w:3.
            itemsIndexed(weeks, key = { i, wk -> "w:" + (wk.weekStart ?: i) }) { i, wk ->
                WeekRow(week = wk, index = i, count = weeks.size)
            }
        }

        if (days.isNotEmpty()) {
            item("days_label") { OrdersSectionDays() }
            itemsIndexed(days, key = { i, d -> "d:" + (d.date ?: i) }) { i, day ->
                DayRow(dto = day, index = i, count = days.size)
            }
        }

        // The tail item always closes the list, after any week and day sections.
        item("tail") { OrdersSpacer() }
    }
}

// ── Today panel ──────────────────────────────────────────────────────────────

@Composable
private fun TodayPanel(today: OrderDayDto?) {
    val colors = SysaFen.colors
    // The same recorded test is used in DayRow and the chart, so a recorded day with null orders
    // still reads as not recorded.
    val hasData = today != null && today.recorded && today.orders != null
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(colors.card)
            .padding(horizontal = 18.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.orders_today), style = MaterialTheme.typography.bodySmall, color = colors.label2)
        Spacer(Modifier.height(6.dp))
        if (!hasData) {
            Text(stringResource(R.string.orders_not_recorded_yet), style = MaterialTheme.typography.titleMedium, color = colors.label2)
        } else {
            // today is non-null here because hasData already required it.
            Text(today!!.orders.toString(),
                style = MaterialTheme.typography.displayLarge, color = colors.label)
            // The hours line is optional and only appears when the day has hours.
            today.hours?.let { h ->
                Spacer(Modifier.height(4.dp))
                Text(stringResource(R.string.orders_today_hours, h.hours()),
                    style = MaterialTheme.typography.bodySmall, color = colors.label2)
            }
        }
    }
}

/** Maps the streak basis code to a localised label. */
@Composable
private fun streakBasisLabel(basis: String?): String = when (basis?.trim()) {
    "recorded_days_with_orders_in_range" ->
        stringResource(R.string.orders_streak_basis_recorded)
    else -> stringResource(R.string.orders_streak_basis_unknown)
}

// ── Daily bar chart (always present when days is non-empty) ──────────────────

@Composable
private fun OrdersBarChart(days: List<OrderDayDto>) {
    // An empty list would make the slot division below divide by zero, so the chart draws nothing.
    if (days.isEmpty()) return
    val colors = SysaFen.colors
    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    // Scale against the busiest day, never below one order.
    val maxOrders = days.maxOf { it.orders ?: 0 }.coerceAtLeast(1)
    // Bars are drawn left to right, so mirror the order in RTL layouts.
    val ordered = if (rtl) days.reversed() else days

    Canvas(
        Modifier
            .fillMaxWidth()
            .height(CHART_HEIGHT)
            .padding(horizontal = 14.dp, vertical = 12.dp)
    ) {
        // Each day gets an equal slot. For example, a 300px width with 30 days gives slot 10, gap
        // 2, barWidth 8, halfBar 4 and a corner of 3.
        val slot = size.width / ordered.size
        // The gap and bar width have floors of 0.5px and 1px, so very many days still produce
        // visible, separated bars.
        val gap = (0.2f * slot).coerceAtLeast(0.5f)
        val barWidth = (slot - gap).coerceAtLeast(1f)
        val halfBar = barWidth / 2f
        // Capping the radius at half the bar width keeps the corners from exceeding a narrow bar.
        val corner = CornerRadius(min(halfBar, 3f), min(halfBar, 3f))
        ordered.forEachIndexed { i, day ->
            val x = gap / 2f + i * slot
            // Heights scale linearly against maxOrders. With maxOrders 20, a 5-order day is a
            // quarter of the drawing height, and any non-zero value is at least 2px tall.
            if (day.recorded && day.orders != null) {
                val value = day.orders ?: 0
                // Empty recorded days still get a thin visible bar.
                val barHeight = if (value <= 0) 2f else (size.height * value / maxOrders).coerceAtLeast(2f)
                // The y offset of height minus barHeight anchors each bar to the bottom edge.
                drawRoundRect(
                    color = if (value <= 0) colors.label3 else colors.accent,
                    topLeft = Offset(x, size.height - barHeight),
                    size = Size(barWidth, barHeight),
                    cornerRadius = corner
                )
            } else {
                // Unrecorded days fill the full height in the separator colour.
                drawRoundRect(
                    color = colors.separator,
                    topLeft = Offset(x, 0f),
                    size = Size(barWidth, size.height),
                    cornerRadius = corner
                )
            }
        }
    }
}

// ── Weekly rollup row ────────────────────────────────────────────────────────

@Composable
private fun WeekRow(week: OrdersWeekDto, index: Int, count: Int) {
    // GroupedItem receives the row's position and the week count alongside the content.
    GroupedItem(index, count) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 45.dp)
                .padding(horizontal = 16.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                // The week start goes through the same MoneyDates.dayLabel formatter as the daily
                // rows, and it may be null.
                Text(stringResource(R.string.orders_week_from, MoneyDates.dayLabel(week.weekStart)),
                    style = MaterialTheme.typography.bodyLarge, color = SysaFen.colors.label)
                Spacer(Modifier.height(2.dp))
                // The summary string gets the week's order count and its number of recorded days
                // as format arguments.
                Text(stringResource(R.string.orders_week_summary, week.orders, week.recordedDays),
                    style = MaterialTheme.typography.bodySmall, color = SysaFen.colors.label2)
            }
        }
    }
}

// ── Daily row ───────────────────────────────────────────────────────────────

@Composable
internal fun DayRow(dto: OrderDayDto, index: Int, count: Int) {
    val colors = SysaFen.colors
    // This applies the same recorded rule as TodayPanel, so the hours line and the count follow
    // one condition.
    val recorded = dto.recorded && dto.orders != null
    GroupedItem(index, count) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 45.dp)
                .padding(horizontal = 16.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(Modifier.weight(1f)) {
                val day = MoneyDates.dayLabel(dto.date)
                Text(day, style = MaterialTheme.typography.bodyLarge, color = colors.label)
                // Hours are only shown for recorded days.
                dto.hours?.takeIf { recorded }?.let { h ->
                    Spacer(Modifier.height(2.dp))
                    Text(stringResource(R.string.orders_today_hours, h.hours()),
                        style = MaterialTheme.typography.bodySmall, color = colors.label2)
                }
            }
            // The fixed gap keeps the trailing count from touching the date column, which takes
            // all the remaining width.
            Spacer(Modifier.width(10.dp))
            // Unrecorded days show the not-yet-recorded text in the dimmer label3 colour instead
            // of a zero count.
            Text(
                if (recorded) stringResource(R.string.orders_day_orders, dto.orders ?: 0)
                else stringResource(R.string.orders_not_recorded_yet),
                color = if (recorded) colors.label else colors.label3,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * This is the full canvas height. The chart's 12dp top and bottom padding leaves 68dp for the bars
 * themselves.
 */
private val CHART_HEIGHT: Dp = 92.dp
