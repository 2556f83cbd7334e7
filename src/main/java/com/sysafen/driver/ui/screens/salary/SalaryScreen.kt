/*
 * Shows a driver's salary by collecting the view model's state and rendering exactly one view for
 * it: loading, offline, error, empty or the salary content. The content is one lazy list with
 * three parts. First come the latest record's net panel, its breakdown and its note. Next is
 * either a summary-failure message or the per-month summary cards. Last are the history rows.
 * Refresh and every retry call vm.load, and a session-expired flag in the state is passed out
 * through onSessionExpired. The money and negativeMoney helpers format every amount and turn a
 * null amount into a dash.
 */
package com.sysafen.driver.ui.screens.salary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.shape.RoundedCornerShape
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.SalaryMonthDto
import com.sysafen.driver.data.remote.SalaryRecord
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

/**
 * The salary screen: net total, month, breakdown (base + bonus − deductions),
 * note, monthly summary and history.
 */
@Composable
fun SalaryScreen(
    vm: SalaryViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collecting with the lifecycle stops state collection while the screen is below the started
    // state, so an off-screen screen does no work from state updates.
    val state by vm.state.collectAsStateWithLifecycle()
    // Keyed on the flag, the effect reruns only when the flag changes. The callback therefore
    // fires once when the flag turns true, not on every recomposition while it stays true.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // This is null when there is no latest record or its month is blank, and in that case no
    // subtitle text is passed to the scaffold.
    val subtitle = state.latest?.month?.takeIf { it.isNotBlank() }
    // The toolbar refresh and the retry buttons below all call the same vm.load.
    ScreenScaffold(
        title = stringResource(R.string.salary_title),
        onBack = onBack,
        onRefresh = vm::load,
        subtitle = subtitle,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branch order is the priority. With loading true and an error set, only LoadingState
            // shows. Offline is checked before the generic error, so an offline failure shows its
            // error text inside OfflineState instead.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(message = state.error, onRetry = vm::load)
                // The non-null assertion relies on the branch condition having just checked error
                // for null.
                state.error != null -> ErrorState(message = state.error!!, onRetry = vm::load)
                state.isEmpty -> EmptyState(
                    title = stringResource(R.string.salary_empty_title),
                    body = stringResource(R.string.salary_empty_body),
                )
                else -> SalaryContent(state)
            }
        }
    }
}

/**
 * Builds the scrolling content from a state that has already passed the loading, offline, error
 * and empty checks. Some sections may still be absent on their own: the latest record, the summary
 * or the history.
 */
@Composable
private fun SalaryContent(state: SalaryUiState) {
    // The property is copied to a local so that the null check below smart-casts it for use inside
    // the item lambdas.
    val latest = state.latest
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // With no latest record, the net panel, breakdown and note are skipped, but the summary
        // and history can still appear.
        if (latest != null) {
            item { NetPanel(latest) }
            item {
                // Unlike the history rows, this card always shows all three rows, and a null
                // amount appears as a dash instead of being left out.
                PaperCard {
                    DataRow(
                        title = stringResource(R.string.salary_base),
                        value = money(latest.base),
                    )
                    RowDivider()
                    DataRow(
                        title = stringResource(R.string.salary_bonus),
                        value = money(latest.bonus),
                        valueColor = SysaFen.colors.green,
                    )
                    RowDivider()
                    DataRow(
                        title = stringResource(R.string.salary_deductions),
                        // Shown with an explicit minus sign.
                        value = negativeMoney(latest.deductions),
                        valueColor = SysaFen.colors.red,
                    )
                }
            }
            // A null or blank note adds no list item at all.
            latest.note?.takeIf { it.isNotBlank() }?.let { note ->
                item {
                    PaperCard {
                        Text(
                            text = note,
                            style = MaterialTheme.typography.bodyMedium,
                            color = SysaFen.colors.label,
                            modifier = Modifier.padding(16.dp),
                        )
                    }
                }
            }
        }
        when {
            // A failed summary takes precedence over any months in the state. When the summary has
            // neither failed nor has months, it adds nothing. The fixed string keys must stay
            // unique within this list.
            state.summaryFailed -> item(key = "summary_failed") {
                Text(stringResource(R.string.salary_summary_failed))
            }
            // Monthly summary: each month carries its own completeness; no
            // aggregate net is shown.
            state.summaryMonths.isNotEmpty() -> {
                item(key = "summary_label") { SectionLabel(stringResource(R.string.salary_summary_label)) }
                // Every summary card shares the same null content type, so cards are reused across
                // months without being told apart.
                items(state.summaryMonths, contentType = { null }) { month ->
                    SalarySummaryCard(month)
                }
                // Placed after the month cards to state that no combined net figure is computed
                // across months.
                item(key = "net_not_computed") {
                    Text(
                        text = stringResource(R.string.salary_net_not_computed),
                        style = MaterialTheme.typography.bodySmall,
                        color = SysaFen.colors.label2,
                        modifier = Modifier.padding(horizontal = 4.dp),
                    )
                }
            }
        }
        if (state.history.isNotEmpty()) {
            item { SectionLabel(stringResource(R.string.salary_history_title)) }
            items(state.history, contentType = { null }) { record -> SalaryHistoryRow(record) }
        }
    }
}

/**
 * Draws the headline card for one record: a label, the total in a large style, and an orders line
 * when orders is known.
 */
@Composable
private fun NetPanel(record: SalaryRecord) {
    val pro = SysaFen.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(pro.card)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.salary_net),
            style = MaterialTheme.typography.bodySmall,
            color = pro.label2,
        )
        Spacer(Modifier.height(5.dp))
        Text(
            text = money(record.total),
            style = MaterialTheme.typography.headlineLarge,
            color = pro.label,
        )
        // The orders line appears whenever orders is non-null, including a count of zero.
        record.orders?.let { orders ->
            Spacer(Modifier.height(5.dp))
            Text(
                text = stringResource(R.string.salary_orders_count, orders),
                style = MaterialTheme.typography.bodySmall,
                color = pro.label2,
            )
        }
    }
}

/**
 * Renders one past record as a card: the month and total on one row, then a single line of
 * breakdown parts joined with a middle dot.
 */
@Composable
private fun SalaryHistoryRow(record: SalaryRecord) {
    PaperCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 13.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null or blank month falls back to a generic label. The weight lets the month
                // take the free width, so the total stays at the right edge.
                Text(
                    text = record.month?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.salary_month_fallback),
                    style = MaterialTheme.typography.bodyMedium,
                    color = SysaFen.colors.label2,
                    modifier = Modifier.weight(1f),
                )
                Text(
                    text = money(record.total),
                    style = MaterialTheme.typography.titleMedium,
                    color = SysaFen.colors.label,
                )
            }
            // Breakdown of the total: base, non-zero bonus and deductions, orders.
            val parts = buildList {
                // Base is kept even when it is zero, while bonus and deductions below are dropped
                // at exactly 0.0. For example, base 1200, bonus 0.0, deductions 50 and orders 3
                // yield three parts holding "1200", "-50" and 3.
                record.base?.let { add(stringResource(R.string.salary_summary_base, money(it))) }
                record.bonus?.takeIf { it != 0.0 }?.let {
                    add(stringResource(R.string.salary_summary_bonus, money(it)))
                }
                // The deduction goes through negativeMoney, so a stored 50.0 and a stored -50.0
                // both read "-50".
                record.deductions?.takeIf { it != 0.0 }?.let {
                    add(stringResource(R.string.salary_summary_deductions, negativeMoney(it)))
                }
                record.orders?.let {
                    add(stringResource(R.string.salary_summary_orders, it))
                }
            }
            // When every part is null or zero, neither the spacer nor the text is added, which
            // leaves the row compact.
            if (parts.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = parts.joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = SysaFen.colors.label2,
                )
            }
        }
    }
}

/**
 * One month of the summary: earnings, deductions, recorded balance when
 * present, and a completeness pill.
 */
@Composable
private fun SalarySummaryCard(month: SalaryMonthDto) {
    val pro = SysaFen.colors
    PaperCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 13.dp, end = 16.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The same blank-or-null month fallback as in the history row.
            Text(
                text = month.month?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.salary_month_fallback),
                style = MaterialTheme.typography.bodyMedium,
                color = pro.label2,
                modifier = Modifier.weight(1f),
            )
            // The orange pill appears only for months whose complete flag is false. Complete
            // months show no pill.
            if (!month.complete) {
                StatusPill(
                    text = stringResource(R.string.salary_month_summary_incomplete),
                    foreground = pro.orange,
                    background = pro.orangeSoft,
                )
            }
        }
        DataRow(
            title = stringResource(R.string.salary_month_summary_earnings),
            value = money(month.earnings),
            valueColor = pro.green,
        )
        RowDivider()
        DataRow(
            title = stringResource(R.string.salary_month_summary_deductions),
            value = negativeMoney(month.deductions),
            valueColor = pro.red,
        )
        // The divider and balance row are added together, so no divider is left dangling when the
        // balance is absent.
        month.recordedBalance?.let { balance ->
            RowDivider()
            DataRow(
                title = stringResource(R.string.salary_month_summary_recorded_balance),
                value = money(balance),
            )
        }
        // Secondary counts and notes, joined on one quiet line.
        val notes = buildList {
            // Zero or negative counts are omitted from the notes line.
            month.lines.takeIf { it > 0 }?.let {
                add(stringResource(R.string.salary_month_summary_lines, it))
            }
            month.unclassified.takeIf { it > 0 }?.let {
                add(stringResource(R.string.salary_month_summary_unclassified, it))
            }
            // This note accompanies the recorded-balance row above and appears exactly when that
            // row does.
            if (month.recordedBalance != null) {
                add(stringResource(R.string.salary_month_summary_recorded_note))
            }
        }
        // With no counts and no balance, the card ends after the deductions row with no empty
        // line.
        if (notes.isNotEmpty()) {
            Text(
                text = notes.joinToString(" · "),
                style = MaterialTheme.typography.bodySmall,
                color = pro.label3,
                modifier = Modifier.padding(start = 16.dp, top = 2.dp, end = 16.dp, bottom = 12.dp),
            )
        }
    }
}

/**
 * Plain money formatting: whole amounts without decimals, others with two.
 */
private fun money(amount: Double?): String {
    // A missing amount renders as an em dash, and both helpers return it early.
    if (amount == null) return "—"
    // The check passes when the amount has no fractional part. For example, 1500.0 gives "1500",
    // -20.0 gives "-20", and 1500.5 gives "1500.50". The US locale keeps the decimal separator a
    // dot whatever the device locale is.
    val whole = amount % 1.0 == 0.0
    return if (whole) amount.toLong().toString() else "%.2f".format(Locale.US, amount)
}

/**
 * Formats a deduction with an explicit minus sign, whatever its stored sign.
 */
private fun negativeMoney(deductions: Double?): String {
    if (deductions == null) return "—"
    val magnitude = kotlin.math.abs(deductions)
    // Zero is passed to money without a sign, giving "0" and never "-0". Any other value gets a
    // minus in front of its magnitude, so 12.5 and -12.5 both give "-12.50".
    return if (magnitude == 0.0) money(0.0) else "-${money(magnitude)}"
}
