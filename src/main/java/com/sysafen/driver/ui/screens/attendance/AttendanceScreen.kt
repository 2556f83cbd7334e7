/*
 * Renders the driver's attendance screen from the state flow of an AttendanceViewModel, choosing
 * loading, offline, error, empty or list content in that order of priority. When the month view is
 * supported, the list shows a month stepper, totals, notes and an absence section whose rows open
 * an objection bottom sheet, followed by a per-day list with status pills. User actions go
 * straight to view-model methods, and the screen redraws from whatever state comes back. Two
 * one-off signals, session expiry and the sent-objection timestamp, are consumed in LaunchedEffect
 * blocks, and the second is acknowledged with dismissObjectionSent after its snackbar closes.
 */
package com.sysafen.driver.ui.screens.attendance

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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.FigureCard
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.nav.rememberSelfServiceGateway
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

/**
 * "My Attendance" screen.
 *
 * Two parts, one scroll:
 *  1. **Month stepper + totals** — recorded days / absence days, plus the
 *     absence section: each absence date offers an **"object"** control that
 *     opens a sheet to attach a note and send an objection. Once `objected`
 *     contains a date, the row shows a done pill instead.
 *  2. **Day list** — a day-status pill per row, read-only.
 *
 * A session expiry surfaces via [AttendanceUiState.sessionExpired] and is
 * handed to [onSessionExpired].
 */
@Composable
fun AttendanceScreen(
    vm: AttendanceViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection is lifecycle-aware, so state updates are only gathered while the screen is at
    // least started; each new state recomposes everything below.
    val state by vm.state.collectAsStateWithLifecycle()
    // The snackbar host is remembered so the same instance survives recomposition; the scaffold
    // displays it and the objection-sent effect posts to it.
    val snackbar = remember { SnackbarHostState() }

    // Bind the self-service gateway once it is available.
    val gateway = rememberSelfServiceGateway()
    // Keyed on the gateway, so the effect runs again when rememberSelfServiceGateway moves from
    // null to a value; a null gateway is skipped and nothing is bound.
    LaunchedEffect(gateway) { if (gateway != null) vm.bindSelfService(gateway) }

    // Reload every time the app returns to visible.
    RefreshOnResume { vm.load() }

    // Surface a session expiry to the host so it can drop back to sign-in.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }
    // Confirm a sent objection.
    val sentMessage = stringResource(R.string.absence_object_sent)
    // Zero means there is nothing to confirm. showSnackbar suspends until the snackbar is
    // dismissed or times out, so dismissObjectionSent runs only after that; if objectionSentAt
    // changes first, the effect is cancelled and restarted for the new value.
    LaunchedEffect(state.objectionSentAt) {
        if (state.objectionSentAt != 0L) {
            snackbar.showSnackbar(sentMessage)
            vm.dismissObjectionSent()
        }
    }

    // The objection sheet is composed after this scaffold and outside the when below, so it
    // appears over whichever content branch is active for as long as state.objection is non-null.
    ScreenScaffold(
        title = stringResource(R.string.attendance_title),
        snackbarHostState = snackbar,
        onBack = onBack,
        onRefresh = vm::load,
        subtitle = if (state.records.isNotEmpty()) {
            // The count is records.size, not monthRows.size; a null subtitle hides the line when
            // there are no records.
            stringResource(R.string.attendance_days_count, state.records.size)
        } else null,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Branch order decides precedence: a loading state hides everything else, and offline
            // wins over error. For example, with offline true and error "timeout", OfflineState
            // shows and receives that error text.
            when {
                state.loading -> LoadingState()

                // The error, which may be null, is passed along with the retry action, so the
                // offline view can show detail when it has any.
                state.offline -> OfflineState(
                    state.error,
                    vm::load,
                )

                // This branch is reached only when error is non-null, which the !! depends on.
                state.error != null -> ErrorState(
                    message = state.error!!,
                    onRetry = vm::load,
                )

                // The isEmpty check comes only after the loading, offline and error cases, so an
                // empty screen is never shown while a failure is pending.
                state.isEmpty -> EmptyState(
                    title = stringResource(R.string.attendance_empty_title),
                    body = stringResource(R.string.attendance_empty_body),
                )

                else -> AttendanceList(state, vm)
            }
        }
    }

    // Objection sheet for the selected absence date.
    state.objection?.let { draft ->
        ObjectionSheet(
            draft = draft,
            submitting = state.objectionSubmitting,
            error = state.objectionError,
            onNote = vm::onObjectionNote,
            onSend = vm::submitObjection,
            onClose = vm::closeObjection,
        )
    }
}

@Composable
private fun AttendanceList(state: AttendanceUiState, vm: AttendanceViewModel) {
    // Part 1 items are added only when monthSupported is true; Part 2 draws on monthRows or on
    // records, depending on that flag.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = SCREEN_PADDING,
            end = SCREEN_PADDING,
            top = 4.dp,
            bottom = 28.dp,
        ),
    ) {
        // ── Part 1: month stepper + totals + absence section (when supported) ─
        if (state.monthSupported) {
            // shiftMonth receives -1 or +1, never a month value.
            item { MonthStepper(state.monthLabel, state.monthHasNext, vm::shiftMonth) }
            // Totals render even when monthData is null, showing dashes until month data arrives.
            item { Totals(state) }
            // A month error appears as a note under the totals instead of replacing the list, so
            // the stepper stays usable to retry another month.
            state.monthError?.let { err -> item { Note(err) } }
            // This note appears only when month data loaded and reports absences as unavailable; a
            // null monthData is handled inside AbsenceSection.
            if (state.monthData != null && !state.monthData.absencesAvailable) {
                // Absences unavailable → note; the day list still shows.
                item { Note(stringResource(R.string.absence_unavailable_note)) }
            }
            // The absence section is always added in month mode; it picks its own unavailable,
            // none or list content.
            item { AbsenceSection(state, vm) }
        }

        // ── Part 2: the month day list (or the records list) ────────────────
        val rows = state.monthRows.ifEmpty {
            // Non-empty monthRows are used whatever the flag says. Otherwise, month mode yields no
            // rows, and only non-month mode falls back to records: monthSupported false, monthRows
            // empty and 5 records gives 5 rows.
            if (state.monthSupported) emptyList() else state.records
        }
        // The list-title note is only added when there is at least one row, so no header appears
        // above nothing.
        if (rows.isNotEmpty()) {
            item { Note(stringResource(R.string.attendance_list_title)) }
            // LazyColumn keys must be unique, so each row's date must differ from the others;
            // index and size let GroupedItem place the row within its group.
            itemsIndexed(rows, key = { _, r -> r.date }) { i, row ->
                AttendanceRow(row, i, rows.size)
            }
        }
    }
}

@Composable
private fun AttendanceRow(record: AttendanceDayRow, index: Int, count: Int) {
    // Each day row is wrapped in GroupedItem with its position so it joins the grouped card.
    GroupedItem(index = index, count = count) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 13.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank date is shown as a dash rather than an empty title.
                Text(
                    record.date.ifBlank { "—" },
                    style = MaterialTheme.typography.titleMedium,
                    color = SysaFen.colors.label,
                )
                // The pill sits at the row's end, pushed there by SpaceBetween.
                DayStatusPill(record)
            }
            // Unrecorded days show only date and pill; the hours and orders line is left out
            // entirely.
            if (!record.unrecorded) {
                Spacer(Modifier.height(8.dp))
                Row {
                    // trimHours drops a whole-number fraction and otherwise keeps one decimal: 8.0
                    // becomes "8" and 7.5 becomes "7.5". Null hours show a dash.
                    Metric(
                        label = stringResource(R.string.attendance_hours),
                        value = record.hours?.let(::trimHours) ?: "—",
                    )
                    Spacer(Modifier.width(28.dp))
                    // Null orders show a dash; any other count is printed as is.
                    Metric(
                        label = stringResource(R.string.attendance_orders),
                        value = record.orders?.toString() ?: "—",
                    )
                }
            }
        }
    }
}

/** The day-status pill: locale status label + token tone. */
@Composable
private fun DayStatusPill(row: AttendanceDayRow) {
    // The flags are checked before status text: absent wins over unrecorded, and both return early
    // with fixed labels.
    val c = SysaFen.colors
    if (row.absent) {
        StatusPill(stringResource(R.string.attendance_status_absent_day), c.red, c.redSoft)
        return
    }
    if (row.unrecorded) {
        StatusPill(stringResource(R.string.attendance_status_unrecorded), c.label2, c.ground)
        return
    }
    // statusLabel returns null only for a null or blank status, and that case is labelled as a
    // present day.
    val label = statusLabel(row.status)
        ?: stringResource(R.string.attendance_status_present_day)
    // The tone is the trimmed, lower-cased status, with null becoming "", which matches neither
    // set and so falls to green. Example: " Late " gives tone "late", which is a partial status
    // and shows orange, with the label from attendance_status_late.
    val tone = row.status?.trim()?.lowercase(Locale.US) ?: ""
    // Worked-day tone: absent → red, partial → orange, otherwise green.
    val accent: Pair<Color, Color>
    // An unknown status such as "sick" falls through to green, while statusLabel shows the raw
    // trimmed text.
    if (ABSENT_STATUSES.contains(tone)) {
        accent = Pair(c.red, c.redSoft)
    } else if (PARTIAL_STATUSES.contains(tone)) {
        accent = Pair(c.orange, c.orange.copy(alpha = 0.1f))
    } else {
        accent = Pair(c.green, c.green.copy(alpha = 0.1f))
    }
    StatusPill(label, accent.first, accent.second)
}

/** One inline "label value" metric. */
@Composable
private fun Metric(label: String, value: String) {
    // The label and value share a bottom alignment so their differing text sizes line up.
    val c = SysaFen.colors
    Row(verticalAlignment = Alignment.Bottom) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = c.label2)
        Spacer(Modifier.width(6.dp))
        Text(value, style = MaterialTheme.typography.titleSmall, color = c.label)
    }
}

/** Status values (lower-cased) that pick the absent / partial pill tone. */
private val ABSENT_STATUSES = setOf("absent", "missing", "غياب", "غائب")
/**
 * Both sets are compared against the trimmed, lower-cased status. The non-Latin absent entries
 * have no case in statusLabel, so they turn red but keep their raw text as the label.
 */
private val PARTIAL_STATUSES = setOf("partial", "incomplete", "late")

/** Localised status label; the trimmed raw status when unknown, null when blank. */
@Composable
private fun statusLabel(status: String?): String? {
    // Null and whitespace-only statuses both reduce to an empty string here, and that case yields
    // null.
    val s = status?.trim() ?: ""
    if (s.isEmpty()) return null
    // Lower-casing with Locale.US keeps matching independent of the device locale's case rules.
    // Several inputs map to one resource; for example, "rest", "off" and "holiday" all show the
    // leave label.
    val id: Int? = when (s.lowercase(Locale.US)) {
        "present" -> R.string.attendance_status_present
        "worked" -> R.string.attendance_status_present
        "active" -> R.string.attendance_status_present
        "completed" -> R.string.attendance_status_complete
        "complete" -> R.string.attendance_status_complete
        "partial" -> R.string.attendance_status_partial
        "incomplete" -> R.string.attendance_status_partial
        "absent" -> R.string.attendance_status_absent
        "missing" -> R.string.attendance_status_absent
        "late" -> R.string.attendance_status_late
        "leave" -> R.string.attendance_status_leave
        "rest" -> R.string.attendance_status_leave
        "off" -> R.string.attendance_status_leave
        "holiday" -> R.string.attendance_status_leave
        else -> null
    }
    // Unmapped statuses return the trimmed text in its original case, not the lower-cased form.
    return if (id != null) stringResource(id) else s
}

/** Hours formatted with a single decimal only when fractional (7.0 → "7"). */
private fun trimHours(h: Double): String =
    if (h % 1.0 == 0.0) h.toLong().toString() else String.format(Locale.US, "%.1f", h)

// ── Part 1 — month stepper, totals, absence section ────────────────────────

/** Previous / month label / next. [onStep] gets -1 (previous) or +1 (next). */
@Composable
private fun MonthStepper(label: String, hasNext: Boolean, onStep: (Int) -> Unit) {
    // The previous button is always enabled, so any lower bound on months is left to shiftMonth.
    val c = SysaFen.colors
    // Clip comes before background so the card colour follows the rounded shape; the outer padding
    // is outside the card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
            .clip(RoundedCornerShape(Radius.card))
            .background(c.card)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Previous month — previous is always allowed.
        StepButton(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            description = stringResource(R.string.ss_month_prev),
            enabled = true,
            onClick = { onStep(-1) },
        )
        // The label takes weight(1f), so the two buttons stay pinned to the row's ends whatever
        // the label's length.
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            style = MaterialTheme.typography.titleMedium,
            color = c.label,
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        // Next is enabled only when hasNext is true, so there is no forward step past the last
        // available month.
        StepButton(
            icon = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            description = stringResource(R.string.ss_month_next),
            enabled = hasNext,
            onClick = { onStep(1) },
        )
    }
}

@Composable
private fun StepButton(
    icon: ImageVector,
    description: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Both month buttons are built here, with the enabled flag controlling taps and tint.
    val c = SysaFen.colors
    // clickable(enabled = false) ignores taps while the box still draws, so a disabled button
    // keeps its place.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(Radius.icon))
            .background(c.fill)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The tint switches to label3 when disabled, which is the only visual cue of that state.
        Icon(
            icon,
            contentDescription = description,
            modifier = Modifier.size(20.dp),
            tint = if (enabled) c.accent else c.label3,
        )
    }
}

/** Two figure cards — recorded days and absence days. */
@Composable
private fun Totals(state: AttendanceUiState) {
    // A null monthData shows a dash in both cards.
    val data = state.monthData
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        FigureCard(
            value = data?.recordedDays?.toString() ?: "—",
            label = stringResource(R.string.attendance_recorded_days),
            modifier = Modifier.weight(1f),
        )
        // The red accent is used only for an absence count above zero; a null count is treated as
        // 0 and stays the plain label colour.
        FigureCard(
            value = data?.absenceCount?.toString() ?: "—",
            label = stringResource(R.string.attendance_absence_days),
            modifier = Modifier.weight(1f),
            accent = if ((data?.absenceCount ?: 0) > 0) SysaFen.colors.red else SysaFen.colors.label,
        )
    }
}

/** The Absence section — grouped card of absence dates, per-row object CTA. */
@Composable
private fun AbsenceSection(state: AttendanceUiState, vm: AttendanceViewModel) {
    // The absence dates come from state.absences, while the null check on monthData below decides
    // whether they can be shown at all.
    val absences = state.absences
    Column(modifier = Modifier.fillMaxWidth()) {
        // The section label always shows, even when only the unavailable or none note follows.
        SectionLabel(stringResource(R.string.absence_section))
        when {
            // A missing monthData is checked before emptiness, so an unloaded month reads as
            // unavailable rather than as having no absences.
            state.monthData == null -> Note(stringResource(R.string.ss_unavailable))

            absences.isEmpty() -> Note(stringResource(R.string.absence_none))

            else -> {
                // Each row's lambda captures its own date, so openObjection receives the tapped
                // date; objected comes from membership in state.objected.
                absences.forEachIndexed { i, date ->
                    AbsenceRow(
                        date = date,
                        index = i,
                        count = absences.size,
                        objected = state.objected.contains(date),
                        onObject = { vm.openObjection(date) },
                    )
                }
                Gap(8)
                // The read-only note follows the absence rows only when there is at least one
                // date.
                Note(stringResource(R.string.attendance_readonly_note))
            }
        }
    }
}

/** One absence date with its object control, or a done pill once objected. */
@Composable
private fun AbsenceRow(
    date: String,
    index: Int,
    count: Int,
    objected: Boolean,
    onObject: () -> Unit,
) {
    // An objected date shows a plain pill with no click handler, so the sheet cannot be reopened
    // from that row.
    val c = SysaFen.colors
    GroupedItem(index = index, count = count) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(date, style = MaterialTheme.typography.titleSmall, color = c.label)
            if (objected) {
                StatusPill(
                    stringResource(R.string.absence_object_done),
                    c.label2,
                    c.ground,
                )
            } else {
                // A 999 dp corner radius clipped before the background gives a full pill shape,
                // and clickable sits inside the clip so the ripple follows it.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(c.accentSoft)
                        .clickable(onClick = onObject)
                        .padding(horizontal = 13.dp, vertical = 6.dp),
                ) {
                    Text(
                        stringResource(R.string.absence_object),
                        style = MaterialTheme.typography.labelLarge,
                        color = c.accent,
                    )
                }
            }
        }
    }
}

/** A legible info note; optional colour override for icon and text. */
@Composable
private fun Note(text: String, tint: Color = SysaFen.colors.label2) {
    // Top alignment keeps the icon beside the first line when the note text wraps.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The icon has a null contentDescription, so accessibility services announce only the note
        // text.
        Icon(Icons.Filled.Info, contentDescription = null, modifier = Modifier.size(15.dp), tint = tint)
        Spacer(Modifier.width(8.dp))
        Text(text, style = MaterialTheme.typography.bodySmall, color = tint)
    }
}

// ── Objection sheet ─────────────────────────────────────────────────────────

/**
 * Bottom sheet for objecting to one absence date. The input is a note;
 * "Send" is enabled when the draft can be sent and nothing is submitting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ObjectionSheet(
    draft: ObjectionDraft,
    submitting: Boolean,
    error: String?,
    onNote: (String) -> Unit,
    onSend: () -> Unit,
    onClose: () -> Unit,
) {
    // The sheet's visibility is driven by state.objection, so a swipe or outside tap only forwards
    // to onClose.
    val c = SysaFen.colors
    // skipPartiallyExpanded opens the sheet at full height, keeping the note field and send button
    // in view.
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = c.card,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                stringResource(R.string.absence_object_title),
                style = MaterialTheme.typography.titleMedium,
                color = c.label,
            )
            Gap(4)
            Text(
                stringResource(R.string.absence_object_for, draft.date),
                style = MaterialTheme.typography.bodyMedium,
                color = c.label2,
            )
            Gap(14)
            // The field is controlled, so typed text appears only once the view model stores it
            // back into draft.note. The supporting text shows the character count, and no length
            // limit is enforced here.
            OutlinedTextField(
                value = draft.note,
                onValueChange = onNote,
                label = { Text(stringResource(R.string.absence_object_note_label)) },
                placeholder = { Text(stringResource(R.string.absence_object_note_hint)) },
                supportingText = { Text(draft.note.length.toString()) },
                minLines = 4,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(Radius.card),
                colors = OutlinedTextFieldDefaults.colors(
                    cursorColor = c.accent,
                    focusedBorderColor = c.accent, unfocusedBorderColor = c.separator,
                ),
            )
            Gap(12)
            // Send requires both canSend and no submission in progress, which blocks a second send
            // while the first is loading.
            PrimaryButton(
                text = stringResource(R.string.absence_object_send),
                onClick = onSend,
                enabled = draft.canSend && !submitting,
                loading = submitting,
            )
            // A submission error appears under the button and stays while the sheet remains open
            // and objectionError is set.
            if (error != null) {
                Gap(10)
                Text(error, style = MaterialTheme.typography.bodyMedium, color = c.red)
            }
            // The trailing gap keeps the last element clear of the sheet's bottom edge.
            Gap(24)
        }
    }
}
