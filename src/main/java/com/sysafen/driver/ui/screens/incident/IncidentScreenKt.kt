/*
 * Renders the incident screen from IncidentViewModel state: a category picker, a description
 * field, a submit button, then the history of reported incidents with status, time and notes.
 * State flows in through vm.state, and user actions go back to the view model through
 * selectCategory, onDescriptionChanged, submit and loadHistory. A submit result other than NONE
 * shows a snackbar, and dismissResult is called once it closes. Private helpers turn an
 * IncidentDto's raw category key and status string into localized labels and colors. An unknown
 * category key is shown as typed, and a blank one falls back to the "other" label.
 */
package com.sysafen.driver.ui.screens.incident

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.IncidentDto
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Incident reporting: category → description → submit, followed by the history of reported
 * incidents. The confirmation says whether the report was sent or queued.
 */
@Composable
fun IncidentScreen(vm: IncidentViewModel, onBack: (() -> Unit)? = null) {
    // Recomposes on every new state and collects only while the lifecycle is at least STARTED.
    val s by vm.state.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition and the scaffold keeps showing the
    // current snackbar.
    val snackbar = remember { SnackbarHostState() }
    // Resolved during composition because stringResource is composable and cannot be called from
    // inside the LaunchedEffect coroutine.
    val sentMsg = stringResource(R.string.incident_sent)
    val queuedMsg = stringResource(R.string.incident_queued)

    // result ∈ {NONE, SENT, QUEUED} — show the matching confirmation, then dismiss the result.
    LaunchedEffect(s.result) {
        // showSnackbar suspends until the snackbar closes, so dismissResult runs only afterwards.
        // If s.result changes first, the effect restarts with the new key and the old coroutine is
        // cancelled before it reaches dismissResult.
        when (s.result) {
            SubmitResult.SENT -> { snackbar.showSnackbar(sentMsg); vm.dismissResult() }
            SubmitResult.QUEUED -> { snackbar.showSnackbar(queuedMsg); vm.dismissResult() }
            SubmitResult.NONE -> Unit
        }
    }

    // Pull-to-refresh, or whatever onRefresh drives in ScreenScaffold, reloads only the history
    // and leaves the draft category and description alone.
    ScreenScaffold(
        title = stringResource(R.string.incident_title),
        onBack = onBack,
        onRefresh = vm::loadHistory,
        subtitle = stringResource(R.string.incident_subtitle),
        snackbarHostState = snackbar,
    ) { pad ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SCREEN_PADDING),
        ) {
            // Gap takes a plain number, assumed here to be the spacing in dp like the other Gap
            // calls.
            Gap(12)

            // ── Category ────────────────────────────────────────────────────────
            SectionLabel(stringResource(R.string.incident_category_label))
            InsetGroup {
                // A divider goes before every row except the first, so three categories get two
                // dividers.
                vm.categories.forEachIndexed { i, category ->
                    if (i > 0) RowDivider()
                    CategoryRow(
                        label = stringResource(category.label),
                        selected = s.category == category,
                        onClick = { vm.selectCategory(category) },
                    )
                }
            }

            // ── Description ─────────────────────────────────────────────────────
            SectionLabel(stringResource(R.string.incident_description_label))
            // The field shows only what the view model stores. Each keystroke goes through
            // onDescriptionChanged, and the text shown is the value that comes back in state.
            OutlinedTextField(
                value = s.description,
                onValueChange = vm::onDescriptionChanged,
                placeholder = { Text(stringResource(R.string.incident_description_hint)) },
                modifier = Modifier.fillMaxWidth().heightIn(min = 110.dp),
                minLines = 3,
                shape = RoundedCornerShape(Radius.card),
            )

            Gap(18)
            // Whether a submit is allowed is decided entirely by s.canSubmit. s.submitting only
            // switches the button into its loading look.
            PrimaryButton(
                text = stringResource(R.string.incident_submit),
                enabled = s.canSubmit,
                loading = s.submitting,
                onClick = vm::submit,
            )
            Gap(8)
            Text(
                stringResource(R.string.incident_context_note),
                modifier = Modifier.fillMaxWidth(),
                color = SysaFen.colors.label3,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )

            // ── History — every incident and its status ─────────────────────────
            SectionLabel(stringResource(R.string.incident_history_label))
            // Branch order matters. The loading note appears only while the list is empty, so a
            // refresh keeps the existing rows visible. An offline flag replaces even a non-empty
            // list with the offline note, unless an empty list is still loading.
            when {
                s.historyLoading && s.history.isEmpty() ->
                    HistoryNote(stringResource(R.string.incident_history_loading))
                s.historyOffline ->
                    HistoryNote(stringResource(R.string.incident_history_offline))
                s.history.isEmpty() ->
                    HistoryNote(stringResource(R.string.incident_history_empty))
                else -> Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
                    // Each row gets its position and the list size, which GroupedItem uses to lay
                    // it out within the group.
                    s.history.forEachIndexed { i, incident ->
                        HistoryRow(incident, index = i, count = s.history.size)
                    }
                }
            }

            Gap(32)
        }
    }
}

/**
 * A selectable category row. The whole row is the click target, and at least 46dp tall.
 */
@Composable
private fun CategoryRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .heightIn(min = 46.dp)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A filled check in the accent color marks the selected row. An empty circle in the muted
        // label color marks the others.
        Icon(
            if (selected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
            contentDescription = null,
            modifier = Modifier.size(21.dp),
            tint = if (selected) SysaFen.colors.accent else SysaFen.colors.label3,
        )
        Spacer(Modifier.width(11.dp))
        Text(label, color = SysaFen.colors.label, style = MaterialTheme.typography.bodyLarge)
    }
}

/** One incident in the history list: category name on top, description under it. */
@Composable
private fun HistoryRow(incident: IncidentDto, index: Int, count: Int) {
    // A null status becomes "", which the helpers below treat like any unknown value: an open
    // label in orange.
    val status = incident.status.orEmpty()
    GroupedItem(index, count) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        ) {
            // Top: category, then the status indicator.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    categoryLabel(incident.category),
                    modifier = Modifier.weight(1f),
                    color = SysaFen.colors.label,
                    style = MaterialTheme.typography.bodyLarge,
                )
                Spacer(Modifier.width(10.dp))
                // The pill background is the same tone at 14% alpha, so text and fill always
                // match.
                StatusPill(statusLabel(status), statusTone(status), statusTone(status).copy(alpha = 0.14f))
            }
            // Under it: the description the driver gave.
            incident.description?.takeIf { it.isNotBlank() }?.let {
                // Only descriptions with visible characters are shown. A null or whitespace-only
                // one adds neither the text nor the spacer.
                Spacer(Modifier.height(4.dp))
                Text(it, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium)
            }
            // Reported time.
            incident.createdAt?.takeIf { it > 0 }?.let {
                // Only positive createdAt values get here, read as epoch milliseconds. They are
                // formatted in the device's default time zone with Locale.US, so digits stay
                // Western whatever the device language.
                Spacer(Modifier.height(4.dp))
                Text(
                    java.text.SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.US)
                        .format(java.util.Date(it)),
                    color = SysaFen.colors.label3,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // Notes on the incident, each with its time when known.
            val notes = (incident.notes ?: emptyList())
                .mapNotNull { n -> n?.text?.trim()?.takeIf { it.isNotEmpty() }?.let { it to n?.at } }
            // Notes come from the mapNotNull above. A null list, a null entry, a null text or text
            // that is blank after trimming are all dropped. A list of a null, a note of "  " and a
            // note of " late " at 0 leaves only ("late", 0).
            if (notes.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                // The notes heading is drawn only when at least one note survives filtering.
                Text(stringResource(R.string.incident_notes_label), color = SysaFen.colors.accent,
                    style = MaterialTheme.typography.labelSmall)
                notes.forEach { (text, at) ->
                    Spacer(Modifier.height(6.dp))
                    Text(text, color = SysaFen.colors.label, style = MaterialTheme.typography.bodyMedium)
                    // A note with a null or non-positive time shows its text with no timestamp
                    // under it.
                    at?.takeIf { it > 0 }?.let {
                        Text(
                            java.text.SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.US)
                                .format(java.util.Date(it)),
                            color = SysaFen.colors.label3, style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun HistoryNote(text: String) {
    // A full-width card used for the loading, offline and empty messages, styled like the grouped
    // history rows.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(SysaFen.colors.card)
            .padding(horizontal = 14.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) { Text(text, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium) }
}

// ── helpers ────────────────────────────────────────────────────────────────
@Composable
private fun categoryLabel(key: String?): String = IncidentCategory.entries
    .firstOrNull { it.key.equals(key?.trim(), ignoreCase = true) }
    ?.let { stringResource(it.label) }
    ?: key?.takeIf { it.isNotBlank() } ?: stringResource(R.string.incident_cat_other)

/**
 * Matching is exact and case-sensitive. Only "closed" and "ack" get their own labels, and anything
 * else, such as "Closed", "open" or "", shows as open.
 */
@Composable
private fun statusLabel(status: String): String = when (status) {
    "closed" -> stringResource(R.string.incident_status_closed)
    "ack" -> stringResource(R.string.incident_status_ack)
    else -> stringResource(R.string.incident_status_open)
}

/**
 * Uses the same mapping as statusLabel: green for closed, accent for ack, orange for every other
 * value.
 */
@Composable
private fun statusTone(status: String): Color = when (status) {
    "closed" -> SysaFen.colors.green
    "ack" -> SysaFen.colors.accent
    else -> SysaFen.colors.orange
}
