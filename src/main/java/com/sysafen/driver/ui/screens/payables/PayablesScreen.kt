/*
 * Renders a driver's payables as a month-window chip row above one state view, and the view
 * model's state decides which view is shown. State is collected from the view model, and a fixed
 * branch order picks loading, offline, error, unavailable, empty or content. Content is a lazy
 * list of label and card pairs, one pair per month, followed by a closing note. Chip taps call
 * setMonths, resume and pull-to-refresh call refresh, and every retry button calls load. Item
 * labels pass through a locale-aware fallback chain.
 */
package com.sysafen.driver.ui.screens.payables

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.PayableItemDto
import com.sysafen.driver.data.remote.PayableMonthDto
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.screens.money.money
import com.sysafen.driver.ui.screens.perfalerts.PerfChip
import com.sysafen.driver.ui.theme.SysaFen

/*
 * Read-only payables breakdown: a month-window chip picker and a list of
 * months, each a titled card of payable line items with the month subtotal.
 */

/** Month-window chips in a horizontally scrolling row. */
@Composable
private fun MonthChips(months: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each entry in PAYABLES_RANGES becomes one chip, and the chip equal to the current months
        // value is drawn as selected. A value of 1 uses the singular string; any other n is passed
        // into the plural format string, so 3 fills it with 3.
        PAYABLES_RANGES.forEach { n ->
            val label = if (n == 1) stringResource(R.string.payables_month_one)
            else stringResource(R.string.payables_months, n)
            PerfChip(text = label, selected = n == months, onClick = { onSelect(n) })
        }
    }
}

/** One payable line: label (+ status pill), amount. */
@Composable
private fun PayableRow(item: PayableItemDto, isArabic: Boolean) {
    val c = SysaFen.colors
    // The label is resolved once per row through the fallback chain at the end of this file.
    val title = item.label(isArabic)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 45.dp)
            .padding(horizontal = 16.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = title, color = c.label,
                style = MaterialTheme.typography.bodyLarge)
            // The pill appears only for a non-null, non-blank status. Known statuses map to a
            // string resource through payableStatusRes; an unmapped status falls back to its raw
            // text, so an unrecognised code still shows something.
            item.status?.takeIf { it.isNotBlank() }?.let { status ->
                Spacer(Modifier.height(4.dp))
                StatusPill(text = payableStatusRes(status)?.let { stringResource(it) } ?: status,
                    fg = c.label2, bg = c.fill)
            }
        }
        Spacer(Modifier.width(10.dp))
        Text(
            text = money(item.amount),
            color = c.label,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/** One month's items in ONE grouped card with a hairline between rows and
 *  the month subtotal as the last row. */
@Composable
internal fun MonthCard(month: PayableMonthDto, arabic: Boolean) {
    val c = SysaFen.colors
    // A null item list is treated as empty, so the card then holds only the subtotal row.
    val items = month.items.orEmpty()
    PaperCard {
        // With three items this draws dividers before the second and third rows only.
        items.forEachIndexed { index, item ->
            // Dividers go between rows; none before the first one.
            if (index > 0) RowDivider()
            PayableRow(item, arabic)
        }
        // The hairline above the subtotal is drawn only when items exist. This stops an empty
        // month from opening with a stray divider; three items therefore give three dividers in
        // total.
        if (items.isNotEmpty()) RowDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 45.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.payables_month_total),
                modifier = Modifier.weight(1f),
                color = c.label,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.width(10.dp))
            // The subtotal is the server's month.total as given; it is not summed from the rows
            // above.
            Text(
                text = money(month.total),
                color = c.label,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.width(5.dp))
            Text(
                text = stringResource(R.string.money_sar),
                color = c.label2,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
internal fun PayablesContent(state: PayablesUiState, arabic: Boolean) {
    // A null payables object or null months list yields no month entries, so only the net note is
    // listed.
    val months = state.payables?.months.orEmpty()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = SCREEN_PADDING, end = SCREEN_PADDING,
            top = 4.dp, bottom = 32.dp,
        ),
    ) {
        months.forEachIndexed { index, month ->
            item(key = "label:${month.month ?: index}") {
                // Null and blank month names both display as a dash.
                SectionLabel(month.month?.takeIf { it.isNotBlank() } ?: "—")
            }
            item(key = "card:${month.month ?: index}") {
                MonthCard(month, arabic)
            }
        }
        // The note is always the final list entry, after every month.
        item(key = "net_note") {
            Text(
                stringResource(R.string.payables_net_note),
                color = SysaFen.colors.caption,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Shown when payables are unavailable; offers support when the identity
 *  is not linked. */
@Composable
private fun UnavailablePanel(state: PayablesUiState, onOpenSupport: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(SCREEN_PADDING),
    ) {
        // The body text depends on identityNotLinked: it explains the missing link in that case
        // and shows a generic message otherwise.
        EmptyState(
            title = stringResource(R.string.money_unavailable),
            body = stringResource(
                if (state.identityNotLinked) R.string.money_identity_not_linked
                else R.string.money_unavailable_generic
            ),
        )
        // The support button appears only when the identity is not linked, since the generic case
        // offers no action.
        if (state.identityNotLinked) {
            Gap(16)
            PrimaryButton(
                text = stringResource(R.string.money_open_support),
                onClick = onOpenSupport,
            )
        }
    }
}

@Composable
fun PayablesScreen(
    vm: PayablesViewModel,
    onSessionExpired: () -> Unit,
    onOpenSupport: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // The lifecycle-aware collection pauses while the screen is below the started state, so
    // updates are not drawn in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // Arabic labels are chosen whenever the active locale is right-to-left.
    val arabic = AppLocale.isRtl()
    // Refresh whenever the screen resumes.
    RefreshOnResume(onRefresh = { vm.refresh() })

    // The effect restarts each time sessionExpired changes. The callback runs only when the new
    // value is true, including on first composition if the state already starts expired.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    ScreenScaffold(
        title = stringResource(R.string.payables_title),
        onBack = onBack,
        onRetry = vm::load,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Selecting a chip hands the month count to the view model; the chip highlight follows
            // only once state.months comes back updated.
            MonthChips(months = state.months, onSelect = vm::setMonths)

            // weight gives the state views the space beneath the chips.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                // The first true branch wins, so the order matters. For example, a state that is
                // both failed and empty shows the error view, and loading hides every other flag.
                when {
                    state.loading ->
                        LoadingState()

                    state.offline ->
                        OfflineState(message = state.error, onRetry = vm::load)

                    // The message resolves from the state's error text first, then from errorRes,
                    // then from the default payables error string.
                    state.failed ->
                        ErrorState(
                            message = state.error
                                ?: stringResource(
                                    state.errorRes ?: R.string.payables_error
                                ),
                            onRetry = vm::load,
                        )

                    state.unavailable ->
                        UnavailablePanel(state, onOpenSupport)

                    // The empty view is reached only when the state is not loading, offline,
                    // failed or unavailable.
                    state.isEmpty ->
                        EmptyState(
                            title = stringResource(R.string.payables_empty_title),
                            body = stringResource(R.string.payables_empty_body),
                        )

                    else ->
                        Refreshable(
                            refreshing = state.refreshing,
                            onRefresh = vm::refresh,
                        ) {
                            PayablesContent(state, arabic)
                        }
                }
            }
        }
    }
}

/** Item display label honoring the active locale with the fallback chain:
 *  current locale → the other locale → source → "—". */
private fun PayableItemDto.label(isArabic: Boolean): String {
    // Blank strings count as missing at every step. With isArabic true, labelAr "  " and labelEn
    // "Fuel", the result is "Fuel". If the source is also blank, the result is a dash.
    val primary = if (isArabic) labelAr else labelEn
    val other = if (isArabic) labelEn else labelAr
    return primary?.takeIf { it.isNotBlank() }
        ?: other?.takeIf { it.isNotBlank() }
        ?: source?.takeIf { it.isNotBlank() }
        ?: "—"
}
