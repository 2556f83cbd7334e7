/*
 * Renders a read-only car screen for the driver from the state of CarViewModel. CarScreen collects
 * that state, binds the view model to the self-service gateway, and reloads on resume, on refresh
 * and on retry. It calls onSessionExpired when the state reports an expired session. It shows
 * exactly one of loading, offline, error, empty or content, and CarContent builds the content from
 * independent sections: the plate panel, the handover card, the document card and the history
 * section, each gated on its own data. Expiry rows use the shared document expiry helpers, and
 * every missing text value collapses to a dash through orDash.
 */
package com.sysafen.driver.ui.screens.car

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsCar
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
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.nav.rememberSelfServiceGateway
import com.sysafen.driver.ui.screens.documents.ExpiryStatus
import com.sysafen.driver.ui.screens.documents.daysUntil
import com.sysafen.driver.ui.screens.documents.expiryStatusOf
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * “My car” — the vehicle assigned to the driver, with a big plate panel, handover
 * facts, document expiry dates and the vehicle history. Read-only.
 */
@Composable
fun CarScreen(
    vm: CarViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, so no
    // state updates arrive while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()

    // Bind the view model to the self-service gateway once it's available.
    val gateway = rememberSelfServiceGateway()
    // The effect is keyed on the gateway, so it runs again when the remembered gateway changes,
    // typically from null to a value. A null gateway is skipped and nothing is bound.
    LaunchedEffect(gateway) { gateway?.let { vm.bindSelfService(it) } }

    // Re-fetch the car each time the screen resumes.
    RefreshOnResume { vm.load() }

    // Keyed on the flag rather than run on every recomposition, so onSessionExpired fires once
    // each time sessionExpired turns true, not on every redraw.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    val title = stringResource(R.string.car_title)
    // A missing or blank model yields a null subtitle, so the scaffold gets no subtitle rather
    // than an empty one.
    val subtitle = state.car?.car?.model?.takeIf { it.isNotBlank() }

    ScreenScaffold(title = title, subtitle = subtitle, onBack = onBack, onRefresh = { vm.load() }) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // Branch order is the precedence. Loading hides any stale error. Offline is checked
            // before the generic error so an offline failure gets OfflineState, which still
            // receives the error text. The empty state is reached only when there is no error.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(state.error, onRetry = { vm.load() })
                state.error != null -> ErrorState(state.error!!, onRetry = { vm.load() })
                state.isEmpty -> EmptyState(
                    title = stringResource(R.string.car_empty_title),
                    message = stringResource(R.string.car_empty_body),
                )
                else -> CarContent(state = state)
            }
        }
    }
}

@Composable
private fun CarContent(state: CarUiState) {
    val car = state.car
    // The loaded value wraps both the car record and the handover, and either may be null, so each
    // section below checks only the data it needs.
    val record = car?.car
    val handover = car?.handover

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 28.dp),
    ) {
        // ── Big plate — the hero ──────────────────────────────────
        if (car?.hasVehicle == true) {
            // The plate prefers the car record and falls back to the handover's plate. If both are
            // absent, PlatePanel shows a dash.
            PlatePanel(
                plate = record?.plate ?: handover?.plate,
                model = record?.model,
                year = record?.year,
            )
        }

        // ── Handover ──────────────────────────────────────────────
        if (handover != null || record?.status != null) {
            // The card appears when either the handover or the record's status exists, and each
            // individual missing field renders as a dash instead of hiding its row.
            SectionLabel(stringResource(R.string.car_section_handover))
            PaperCard {
                DataRow(stringResource(R.string.car_handover_date), handover?.date.orDash())
                RowDivider()
                DataRow(stringResource(R.string.car_handover_km), handover?.km.orDash())
                RowDivider()
                DataRow(stringResource(R.string.car_handover_to), handover?.driverName.orDash())
                RowDivider()
                DataRow(stringResource(R.string.car_status), record?.status.orDash())
            }
        }

        // ── Documents & insurance ─────────────────────────────────
        if (record != null) {
            // This section is shown only with a car record. Missing expiry dates are still listed,
            // and ExpiryRow marks them as unset.
            SectionLabel(stringResource(R.string.car_section_documents))
            PaperCard {
                ExpiryRow(label = stringResource(R.string.car_insurance_expiry), isoDate = record.insuranceExpiry)
                RowDivider()
                ExpiryRow(label = stringResource(R.string.car_registration_expiry), isoDate = record.expiry)
            }
        }

        // History is rendered only when the state says it is supported; otherwise even its section
        // label is omitted.
        if (state.historySupported) {
            HistorySection(state)
        }

        Gap(10)
    }
}

/** Big plate panel with the car's model and year underneath. */
@Composable
private fun PlatePanel(plate: String?, model: String?, year: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(SysaFen.colors.card)
            .padding(horizontal = 20.dp, vertical = 22.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconBadge(Icons.Default.DirectionsCar, tint = SysaFen.colors.accent, background = SysaFen.colors.accentSoft)
            Text(
                stringResource(R.string.car_plate),
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            plate.orDash(),
            color = SysaFen.colors.label,
            style = MaterialTheme.typography.headlineLarge,
        )
        // Blank parts are dropped before joining. For example, model "Golf" and year "2019" give
        // "Golf · 2019", only the year gives "2019", and neither gives an empty string, which
        // skips the spacer and the text.
        val meta = listOfNotNull(model?.takeIf { it.isNotBlank() }, year?.takeIf { it.isNotBlank() }).joinToString(" · ")
        if (meta.isNotEmpty()) {
            Spacer(Modifier.height(6.dp))
            Text(meta, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** A document-expiry row: label, the date, and a Valid / In N days / Expired pill. */
@Composable
private fun ExpiryRow(label: String, isoDate: String?) {
    // Status and day count come from the shared document helpers. The day count can be null, which
    // the SOON branch below falls back on.
    val s = expiryStatusOf(isoDate)
    val days = daysUntil(isoDate)
    val tone = when (s) {
        ExpiryStatus.EXPIRED -> SysaFen.colors.red
        ExpiryStatus.SOON -> SysaFen.colors.orange
        ExpiryStatus.OK -> SysaFen.colors.green
        ExpiryStatus.UNKNOWN -> SysaFen.colors.label2
    }
    val pill = when (s) {
        ExpiryStatus.EXPIRED -> stringResource(R.string.common_expiry_expired)
        // A SOON status with a known day count shows the counted text, for example 12 days left
        // formats the in-days string with 12. Without a count it uses the generic soon text.
        ExpiryStatus.SOON -> days?.let { stringResource(R.string.common_expiry_in_days, it.toInt()) }
            ?: stringResource(R.string.common_expiry_soon)
        ExpiryStatus.OK -> stringResource(R.string.common_expiry_valid)
        ExpiryStatus.UNKNOWN -> stringResource(R.string.common_expiry_unset)
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(3.dp))
            // The date string is shown as received, not reformatted. A null or blank date shows
            // the unset text instead.
            Text(
                isoDate?.takeIf { it.isNotBlank() } ?: stringResource(R.string.common_expiry_unset),
                color = when (s) {
                    ExpiryStatus.EXPIRED -> SysaFen.colors.red
                    ExpiryStatus.SOON -> SysaFen.colors.orange
                    else -> SysaFen.colors.label
                },
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // The pill background is a soft or 10% alpha version of the tone colour. The date text
        // above tints only EXPIRED and SOON, so OK and UNKNOWN dates use the normal label colour.
        StatusPill(text = pill, color = tone, background = when (s) {
            ExpiryStatus.EXPIRED -> SysaFen.colors.redSoft
            ExpiryStatus.SOON -> SysaFen.colors.orange.copy(alpha = 0.10f)
            ExpiryStatus.OK -> SysaFen.colors.green.copy(alpha = 0.10f)
            ExpiryStatus.UNKNOWN -> SysaFen.colors.ground
        })
    }
}

@Composable
private fun HistorySection(state: CarUiState) {
    val history = state.history
    val rows = history?.history ?: emptyList()
    // nothing holds a message that replaces the list, and null means the rows are drawn. The
    // precedence runs as follows: historyError first, then a missing history (the unavailable text
    // once loading has finished, null while still loading), then an unavailable result (the
    // unlinked text for reason IDENTITY_NOT_LINKED, otherwise unavailable), and then an empty
    // list.
    val nothing = when {
        state.historyError != null -> state.historyError
        // For example, history null with historyLoading true gives not() as false and so null. The
        // else branch then draws a PaperCard with zero rows.
        history == null -> state.historyLoading.not().let {
            if (it) stringResource(R.string.vehicle_history_unavailable) else null
        }
        // history is smart-cast to non-null here because the previous branch already handled null.
        history.available.not() -> when (history.reason) {
            "IDENTITY_NOT_LINKED" -> stringResource(R.string.vehicle_history_unlinked)
            else -> stringResource(R.string.vehicle_history_unavailable)
        }
        rows.isEmpty() -> stringResource(R.string.vehicle_history_empty)
        else -> null
    }

    SectionLabel(stringResource(R.string.vehicle_history_section))
    if (nothing != null) {
        PaperCard {
            Text(
                text = nothing,
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.fillMaxWidth().padding(14.dp),
            )
        }
    } else {
        PaperCard {
            // Dividers are drawn before every row except the first, so they only separate rows.
            rows.forEachIndexed { index, item ->
                if (index > 0) RowDivider()
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                item.plate?.takeIf { it.isNotBlank() } ?: "—",
                                color = SysaFen.colors.label,
                                style = MaterialTheme.typography.titleSmall,
                            )
                            if (item.current) {
                                Spacer(Modifier.width(8.dp))
                                StatusPill(
                                    text = stringResource(R.string.vehicle_history_current),
                                    color = SysaFen.colors.accent,
                                    background = SysaFen.colors.accentSoft,
                                )
                            }
                        }
                        Spacer(Modifier.height(4.dp))
                        // A missing or blank start shows a dash, and a missing or blank end shows
                        // the until-now text, for example "from 2023-01-05 · to" followed by that
                        // text for the current car.
                        Text(
                            "${stringResource(R.string.vehicle_history_from)} ${item.from?.takeIf { it.isNotBlank() } ?: "—"}  ·  ${stringResource(R.string.vehicle_history_to)} ${item.to?.takeIf { it.isNotBlank() } ?: stringResource(R.string.vehicle_history_until_now)}",
                            color = SysaFen.colors.label2,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Rows flagged openStartUnknown get an extra orange note under the date
                        // range.
                        if (item.openStartUnknown) {
                            Spacer(Modifier.height(3.dp))
                            Text(
                                stringResource(R.string.vehicle_history_open_start),
                                color = SysaFen.colors.orange,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * null, "" and whitespace-only strings all become the dash. Any other string is returned
 * unchanged, not trimmed.
 */
private fun String?.orDash(): String = this?.takeIf { it.isNotBlank() } ?: "—"
