/*
 * Renders the driver profile from a ProfileViewModel's ProfileUiState and sends every user action
 * back through view model calls such as onPhoneChange, save, revert, load and dismissSaved.
 * ProfileScreen picks one of the loading, offline, error, empty or content views, and it shows a
 * one-time snackbar after a save. The content shows a name plate above ProfileRecord, which is
 * public and can also be used on its own. ProfileRecord binds the self-service gateway to the view
 * model, gates phone editing on the PROFILE_EDIT feature check, and adds IdentitySection only when
 * the state reports identity support. The composables here keep no state of their own beyond the
 * remembered snackbar host and scroll state.
 */
package com.sysafen.driver.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.config.rememberFeatureAllows
import com.sysafen.driver.ui.labels.DomainLabels
import com.sysafen.driver.ui.labels.labelOrRaw
import com.sysafen.driver.ui.nav.rememberSelfServiceGateway
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

/**
 * Profile screen: the driver's identity plate above the profile record.
 * Only the phone number is editable; the rest is admin-managed and shown read-only.
 */
@Composable
fun ProfileScreen(
    vm: ProfileViewModel,
    onBack: () -> Unit,
    onSessionExpired: () -> Unit,
    /** Opens the tickets flow from the mismatch "request correction" action. */
    onOpenTickets: (() -> Unit)? = null,
) {
    // Every branch below reads this one snapshot, so the checks in the when block and the values
    // they use always come from the same state.
    val state by vm.state.collectAsStateWithLifecycle()
    // load is also the toolbar refresh action and the retry action of the offline and error views,
    // so every reload path goes through this one method.
    RefreshOnResume { vm.load() }
    // The host is remembered so that it and its message queue survive recomposition; a new host on
    // each pass would drop a snackbar that is already showing.
    val snackbar = remember { SnackbarHostState() }

    // Because the effect is keyed on the flag, onSessionExpired runs once each time sessionExpired
    // turns true, not on every recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // Save confirmation — shown once, then cleared in the view model.
    val savedMsg = stringResource(R.string.profile_saved)
    // savedAt works as a stamp where 0 means there is nothing to show. showSnackbar suspends until
    // the message goes away, so dismissSaved runs only afterwards. That reset to 0 relaunches the
    // effect, and the check here skips it. If a new save changes savedAt while a message is
    // showing, the running effect is cancelled and started again with the new value.
    LaunchedEffect(state.savedAt) {
        if (state.savedAt != 0L) {
            snackbar.showSnackbar(savedMsg)
            vm.dismissSaved()
        }
    }

    ScreenScaffold(
        title = stringResource(R.string.profile_title),
        onBack = onBack,
        onRefresh = { vm.load() },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // The order sets precedence. Loading hides everything else, and offline wins over
            // error, so an offline state that also carries an error message shows OfflineState
            // with that message. The !! below relies on the error check made on the same snapshot.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(message = state.error) { vm.load() }
                state.error != null -> ErrorState(message = state.error!!) { vm.load() }
                state.empty -> EmptyState(
                    title = stringResource(R.string.profile_empty_title),
                    body = stringResource(R.string.profile_empty_body),
                )
                else -> ProfileContent(state, vm, onOpenTickets)
            }
            // The host is placed after the when block inside the Box, so it draws on top of
            // whichever branch is showing.
            SnackbarHost(hostState = snackbar, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}

@Composable
private fun ProfileContent(
    state: ProfileUiState,
    vm: ProfileViewModel,
    onOpenTickets: (() -> Unit)?,
) {
    // The account may be null while other fields are set, so every read of it uses safe calls.
    val a = state.account
    // The plate name falls back to "—" when the name is null or blank. A platform that is null,
    // blank or "-" becomes null, so the plate leaves out its second line.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 14.dp, bottom = 28.dp),
    ) {
        // The identity plate carries the driver's name + platform.
        IdentityPlate(name = a?.displayName.orEmpty().ifBlank { "—" }, sub = a?.platform?.takeIf { it.isNotBlank() && it != "-" })
        Gap(12)

        ProfileRecord(state, vm, onOpenTickets)
    }
}

/**
 * Profile record body: the editable phone block with save/revert, the
 * admin-managed read-only section and, when supported, the identity section.
 */
@Composable
fun ProfileRecord(
    state: ProfileUiState,
    vm: ProfileViewModel,
    onOpenTickets: (() -> Unit)? = null,
) {
    val a = state.account
    // Bind the self-service gateway once it is available.
    val selfService = rememberSelfServiceGateway()
    // The gateway may be null at first. Keying on it relaunches the effect when it changes, so
    // binding happens once it is non-null, and again if a different instance is returned later.
    LaunchedEffect(selfService) { selfService?.let { vm.bindSelfService(it) } }
    // Editing is gated by the PROFILE_EDIT feature.
    val canEdit = rememberFeatureAllows().invoke("PROFILE_EDIT")
    // When canEdit is false, the phone field is read-only, it never shows the invalid state, and
    // the save/revert row is not shown.
    Column {

        // Contact info: the phone number is the only editable field.
        PaperCard {
            Column(Modifier.padding(16.dp)) {
                // An empty draft is never flagged. For example, with canEdit true a draft of "05"
                // that fails phoneValid turns red, but clearing it to "" removes the error even
                // though phoneValid may still be false.
                val phoneInvalid = canEdit && state.phoneDraft.isNotEmpty() && !state.phoneValid
                OutlinedTextField(
                    value = state.phoneDraft,
                    onValueChange = vm::onPhoneChange,
                    label = { Text(stringResource(R.string.profile_phone)) },
                    supportingText = {
                        if (canEdit && state.phoneDraft.isNotEmpty() && !state.phoneValid) {
                            // This repeats the phoneInvalid condition so that the hint and the red
                            // outline always appear together.
                            Text(stringResource(R.string.profile_phone_invalid))
                        }
                    },
                    singleLine = true,
                    readOnly = !canEdit,
                    isError = phoneInvalid,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(Radius.button),
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = SysaFen.colors.accent,
                        focusedBorderColor = SysaFen.colors.accent,
                        unfocusedBorderColor = SysaFen.colors.separator,
                        focusedLabelColor = SysaFen.colors.label,
                    ),
                )
                // A save error shows under the field whether or not editing is allowed.
                state.saveError?.let {
                    Gap(4)
                    Text(it, color = SysaFen.colors.red, style = MaterialTheme.typography.bodySmall)
                }
                Gap(10)
                if (canEdit) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Save needs a changed draft that passes validation and no save in
                        // progress. For example, dirty and valid but saving gives a disabled
                        // button labelled "saving", which stops a second submit while the first is
                        // pending.
                        val canSave = state.dirty && state.phoneValid && !state.saving
                        Button(
                            onClick = vm::save,
                            enabled = canSave,
                            shape = RoundedCornerShape(Radius.button),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = SysaFen.colors.accent,
                                contentColor = SysaFen.colors.onAccent,
                                disabledContainerColor = SysaFen.colors.separator,
                                disabledContentColor = SysaFen.colors.label2,
                            ),
                        ) { Text(stringResource(if (state.saving) R.string.profile_saving else R.string.profile_save)) }
                        // Revert does not require a valid draft, so an invalid edit can always be
                        // undone, but it stays disabled during a save.
                        TextButton(
                            onClick = vm::revert,
                            enabled = state.dirty && !state.saving,
                            colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
                        ) {
                            Text(stringResource(R.string.profile_revert))
                        }
                    }
                }
            }
        }

        // Admin-managed details, read-only with an explainer.
        SectionLabel(stringResource(R.string.profile_section_managed))
        // Every row in this card goes through ReadOnlyRow, so null, blank or "-" values show as
        // "—".
        PaperCard {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Default.Lock, contentDescription = null,
                    modifier = Modifier.size(15.dp), tint = SysaFen.colors.label2,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(R.string.profile_managed_note),
                    color = SysaFen.colors.label2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Gap(6)
            // Verified driver's name, else the account owner's name.
            ReadOnlyRow(stringResource(R.string.profile_name), a?.actualUserName?.takeIf { it.isNotBlank() } ?: a?.ownerName)
            RowDivider()
            ReadOnlyRow(stringResource(R.string.profile_iqama), a?.actualIqama)
            RowDivider()
            // A blank platform becomes null here and shows "—". Any other code is passed to
            // labelOrRaw with the resource from DomainLabels.platformRes.
            ReadOnlyRow(stringResource(R.string.profile_platform), a?.platform?.takeIf { it.isNotBlank() }?.let { it.labelOrRaw(DomainLabels.platformRes(it)) })
            RowDivider()
            ReadOnlyRow(stringResource(R.string.profile_status), a?.status)
            RowDivider()
            ReadOnlyRow(stringResource(R.string.profile_vehicle_type), a?.vehicleType)
        }

        // Your identity — the driver's on-file account links and mismatch flags.
        if (state.identitySupported) {
            // When identity is not supported, the section is left out entirely, including its
            // heading.
            IdentitySection(state, onOpenTickets)
        }
    }
}

/**
 * The status is trimmed and upper-cased with Locale.ROOT, so " linked " matches LINKED whatever
 * the device locale. A null status or any unlisted value falls to "unverified" in label2 grey.
 */
@Composable
private fun LinkStatusPill(status: String?) {
    val p = SysaFen.colors
    // Status colour + translated label for an identity link status.
    val (labelRes, color) = when (status?.trim()?.uppercase(Locale.ROOT)) {
        "LINKED" -> R.string.identity_status_linked to p.green
        "UNLINKED" -> R.string.identity_status_unlinked to p.orange
        "CONFLICT" -> R.string.identity_status_conflict to p.red
        else -> R.string.identity_status_unverified to p.label2
    }
    // The pill background is the same status colour at 12% alpha.
    StatusPill(
        text = stringResource(labelRes),
        color = color,
        background = color.copy(alpha = 0.12f),
    )
}

/** One read-only label/value row. Absent, blank or "-" values show the "—" placeholder. */
@Composable
private fun ReadOnlyRow(label: String, value: String?) {
    // A value of "-" is treated the same as null or blank.
    DataRow(
        label = label,
        value = value?.takeIf { it.isNotBlank() && it != "-" } ?: "—",
    )
}

/**
 * "Your identity": the link-status pill, the employee number and the names
 * on file, plus any mismatch flags with an optional correction handoff.
 * Everything here is read-only.
 */
@Composable
private fun IdentitySection(
    state: ProfileUiState,
    onOpenTickets: (() -> Unit)?,
) {
    val p = SysaFen.colors
    val identity = state.identity
    SectionLabel(stringResource(R.string.identity_section))
    // With no identity data, the card shows the error if there is one. Otherwise it shows the
    // "unverified" text while loading and "unavailable" once loading is done.
    if (identity == null) {
        PaperCard {
            Text(
                text = state.identityError
                    ?: stringResource(
                        if (state.identityLoading) R.string.identity_status_unverified
                        else R.string.ss_unavailable
                    ),
                color = p.label2,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
            )
        }
        // The early return also skips the mismatch flags and the read-only note at the end of the
        // section.
        return
    }
    // Link status pill up top, then the on-file values.
    PaperCard {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Badge, contentDescription = null,
                modifier = Modifier.size(15.dp), tint = p.label2,
            )
            Spacer(Modifier.width(8.dp))
            LinkStatusPill(identity.linkStatus)
        }
        Gap(6)
        Row(
            Modifier.fillMaxWidth().heightIn(min = 45.dp)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                stringResource(R.string.identity_employee_number),
                color = p.label, style = MaterialTheme.typography.bodyLarge,
            )
            // Unlike ReadOnlyRow, only null or blank becomes "—" here, so a "-" value is shown as
            // it is, in monospace.
            Text(
                text = identity.employeeNumber?.takeIf { it.isNotBlank() } ?: "—",
                color = p.label,
                style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace),
            )
        }
        RowDivider()
        // "registry" in any letter case maps to a translated label, and any other source is shown
        // raw. A null source does not equal "registry", so it passes through as null and
        // ReadOnlyRow shows "—".
        ReadOnlyRow(
            stringResource(R.string.identity_number_source),
            if (identity.employeeNumberSource.equals("registry", ignoreCase = true))
                stringResource(R.string.identity_source_registry)
            else identity.employeeNumberSource,
        )
        RowDivider()
        ReadOnlyRow(stringResource(R.string.identity_name_account), identity.nameOnAccount)
        RowDivider()
        ReadOnlyRow(stringResource(R.string.identity_name_registry), identity.nameInRegistry)
    }

    // Mismatch flags — the discrepancy, stated plainly, with the review handoff.
    val flags = listOfNotNull(
        stringResource(R.string.identity_mismatch_number)
            .takeIf { identity.mismatch?.employeeNumber == true },
        stringResource(R.string.identity_mismatch_name)
            .takeIf { identity.mismatch?.name == true },
    )
    // A null mismatch counts as no mismatch for both fields. The card appears only when at least
    // one flag is true, and each flag adds one line of text.
    if (flags.isNotEmpty()) {
        Gap(10)
        PaperCard {
            Column(Modifier.fillMaxWidth().padding(14.dp)) {
                flags.forEach { flag ->
                    Text(flag, color = p.label, style = MaterialTheme.typography.bodyMedium)
                }
                // The correction button shows only when the caller passes onOpenTickets. Without
                // it, the flags still show but offer no action.
                if (onOpenTickets != null) {
                    Gap(10)
                    Row {
                        TextButton(
                            onClick = onOpenTickets,
                            colors = ButtonDefaults.textButtonColors(contentColor = p.accent),
                        ) { Text(stringResource(R.string.identity_request_correction)) }
                    }
                }
            }
        }
    }
    // This note is shown whenever identity data is present, whether or not any flags appear.
    Gap(8)
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.Top) {
        Icon(
            Icons.Default.Lock, contentDescription = null,
            modifier = Modifier.size(14.dp), tint = p.label3,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            stringResource(R.string.identity_readonly_note),
            color = p.label3, style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Profile identity plate — the driver's name with the platform beneath it,
 * on a rounded card-coloured panel.
 */
@Composable
private fun IdentityPlate(name: String, sub: String?) {
    val p = SysaFen.colors
    // clip comes before background, so the card colour follows the rounded corners, and the
    // padding is applied inside the coloured area.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(p.card)
            .padding(horizontal = 20.dp, vertical = 22.dp),
    ) {
        Text(
            name, color = p.label,
            style = MaterialTheme.typography.headlineSmall,
        )
        // A null sub drops both the spacer and the text, so the plate then holds only the name.
        if (sub != null) {
            Spacer(Modifier.height(6.dp))
            Text(
                sub, color = p.accent,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
