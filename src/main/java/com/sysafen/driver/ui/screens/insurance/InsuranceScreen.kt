/*
 * Shows the driver's self-reported insurance record and lets them edit it, with every action
 * routed to an InsuranceViewModel. InsuranceScreen collects one InsuranceUiState and chooses
 * between a loading view, an offline or error view, and the content. InsuranceContent passes that
 * state down, showing the read-only Record or the EditForm depending on the editing flag. Each
 * form field and the save and cancel buttons call back into the view model, and the screen redraws
 * once the view model publishes new state. The expiry pill asks selfReportedDaysUntil for the
 * number of days between today's local midnight and the stored date.
 */
package com.sysafen.driver.ui.screens.insurance

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** "Ends soon" window, in days, for the self-reported expiry pill. */
internal const val SELF_REPORTED_SOON_DAYS = 30L

/**
 * The driver's self-reported insurance record — issuer, policy number,
 * issue/expiry, coverage type and emergency contact — shown and edited in place.
 * An expired session is handed to [onSessionExpired].
 */
@Composable
fun InsuranceScreen(
    vm: InsuranceViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection follows the lifecycle, so state is not gathered while the screen is in the
    // background; each new state recomposes the whole tree below.
    val state by vm.state.collectAsStateWithLifecycle()
    // Remembered so the same host survives recomposition; it goes to the scaffold so that
    // snackbars shown by the effect below appear there.
    val snackbar = remember { SnackbarHostState() }

    // Reload the record whenever the screen resumes.
    RefreshOnResume { vm.load() }

    // Hand an expired session back to the caller.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    // Confirm a save once, then clear the flag.
    val saved = stringResource(R.string.insurance_saved)
    // Keyed on savedAt, so every new non-zero value restarts the effect, while zero means no
    // confirmation is pending.
    LaunchedEffect(state.savedAt) {
        if (state.savedAt != 0L) {
            snackbar.showSnackbar(saved)
            // showSnackbar suspends until the message is dismissed or times out, so the flag
            // clears only after that; the reset to zero restarts the effect, but the check skips
            // it.
            vm.dismissSaved()
        }
    }

    ScreenScaffold(
        title = stringResource(R.string.insurance_title),
        onBack = onBack,
        onRefresh = vm::load,
        snackbarHostState = snackbar,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Order matters, because loading hides everything else. The offline and error views
            // replace the content only when there is no record and no edit in progress, so a
            // failed refresh over an existing record (for example, offline with a record loaded)
            // falls through to the content.
            when {
                state.loading -> LoadingState()
                state.offline && state.record == null && !state.editing ->
                    OfflineState(message = state.error, onRetry = vm::load)
                // The condition itself checks that error is non-null, and the `!!` relies on that
                // check.
                state.error != null && state.record == null && !state.editing ->
                    ErrorState(message = state.error!!, onRetry = vm::load)
                else -> Refreshable(state.refreshing, vm::load) {
                    InsuranceContent(state, vm)
                }
            }
        }
    }
}

/**
 * Either branch is followed by the same disclaimer, so it shows both while viewing and while
 * editing.
 */
@Composable
internal fun InsuranceContent(state: InsuranceUiState, vm: InsuranceViewModel) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING),
    ) {
        Gap(12)
        when {
            state.editing -> EditForm(state, vm)
            else -> Record(state, vm)
        }
        Gap(14)
        Disclaimer()
        Gap(28)
    }
}

/**
 * The saved record: an empty-state card with an add button, or the expiry pill,
 * the record's values and an edit button.
 */
@Composable
private fun Record(state: InsuranceUiState, vm: InsuranceViewModel) {
    val r = state.record
    // The early return below skips the pill and the values card, so an empty record shows only the
    // message and the add button.
    if (state.isEmpty) {
        PaperCard {
            Column(Modifier.fillMaxWidth().padding(16.dp)) {
                Text(
                    stringResource(R.string.insurance_empty), color = SysaFen.colors.label2,
                    style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        Gap(12)
        PrimaryButton(stringResource(R.string.insurance_add), onClick = vm::startEditing)
        return
    }

    // Prints nothing when the expiry date is missing or cannot be parsed, so the card then starts
    // at the top.
    ExpiryPill(r?.expiryDate)
    // Each value is read through a safe call on r, so a null record renders every row as a dash
    // instead of failing.
    PaperCard {
        ValueRow(stringResource(R.string.insurance_company), r?.company)
        RowDivider()
        ValueRow(stringResource(R.string.insurance_policy), r?.policyNumber)
        RowDivider()
        ValueRow(stringResource(R.string.insurance_issue), r?.issueDate)
        RowDivider()
        ValueRow(stringResource(R.string.insurance_expiry), r?.expiryDate)
        RowDivider()
        ValueRow(stringResource(R.string.insurance_coverage), r?.coverageType)
        RowDivider()
        ValueRow(stringResource(R.string.insurance_emergency), r?.emergencyContact)
    }
    Gap(12)
    PrimaryButton(stringResource(R.string.insurance_edit), onClick = vm::startEditing)
}

@Composable
private fun ValueRow(label: String, value: String?) {
    // Null, empty and whitespace-only values all display as "—", so a field holding only spaces
    // looks the same as one never filled in.
    DataRow(label, value?.takeIf { it.isNotBlank() } ?: "—")
}

/**
 * Expiry state pill: red "Expired" once the date has passed, orange "Ends soon"
 * within [SELF_REPORTED_SOON_DAYS] days, green "Valid" otherwise. A missing or
 * unparseable date shows no pill. Beside it a small note marks the date as
 * self-reported.
 */
@Composable
private fun ExpiryPill(expiryDate: String?) {
    // The elvis return leaves before anything is emitted, so neither the pill nor the
    // self-reported note appears.
    val days = selfReportedDaysUntil(expiryDate) ?: return
    // Checked in order: -1 gives expired, while 0 (today) through 30 give ends soon with the
    // count, such as 12. Thirty-one or more gives valid, so the expiry day itself still counts as
    // ends soon.
    val (text, color) = when {
        days < 0 -> stringResource(R.string.insurance_state_expired) to SysaFen.colors.red
        // toInt cannot lose digits here because this branch only sees 0 to 30.
        days <= SELF_REPORTED_SOON_DAYS -> stringResource(R.string.insurance_state_soon, days.toInt()) to SysaFen.colors.orange
        else -> stringResource(R.string.insurance_state_valid) to SysaFen.colors.green
    }
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(bottom = 10.dp)) {
        // The pill's background is its text colour at 12% opacity.
        StatusPill(text, color, color.copy(alpha = 0.12f))
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(R.string.insurance_self_reported), color = SysaFen.colors.label3,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun EditForm(state: InsuranceUiState, vm: InsuranceViewModel) {
    // The fields show only draft values and write back through the view model's handlers, so typed
    // text appears only after the view model updates the draft.
    val d = state.draft
    SectionLabel(stringResource(R.string.insurance_edit))
    PaperCard {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Field(stringResource(R.string.insurance_company), d.company, vm::onCompany)
            Gap(10)
            Field(stringResource(R.string.insurance_policy), d.policyNumber, vm::onPolicy)
            Gap(10)
            Field(stringResource(R.string.insurance_issue), d.issueDate, vm::onIssueDate, hint = stringResource(R.string.insurance_date_hint))
            Gap(10)
            Field(stringResource(R.string.insurance_expiry), d.expiryDate, vm::onExpiryDate, hint = stringResource(R.string.insurance_date_hint))
            Gap(10)
            Field(stringResource(R.string.insurance_coverage), d.coverageType, vm::onCoverage)
            Gap(10)
            Field(stringResource(R.string.insurance_emergency), d.emergencyContact, vm::onEmergency, keyboardType = KeyboardType.Phone)
        }
    }
    Gap(12)
    // Save is enabled only when the draft differs (dirty) and no save is in flight, which keeps a
    // second tap from starting a duplicate save while one is pending.
    PrimaryButton(
        stringResource(R.string.insurance_save), onClick = vm::save,
        enabled = state.dirty && !state.saving, loading = state.saving,
    )
    Gap(8)
    PlainButton(stringResource(R.string.common_cancel), onClick = vm::cancelEditing, color = SysaFen.colors.label2)

    // Shown below the buttons only while saveError is non-null.
    state.saveError?.let {
        Gap(10)
        Text(it, color = SysaFen.colors.red, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun Field(label: String, value: String, onChange: (String) -> Unit, hint: String? = null, keyboardType: KeyboardType = KeyboardType.Text) {
    // Fully controlled, since value comes from the caller, so the field can never drift from the
    // draft held in the view model.
    OutlinedTextField(
        value = value, onValueChange = onChange, modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        supportingText = hint?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(Radius.button),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = SysaFen.colors.accent, unfocusedBorderColor = SysaFen.colors.separator,
            focusedLabelColor = SysaFen.colors.label, cursorColor = SysaFen.colors.accent,
        ),
        singleLine = true,
    )
}

@Composable
private fun Disclaimer() {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Icon(Icons.Default.Info, null, Modifier.size(15.dp), SysaFen.colors.label3)
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(R.string.insurance_note),
            color = SysaFen.colors.label3, style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Whole days from today's midnight until a strict `yyyy-MM-dd` date; negative
 * once the date has passed, null when the date is blank or unparseable.
 */
fun selfReportedDaysUntil(date: String?): Long? {
    // Surrounding spaces are dropped; null, empty and whitespace-only input all become empty and
    // return null.
    val raw = date?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // runCatching turns a parse failure into null. A fresh formatter per call means callers share
    // no formatter state.
    val parsed = runCatching {
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them into a later date; Locale.US fixes how the digits are read.
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(raw)
    }.getOrNull() ?: return null
    // Both this Calendar and the formatter use the default time zone, so today and the parsed date
    // are both local midnights, which the rounding below depends on.
    val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    // Both ends are local midnights, so the difference is whole days, give or take an hour across
    // a daylight-saving change; rounding to the nearest day absorbs that hour. For example, three
    // days ahead gives 259_200_000 / 86_400_000 = 3, the current day gives 0 and the previous day
    // gives -1.
    return Math.round((parsed.time - today) / 86_400_000.0)
}
