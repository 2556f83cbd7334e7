/*
 * Renders the user's HR requests as a list, with an inline form for filing a new one, all driven
 * by the state flow of HrRequestsViewModel. HrRequestsScreen collects that state, reacts to
 * session expiry and one-shot notices, and chooses between the loading, forbidden, offline, error
 * and content views. HrRequestsContent draws the form and the list and passes each user action
 * straight to a view-model method. HrRequestRow draws one request inside a grouped card. Apart
 * from the scroll position and the snackbar host, these composables keep no state, so the view
 * model must keep the form fields, validation flags and list consistent.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.PortalHrRequestDto
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Passes index and count unchanged to GroupedItem, so the row knows its position within a list of
 * count items.
 */
@Composable
private fun HrRequestRow(row: com.sysafen.driver.data.remote.PortalHrRequestDto, index: Int, count: Int) {
    val c = SysaFen.colors
    GroupedItem(index, count) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 11.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The type code is mapped to a string resource by HotelCodes.requestTypeRes, so
                // the label follows the device locale.
                Text(
                    stringResource(HotelCodes.requestTypeRes(row.type)),
                    color = c.label,
                    style = MaterialTheme.typography.bodyLarge,
                )
                HotelStatusPill(row.status)
            }
            // The subject shows only when it is non-null and not blank. A null, empty or
            // whitespace-only subject drops both the gap and the text, so no stray spacing is
            // left.
            row.subject?.takeIf { it.isNotBlank() }?.let {
                Gap(3)
                Text(it, color = c.label2, style = MaterialTheme.typography.bodyMedium)
            }
            // The body follows the same rule as the subject, with its own smaller gap and style.
            row.body?.takeIf { it.isNotBlank() }?.let {
                Gap(2)
                Text(it, color = c.label3, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * The form area is either a single button or the expanded form, chosen by state.formOpen. The
 * request list is drawn below it in both cases.
 */
@Composable
private fun HrRequestsContent(
    state: HrRequestsUiState,
    vm: HrRequestsViewModel,
) {
    val c = SysaFen.colors
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SCREEN_PADDING),
    ) {
        Gap(12)

        // openForm and closeForm are the only controls here that switch between the collapsed and
        // expanded form.
        if (!state.formOpen) {
            PrimaryButton(
                text = stringResource(R.string.hotel_requests_new),
                onClick = vm::openForm,
                icon = Icons.Default.Add,
            )
        } else {
            // Type picker
            SectionLabel(stringResource(R.string.hotel_requests_type))
            InsetGroup {
                // Choices appear in REQUEST_TYPES order. A divider goes before every row except
                // the first, so four types give three dividers. A row is selected when state.type
                // equals its code.
                HotelCodes.REQUEST_TYPES.forEachIndexed { i, code ->
                    if (i > 0) RowDivider()
                    HotelChoiceRow(
                        label = stringResource(HotelCodes.requestTypeRes(code)),
                        selected = state.type == code,
                        onClick = { vm.selectType(code) },
                    )
                }
            }
            SectionLabel(stringResource(R.string.hotel_requests_subject))
            // The field is red only after the subject has been touched, so an empty field does not
            // show an error as soon as the form opens.
            OutlinedTextField(
                value = state.subject,
                onValueChange = vm::onSubjectChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.hotel_requests_subject_hint)) },
                isError = state.subjectTouched && !state.subjectValid,
                singleLine = true,
                shape = RoundedCornerShape(Radius.card),
            )
            // Uses the same condition as isError above, so the message and the red outline always
            // appear together.
            if (state.subjectTouched && !state.subjectValid) {
                Gap(4)
                Text(
                    stringResource(R.string.hotel_requests_subject_required),
                    color = c.red,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            SectionLabel(stringResource(R.string.hotel_requests_body))
            // The body has no validation flag here, so any text, including none, is accepted by
            // the form.
            OutlinedTextField(
                value = state.body,
                onValueChange = vm::onBodyChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.hotel_requests_body_hint)) },
                shape = RoundedCornerShape(Radius.card),
                minLines = 3,
            )
            Gap(16)
            // The submitting flag only feeds the button's loading look. Any guard against a second
            // submit has to come from PrimaryButton or the view model.
            PrimaryButton(
                text = stringResource(R.string.hotel_requests_submit),
                onClick = vm::submit,
                loading = state.submitting,
            )
            Gap(8)
            PlainButton(
                text = stringResource(R.string.common_cancel),
                onClick = vm::closeForm,
                color = c.label2,
            )
            // Shows state.error inside the form. The screen-level when keeps the content visible
            // while the form is open, so this message stays next to the fields.
            state.error?.let {
                Gap(10)
                Text(
                    it,
                    color = c.red,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        SectionLabel(stringResource(R.string.hotel_requests_title))
        // An empty list shows the empty placeholder even when the form is open above it.
        if (state.requests.isEmpty()) {
            Gap(24)
            EmptyState(stringResource(R.string.hotel_requests_empty))
        } else {
            state.requests.forEachIndexed { i, r ->
                HrRequestRow(r, i, state.requests.size)
            }
        }
        Gap(32)
    }
}

/** My HR requests; submit a new request. */
@Composable
fun HrRequestsScreen(
    vm: HrRequestsViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection pauses when the lifecycle drops below STARTED, so state updates are not drawn
    // while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the flag, so the callback runs each time sessionExpired becomes true, not on every
    // recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }
    // The text is resolved during composition because stringResource is composable and cannot be
    // called inside the effect.
    val noticeText = state.noticeRes?.let { stringResource(it) }
    // showSnackbar suspends until the snackbar is dismissed, and only then is the notice cleared.
    // If noticeText changes first, the effect is cancelled and dismissNotice is not called for the
    // earlier notice.
    LaunchedEffect(noticeText) {
        if (noticeText != null) {
            snackbar.showSnackbar(noticeText)
            vm.dismissNotice()
        }
    }

    ScreenScaffold(
        title = stringResource(R.string.hotel_requests_title),
        onBack = onBack,
        onRefresh = vm::load,
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Order matters here. Loading, offline and error replace the content only when there
            // are no requests to show; for example, loading with three cached requests still shows
            // the list. Forbidden wins over offline and error. An error while the form is open
            // falls through to the content.
            when {
                state.loading && state.requests.isEmpty() -> LoadingState()
                state.forbidden -> HotelForbiddenState()
                state.offline && state.requests.isEmpty() -> OfflineState(state.error, vm::load)
                state.error != null && state.requests.isEmpty() && !state.formOpen ->
                    ErrorState(state.error!!, vm::load)
                else -> HrRequestsContent(state, vm)
            }
            // The snackbar host sits in the same Box after the content, so it draws on top of it
            // at the bottom edge.
            Box(modifier = Modifier.align(Alignment.BottomCenter)) { SysaFenSnackbarHost(snackbar) }
        }
    }
}
