/*
 * Renders the driver's wallet from the state that WalletViewModel exposes. WalletScreen collects
 * that state, asks for a refresh on resume and forwards session expiry once. It then picks exactly
 * one of loading, offline, failed, not-recorded or content, in that order of priority.
 * WalletContent builds a lazy list holding the balance panel, the optional negative banner, the
 * not-recorded note and the last-alert line, followed by an alerts section. BalancePanel and
 * AlertRow only read the values passed to them, and every retry or refresh goes back through
 * vm.load or vm.refresh.
 */
package com.sysafen.driver.ui.screens.wallet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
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
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.WalletAlertDto
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.ListSectionLabel
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.labels.DomainLabels
import com.sysafen.driver.ui.labels.labelOrRaw
import com.sysafen.driver.ui.screens.money.MoneyDates
import com.sysafen.driver.ui.screens.money.signedMoney
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

// The wallet balance, its negative-balance treatment, its alert history and the
// "not recorded" case.

@Composable
fun WalletScreen(
    vm: WalletViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection follows the lifecycle, so the flow is only observed while the screen is at least
    // started; each new state value recomposes everything below.
    val state by vm.state.collectAsStateWithLifecycle()
    RefreshOnResume { vm.refresh() }
    // Keyed on the flag, so the effect restarts only when sessionExpired changes, and
    // onSessionExpired runs once per false-to-true change instead of on every recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // The toolbar action calls load, while the pull gesture at the end of the when calls refresh;
    // any difference between the two lies in the view model.
    ScreenScaffold(title = stringResource(R.string.wallet_title), onBack = onBack, onRefresh = vm::load) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Branches are tested top to bottom, so a state with loading and failed both true
            // shows the spinner, and offline wins over failed.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(state.error) { vm.load() }
                // The message falls back in three steps: the error text, then the state's resource
                // id, then the generic wallet_error string.
                state.failed -> ErrorState(state.error ?: stringResource(state.errorRes ?: R.string.wallet_error)) { vm.load() }
                // A null wallet after loading without failure means nothing is on record, so
                // WalletContent is only reached with a non-null wallet.
                state.wallet == null -> EmptyState(
                    stringResource(R.string.wallet_not_recorded_title),
                    stringResource(R.string.wallet_not_recorded_body),
                )
                else -> Refreshable(state.refreshing, vm::refresh) { WalletContent(state) }
            }
        }
    }
}

@Composable
private fun WalletContent(state: WalletUiState) {
    val c = SysaFen.colors
    // The local copy gives non-null access below; if the wallet is null anyway, nothing is
    // emitted.
    val w = state.wallet ?: return
    // A null alert list is treated like an empty one, so it lands in the alerts_empty branch when
    // alerts are available.
    val alerts = w.alerts.orEmpty()
    val common = Modifier.fillMaxSize()
    val padding = PaddingValues(start = SCREEN_PADDING, end = SCREEN_PADDING, top = 16.dp, bottom = 32.dp)
    LazyColumn(common, contentPadding = padding) {
        // Fixed string keys let the list keep each item's identity when the optional items appear
        // or disappear between states.
        item(key = "balance") { BalancePanel(state) }

        if (state.negative) {
            item(key = "negative") {
                // The gap lives inside the item, so the spacing goes away together with the
                // banner.
                Gap(12)
                NoticeBanner(
                    message = stringResource(R.string.wallet_negative_body),
                    icon = Icons.Default.WarningAmber,
                    accent = c.red,
                    background = c.redSoft,
                )
            }
        }

        if (state.notRecorded) {
            item(key = "not_recorded") {
                Gap(12)
                Text(
                    text = stringResource(R.string.wallet_not_recorded_body),
                    color = c.label2,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
            }
        }

        // Null and blank both collapse to null; for example, a lastAlertAt of three spaces becomes
        // "" after orEmpty, then null after ifBlank, and the row is skipped.
        val at = w.lastAlertAt.orEmpty().ifBlank { null }
        if (at != null) {
            item(key = "last_alert") {
                Gap(12)
                // This line formats through isoInstantLabel, while alert rows use instantLabel.
                Text(stringResource(R.string.wallet_last_alert, MoneyDates.isoInstantLabel(at)),
                    color = c.label2,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 4.dp))
            }
        }

        item(key = "alerts_label") { ListSectionLabel(stringResource(R.string.wallet_alerts)) }

        when {
            // The availability flag is checked before the list: an empty history is only
            // reported as such when alerts are available.
            !w.alertsAvailable -> item(key = "alerts_unavailable") {
                Text(stringResource(R.string.wallet_alerts_unavailable),
                    color = c.label2,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp))
            }
            // Rows are keyed by index together with the timestamp. Keys within one
            // LazyColumn must be unique.
            alerts.isEmpty() -> item(key = "alerts_empty") {
                Text(stringResource(R.string.wallet_alerts_empty),
                    color = c.label2,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp))
            }
            else -> itemsIndexed(alerts, key = { i, a -> "a:$i:${a.at}" }) { i, a ->
                AlertRow(a, i, alerts.size)
            }
        }
    }
}

// The large current balance, rendered signed exactly as it arrives, with the right word
// alongside it. A negative balance is drawn as what it is (a red amount) — the banner under
// it explains the consequence. Never re-signed.
@Composable
private fun BalancePanel(state: WalletUiState) {
    val c = SysaFen.colors
    val w = state.wallet
    // notRecorded is checked before negative, so a wallet flagged both ways shows grey text. The
    // background and title, however, follow the negative flag alone.
    val tone = when {
        state.notRecorded -> c.label2
        state.negative -> c.red
        else -> c.label
    }
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(if (state.negative) c.redSoft else c.card)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(if (state.negative) R.string.wallet_negative_title else R.string.wallet_balance),
            color = if (state.negative) c.red else c.label2,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(6.dp))
        if (state.notRecorded) {
            Text(stringResource(R.string.money_not_recorded),
                color = tone, style = MaterialTheme.typography.titleMedium)
        } else {
            Row(verticalAlignment = Alignment.Bottom) {
                // w is read with a safe call because state.wallet is nullable in this function's
                // signature.
                Text(signedMoney(w?.balance), color = tone, style = MaterialTheme.typography.displayLarge)
                Spacer(Modifier.width(7.dp))
                // A non-blank currency other than "SAR" is shown as it arrives, so "USD" stays
                // "USD"; "SAR", blank or null shows the localized money_sar string instead.
                Text(text = w?.currency?.takeIf { it.isNotBlank() && it != "SAR" }
                        ?: stringResource(R.string.money_sar),
                    color = c.label2,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 7.dp))
            }
        }
    }
}

@Composable
private fun AlertRow(a: WalletAlertDto, index: Int, count: Int) {
    val c = SysaFen.colors
    GroupedItem(index, count) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 45.dp)
                .padding(horizontal = 16.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight makes this column take all remaining width, which pushes the channel text
            // to the trailing edge.
            Column(Modifier.weight(1f)) {
                Text(
                    text = MoneyDates.instantLabel(a.at),
                    color = c.label,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The spacer sits inside the let, so the 2dp gap only appears when a non-blank
                // type is shown.
                a.type?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = labelOrRaw(it, DomainLabels.walletAlertRes(it)),
                        color = c.label2,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // A null or blank channel shows "—"; otherwise the channel is inserted as the argument
            // of wallet_alert_channel.
            Text(
                text = a.channel?.takeIf { it.isNotBlank() }
                    ?.let { stringResource(R.string.wallet_alert_channel, it) } ?: "—",
                color = c.label3,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
