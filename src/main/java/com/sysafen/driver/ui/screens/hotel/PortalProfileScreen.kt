/*
 * Renders the hotel portal profile page from PortalProfileViewModel's state flow. The top-level
 * screen picks a loading, forbidden, offline, error or content view. The content composable lays
 * out an employee card, a read-only or editable profile form, face enrollment, theme and language
 * pickers, the update section, version info and an optional biometric toggle. User actions go back
 * to the view model through method references, while theme, language and auto-update choices are
 * written straight to their stores with the local Context. Notices from the view model appear once
 * in a snackbar and are then cleared. Helpers at the end map choice keys to labels, walk Context
 * wrappers to an Activity, and pick a settings intent for biometric enrollment.
 */
package com.sysafen.driver.ui.screens.hotel

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Autorenew
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.data.update.AutoUpdatePreference
import com.sysafen.driver.data.update.UpdateStatus
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.biometric.rememberBiometricGate
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import com.sysafen.driver.ui.theme.ThemeStore
import kotlinx.coroutines.launch

/**
 * Portal Profile screen: employee card, editable profile fields and the Theme /
 * Language / Updates / About / Face ID sections, plus a sign-out button.
 *
 * [vault] is the biometric-session vault; when present the Security section is shown.
 */
@Composable
fun PortalProfileScreen(
    vm: PortalProfileViewModel,
    vault: BiometricVault? = null,
    onSignOut: () -> Unit,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    // Collected with lifecycle awareness, so collection pauses while the screen is below STARTED,
    // and each new state value recomposes what reads it.
    val state by vm.state.collectAsStateWithLifecycle()
    // Snackbar host for profile notices, drawn over the content.
    val snackbar = remember { SnackbarHostState() }
    // Read during composition and passed down so displayName picks the name for the current layout
    // direction.
    val arabic = AppLocale.isRtl()

    // Keyed on the flag, so onSessionExpired fires when sessionExpired turns true, or on first
    // composition if it already is, and not on every recomposition.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    // The text is resolved here because stringResource is composable and cannot be called inside
    // the effect below.
    val notice = state.noticeRes?.let { stringResource(it) }
    // Keyed on the resolved text. showSnackbar suspends until the snackbar is dismissed or times
    // out, and only then does dismissNotice clear it, so the same text can be shown again later. A
    // different notice arriving first restarts the effect and cancels the one on screen.
    LaunchedEffect(notice) {
        if (notice != null) {
            snackbar.showSnackbar(notice)
            vm.dismissNotice()
        }
    }

    // The scaffold's refresh hook calls vm::load, the same entry point the retry buttons below
    // use.
    ScreenScaffold(
        title = stringResource(R.string.hotel_profile_title),
        onBack = onBack,
        onRefresh = vm::load
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Order matters. Loading, offline and error take the whole screen only while no
            // employee is loaded. Once employee is non-null, a later reload, offline state or
            // error falls through to ProfileContent, so the loaded data stays visible. Forbidden
            // is checked second, so it overrides an employee but not a first load that is still
            // running.
            when {
                state.loading && state.employee == null -> LoadingState()
                state.forbidden -> HotelForbiddenState()
                state.offline && state.employee == null -> OfflineState(
                    message = state.error,
                    onRetry = vm::load
                )
                // The !! is covered by the error != null test in this branch's own condition.
                state.error != null && state.employee == null -> ErrorState(
                    message = state.error!!,
                    onRetry = vm::load
                )
                else -> ProfileContent(
                    state = state,
                    vm = vm,
                    vault = vault,
                    arabic = arabic,
                    onSignOut = onSignOut
                )
            }
            // Drawn after the when block inside the same Box, so the snackbar sits above whichever
            // view is showing, anchored bottom centre.
            Box(Modifier.align(Alignment.BottomCenter)) {
                SysaFenSnackbarHost(snackbar)
            }
        }
    }
}

/**
 * Scrollable profile body. employee can still be null here, for example when loading has ended
 * with no employee, no error and not offline. That is why every field read uses ?. and falls back
 * to a dash or a placeholder.
 */
@Composable
private fun ProfileContent(
    state: PortalProfileUiState,
    vm: PortalProfileViewModel,
    vault: BiometricVault?,
    arabic: Boolean,
    onSignOut: () -> Unit
) {
    val colors = SysaFen.colors
    val employee = state.employee
    val context = LocalContext.current
    // Scope tied to this composition. The biometric arm and disable coroutines launched from it
    // are cancelled if ProfileContent leaves the composition.
    val scope = rememberCoroutineScope()

    // Held with remember rather than in the view model, so an open scanner dialog does not survive
    // recreation of the composition.
    var faceDialog by remember { mutableStateOf(false) }
    if (faceDialog) {
        // Opened in enrollment mode for the current employee id. Only the first onSuccess argument
        // is used: a non-null descriptor goes to vm.enrollFace, while a null one just closes the
        // dialog with nothing saved.
        FaceAttendanceScannerDialog(
            title = "تسجيل بصمة الوجه المعتمدة",
            employeeId = employee?.id,
            enrollment = true,
            onDismiss = { faceDialog = false },
            onSuccess = { descriptor, _, _, _ ->
                faceDialog = false
                if (descriptor != null) vm.enrollFace(descriptor)
            }
        )
    }

    // verticalScroll comes before padding, so the horizontal screen padding is applied to the
    // content inside the scrolling area.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING),
        horizontalAlignment = Alignment.Start
    ) {
        Gap(14)

        // Profile card header.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = colors.card,
            tonalElevation = 6.dp,
            shadowElevation = 8.dp,
            border = BorderStroke(1.dp, colors.accent.copy(alpha = 0.35f))
        ) {
            Column(
                Modifier.fillMaxWidth().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 68 dp avatar. clip comes before background so the fill is circular, and border
                // draws the accent ring with its own CircleShape.
                Box(
                    Modifier.size(68.dp).clip(CircleShape).background(colors.fill)
                        .border(2.dp, colors.accent, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Takes the first two characters of the display name and uppercases them, e.g.
                    // "abc def" gives "AB". A null employee or blank name yields an empty string,
                    // which ifBlank below replaces with "SP".
                    val initials = employee?.displayName(arabic).orEmpty().take(2).uppercase()
                    Text(
                        text = initials.ifBlank { "SP" },
                        color = colors.accent,
                        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                    )
                }
                Spacer(Modifier.height(10.dp))
                // A null or blank name falls back to the screen title, so the card never shows an
                // empty heading.
                Text(
                    text = employee?.displayName(arabic).orEmpty().ifBlank {
                        stringResource(R.string.hotel_profile_title)
                    },
                    color = colors.label,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                )
                // A blank position is turned into null so state.role is used instead, e.g.
                // position "" with role "Manager" shows "Manager". If both are null or blank, the
                // line is skipped.
                val position = employee?.position?.ifBlank { null } ?: state.role
                if (!position.isNullOrBlank()) {
                    Text(
                        text = position,
                        color = colors.label2,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The spacer and hotel chip are emitted only for a non-blank hotel name, so no
                // empty chip or gap appears.
                employee?.hotelName?.takeIf { it.isNotBlank() }?.let { hotel ->
                    Spacer(Modifier.height(8.dp))
                    Surface(shape = RoundedCornerShape(8.dp), color = colors.fill) {
                        Text(
                            text = hotel,
                            color = colors.label,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
        Gap(16)

        SectionLabel(stringResource(R.string.hotel_profile_title))

        // state.editing switches between read-only rows and the edit form. Entering edit mode goes
        // through vm::startEditing, offered only when canEdit is true.
        if (!state.editing) {
            // Read-only view.
            InsetGroup {
                // Every row passes its value through orDash, so a null or blank field shows "—"
                // rather than an empty cell.
                DataRow(
                    stringResource(R.string.hotel_profile_employee_no),
                    employee?.employeeNo.orDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_hotel),
                    employee?.hotelName.orDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_department),
                    employee?.departmentName.orDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_position),
                    employee?.position.orDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_phone),
                    employee?.phone.orDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_email),
                    employee?.email.orDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_iqama),
                    employee?.iqama.orDash()
                )
                RowDivider()
                // The hire date is formatted by hotelDayLabel only when non-blank. Otherwise the
                // row shows the value of hotelDash().
                DataRow(
                    stringResource(R.string.hotel_profile_hire_date),
                    employee?.hireDate?.takeIf { it.isNotBlank() }?.let { hotelDayLabel(it) } ?: hotelDash()
                )
                RowDivider()
                DataRow(
                    stringResource(R.string.hotel_profile_status),
                    employee?.status.orDash()
                )
            }
            Gap(12)
            if (state.canEdit) {
                PlainButton(
                    text = stringResource(R.string.hotel_profile_edit),
                    onClick = vm::startEditing
                )
            }
        } else {
            // Edit form.
            PaperCard {
                // The three fields are controlled: they display state.name, phone and email, and
                // each keystroke goes through the view model's change handler. The text on screen
                // is whatever the view model stores back.
                Column(Modifier.padding(16.dp)) {
                    SectionLabel(stringResource(R.string.hotel_profile_name))
                    OutlinedTextField(
                        value = state.name,
                        onValueChange = vm::onNameChanged,
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(Radius.card)
                    )
                    SectionLabel(stringResource(R.string.hotel_profile_phone))
                    OutlinedTextField(
                        value = state.phone,
                        onValueChange = vm::onPhoneChanged,
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(Radius.card)
                    )
                    SectionLabel(stringResource(R.string.hotel_profile_email))
                    OutlinedTextField(
                        value = state.email,
                        onValueChange = vm::onEmailChanged,
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        shape = RoundedCornerShape(Radius.card)
                    )
                    Gap(8)
                    Text(
                        text = stringResource(R.string.hotel_profile_edit_note),
                        color = colors.label3,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Gap(14)
                    // Both the enabled flag and the spinner come from state (canSave, saving), so
                    // the view model alone decides when saving is allowed.
                    PrimaryButton(
                        text = stringResource(R.string.hotel_profile_save),
                        onClick = vm::save,
                        enabled = state.canSave,
                        loading = state.saving
                    )
                    Gap(8)
                    PlainButton(
                        text = stringResource(R.string.common_cancel),
                        onClick = vm::cancelEditing,
                        color = colors.label2
                    )
                    // In edit mode the error is shown inline under the buttons. The outer screen
                    // switches to ErrorState only when no employee is loaded.
                    state.error?.let {
                        Gap(10)
                        Text(
                            text = it,
                            color = colors.red,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }

        Gap(18)
        SectionLabel("بصمة الوجه المعتمدة للتحضير (Face ID)")
        PaperCard {
            // Reuses the biometric enable title as its label and only opens the scanner dialog.
            // The face descriptor is saved in that dialog's onSuccess.
            PlainButton(
                text = stringResource(R.string.settings_biometric_enable_title),
                onClick = { faceDialog = true }
            )
        }

        Gap(18)
        SectionLabel(stringResource(R.string.settings_section_theme))
        PaperCard {
            // The stored mode is compared with each option key. A stored value outside the three
            // keys ticks no row.
            val currentTheme = ThemeStore.read(context)
            // The same keys are both the values written by ThemeStore.write and the input to
            // themeLabel.
            listOf("system", "light", "dark").forEach { mode ->
                ChoiceRow(stringResource(themeLabel(mode)), mode == currentTheme) {
                    ThemeStore.write(context, mode)
                }
            }
        }

        Gap(18)
        SectionLabel(stringResource(R.string.settings_section_language))
        PaperCard {
            // Same pattern for language: the tag stored by AppLocale is compared with "system",
            // "ar" and "en". Tapping a row passes that tag to AppLocale.setLanguage.
            val currentLanguage = AppLocale.language(context)
            listOf("system", "ar", "en").forEach { tag ->
                ChoiceRow(stringResource(languageLabel(tag)), tag == currentLanguage) {
                    AppLocale.setLanguage(context, tag)
                }
            }
        }

        Gap(18)
        SectionLabel(stringResource(R.string.settings_section_updates))
        // Status line, action button and auto-update switch live in PortalUpdateSection, which
        // reads updateStatus on its own rather than through PortalProfileUiState.
        PortalUpdateSection(vm)

        Gap(18)
        SectionLabel(stringResource(R.string.settings_section_about))
        PaperCard {
            DataRow(stringResource(R.string.settings_app_version), state.appVersion)
            RowDivider()
            // buildNumber is numeric and is converted with toString for the row.
            DataRow(stringResource(R.string.settings_build_number), state.buildNumber.toString())
        }

        // The whole Security block, including the gate and its effect, is composed only when a
        // vault is supplied.
        if (vault != null) {
            val gate = rememberBiometricGate(vault)
            // Runs again whenever gate availability or enrollment changes, pushing isOffered and
            // isEnrollable into the view model. The branches below then read biometricSupported
            // and biometricEnrollable from state.
            LaunchedEffect(gate.availability, gate.isEnrolled) {
                vm.setBiometricAvailability(gate.isOffered, gate.isEnrollable)
            }
            // Every prompt and notice string is resolved here in composition, because
            // runBiometricArm and runBiometricDisable run inside a coroutine, where stringResource
            // cannot be called.
            val enableTitle = stringResource(R.string.settings_biometric_enable_title)
            val enableSubtitle = stringResource(R.string.settings_biometric_enable_subtitle)
            val disableTitle = stringResource(R.string.settings_biometric_disable_title)
            val disableSubtitle = stringResource(R.string.settings_biometric_disable_subtitle)
            val cancel = stringResource(R.string.common_cancel)
            val armedNotice = stringResource(R.string.settings_biometric_armed_notice)
            val notSealed = stringResource(R.string.settings_biometric_not_sealed)
            val requestDropped = stringResource(R.string.settings_biometric_request_dropped)

            // The suspending arm flow runs on the composition scope, so leaving the screen cancels
            // it.
            val armBiometric: () -> Unit = {
                scope.launch {
                    runBiometricArm(vm, gate, enableTitle, enableSubtitle, cancel, armedNotice, notSealed, context)
                }
            }
            val disableBiometric: () -> Unit = {
                scope.launch {
                    runBiometricDisable(vm, gate, disableTitle, disableSubtitle, cancel, context)
                }
            }
            // Switching on always arms. Switching off goes through the disable prompt only when
            // biometrics are currently enabled; otherwise it just drops the stored preference with
            // the requestDropped text. biometricEnabled is read from vm.state.value at tap time,
            // not from the captured state.
            val toggleBiometric: (Boolean) -> Unit = { on ->
                when {
                    on -> armBiometric()
                    vm.state.value.biometricEnabled -> disableBiometric()
                    else -> vm.forgetBiometricPreference(requestDropped)
                }
            }

            // Three outcomes. A supported device gets the toggle row plus a green notice and a red
            // error line. A device that can only enroll gets a row that opens system settings. A
            // device with neither gets no Security section.
            if (state.biometricSupported) {
                Gap(18)
                SectionLabel(stringResource(R.string.settings_section_security))
                PaperCard {
                    BiometricRow(state, toggleBiometric)
                }
                state.biometricNotice?.let { BiometricMessage(it, SysaFen.colors.green) }
                state.biometricError?.let { BiometricMessage(it, SysaFen.colors.red) }
            } else if (state.biometricEnrollable) {
                Gap(18)
                SectionLabel(stringResource(R.string.settings_section_security))
                PaperCard {
                    BiometricEnrollRow(onClick = { launchBiometricEnroll(context) })
                }
            }
        }

        // Signing out only calls onSignOut; the view model is not involved here.
        Gap(28)
        PlainButton(
            text = stringResource(R.string.common_logout),
            onClick = onSignOut,
            color = colors.red
        )
        Gap(36)
    }
}

// ── Pure helpers ──────────────────────────────────────────────────────────

private fun String?.orDash(): String = this?.ifBlank { null } ?: "—"

/**
 * Walks base contexts while the context is a ContextWrapper and returns the first Activity. It
 * returns null if the chain ends at a non-wrapper context. The update actions receive this
 * possibly null value.
 */
private fun Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Maps a theme key to its label resource. Any key other than "light" or "dark", including "system"
 * and unknown values, gets the system label.
 */
internal fun themeLabel(mode: String): Int = when (mode) {
    "light" -> R.string.theme_light
    "dark" -> R.string.theme_dark
    else -> R.string.theme_system
}

/**
 * "ar" and "en" get their own labels; any other tag, including "system", gets the system label.
 */
internal fun languageLabel(tag: String): Int = when (tag) {
    "ar" -> R.string.language_arabic
    "en" -> R.string.language_english
    else -> R.string.language_system
}

/**
 * The clickable row and the RadioButton share one onClick, so tapping the label or the button does
 * the same thing.
 */
@Composable
internal fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    val colors = SysaFen.colors
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = colors.accent,
                unselectedColor = colors.label2
            )
        )
        Spacer(Modifier.width(4.dp))
        Text(label, color = colors.label, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * Stateless switch row: the checked value comes from the caller, and a toggle only reports the new
 * value through onToggle.
 */
@Composable
private fun AutoUpdateRow(enabled: Boolean, onToggle: (Boolean) -> Unit) {
    val colors = SysaFen.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Autorenew, null,
            modifier = Modifier.size(20.dp),
            tint = colors.accent
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                stringResource(R.string.settings_update_auto),
                color = colors.label,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                stringResource(
                    if (enabled) R.string.settings_update_auto_on else R.string.settings_update_auto_off
                ),
                color = colors.label2,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.width(10.dp))
        Switch(
            checked = enabled,
            onCheckedChange = onToggle,
            colors = SwitchDefaults.colors(
                checkedThumbColor = colors.card,
                checkedTrackColor = colors.accent,
                uncheckedThumbColor = colors.card,
                uncheckedTrackColor = colors.label3,
                uncheckedBorderColor = colors.separator
            )
        )
    }
}

/// Row that opens the platform biometric enrollment settings.
@Composable
private fun BiometricEnrollRow(onClick: () -> Unit) {
    val colors = SysaFen.colors
    // The whole row is clickable. The trailing OpenInNew icon stands in place of a switch because
    // tapping leaves the app.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Fingerprint, null,
            modifier = Modifier.size(20.dp), tint = colors.label2
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                stringResource(R.string.settings_biometric_row_title),
                color = colors.label,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                stringResource(R.string.settings_biometric_enroll_desc),
                color = colors.label2,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.width(10.dp))
        Icon(
            Icons.AutoMirrored.Filled.OpenInNew, null,
            modifier = Modifier.size(18.dp), tint = colors.label3
        )
    }
}

/**
 * Full-width small text, used for both the green notice and the red error under the biometric row.
 */
@Composable
private fun BiometricMessage(text: String, color: Color) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 8.dp),
        color = color,
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * Works in two steps. The first when pairs each status with a label resource and a colour; the
 * second builds the text.
 */
@Composable
private fun UpdateStatusLine(status: UpdateStatus) {
    val colors = SysaFen.colors
    // Used as an expression with no else, so it must cover every UpdateStatus case. A new subtype
    // will not compile until it gets a pair here.
    val (label, color) = when (status) {
        UpdateStatus.Idle -> null to colors.label2
        UpdateStatus.Checking -> R.string.settings_update_checking to colors.label2
        UpdateStatus.UpToDate -> R.string.settings_update_uptodate to colors.green
        is UpdateStatus.Unsupported -> status.reasonRes to colors.orange
        is UpdateStatus.Available -> null to colors.label2 // text built below
        is UpdateStatus.Downloading -> R.string.update_downloading to colors.label2
        UpdateStatus.Verifying -> R.string.update_verifying to colors.label2
        UpdateStatus.ReadyToInstall -> R.string.update_ready_title to colors.green
        is UpdateStatus.NeedsPermission -> status.reasonRes to colors.orange
        is UpdateStatus.Failed -> status.messageRes to colors.red
    }
    // Available and Downloading build text with arguments. Any other status uses the label from
    // the first step. A null label, as for Idle, hits return, so nothing is drawn.
    val text = when (status) {
        is UpdateStatus.Available -> {
            // versionName is used when non-blank; otherwise versionCode is formatted into the
            // build label.
            val version = status.versionName?.takeIf { it.isNotBlank() }
                ?: stringResource(R.string.settings_update_build_label, status.versionCode)
            buildString {
                append(stringResource(R.string.settings_update_available, version))
                // The size part is added only when sizeBytes is known, e.g. 5,242,880 bytes gives
                // "5.0" through mbLabel. The format uses the default locale, so the decimal
                // separator may be a comma.
                if (status.sizeBytes != null) {
                    append("  •  ")
                    append(
                        stringResource(
                            R.string.settings_update_size,
                            status.sizeBytes.mbLabel()
                        )
                    )
                }
            }
        }
        is UpdateStatus.Downloading -> buildString {
            append(stringResource(R.string.update_downloading))
            // percent is optional; when it is null, only the downloading text appears.
            status.percent?.let { p ->
                append("  ")
                append(stringResource(R.string.update_progress_percent, p))
            }
        }
        else -> label?.let { stringResource(it) } ?: return
    }
    Text(
        text = text,
        color = color,
        style = MaterialTheme.typography.bodySmall
    )
}

/** Primary action for the current [UpdateStatus], if it has one. */
@Composable
private fun PortalUpdateAction(
    status: UpdateStatus,
    onStart: () -> Unit,
    onInstall: () -> Unit,
    onOpenInstallSettings: () -> Unit
) {
    // Only Available, ReadyToInstall, NeedsPermission and Failed get a button, and Failed reuses
    // onStart under the resume label. Every other status returns before the Row, so no empty row
    // is laid out.
    val (labelRes, onClick) = when (status) {
        is UpdateStatus.Available -> R.string.settings_update_start to onStart
        UpdateStatus.ReadyToInstall -> R.string.update_install to onInstall
        is UpdateStatus.NeedsPermission -> R.string.update_permission_open_settings to onOpenInstallSettings
        is UpdateStatus.Failed -> R.string.update_download_resume to onStart
        else -> return
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PlainButton(text = stringResource(labelRes), onClick = onClick, color = SysaFen.colors.accent)
    }
}

@Composable
private fun PortalUpdateSection(model: PortalProfileViewModel) {
    // Collected inside this composable, so status changes are read here rather than through the
    // main UI state.
    val status by model.updateStatus.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Remembered per context. It may be null, and that null is passed as-is to startUpdate and
    // installUpdate.
    val activity = remember(context) { context.findActivity() }
    // The result code is ignored. Any return from the launched settings screen calls
    // onUpdatePermissionSettled.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        model.onUpdatePermissionSettled()
    }
    PaperCard {
        UpdateStatusLine(status)
        // The settings intent carries this app's own "package:" URI, so the unknown-sources page
        // opens for this package rather than as a list.
        PortalUpdateAction(
            status = status,
            onStart = { model.startUpdate(activity) },
            onInstall = { model.installUpdate(activity) },
            onOpenInstallSettings = {
                launcher.launch(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.packageName)
                    )
                )
            }
        )
        RowDivider()
        // The stored preference is saved first; switching it on also starts a check at once.
        AutoUpdateRow(AutoUpdatePreference.enabled(context)) { on ->
            AutoUpdatePreference.set(context, on)
            if (on) model.checkForUpdates()
        }
    }
}

/**
 * The description prefers enabled over pending, and pending also tints it orange. While
 * biometricBusy, a spinner replaces the switch, so no second toggle can be made during an
 * operation.
 */
@Composable
private fun BiometricRow(state: PortalProfileUiState, onToggle: (Boolean) -> Unit) {
    val colors = SysaFen.colors
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Fingerprint, null,
            modifier = Modifier.size(20.dp),
            tint = colors.accent
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(
                stringResource(R.string.settings_biometric_row_title),
                color = colors.label,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                stringResource(
                    when {
                        state.biometricEnabled ->
                            R.string.settings_biometric_on_desc
                        state.biometricPending ->
                            R.string.settings_biometric_pending_desc
                        else ->
                            R.string.settings_biometric_off_desc
                    }
                ),
                color = if (state.biometricPending) colors.orange else colors.label2,
                style = MaterialTheme.typography.bodySmall
            )
        }
        Spacer(Modifier.width(10.dp))
        if (state.biometricBusy) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colors.accent,
                strokeWidth = 2.dp
            )
        } else {
            // The switch position comes from state.biometricOn, a separate flag from the
            // biometricEnabled and biometricPending used for the text above.
            Switch(
                checked = state.biometricOn,
                onCheckedChange = onToggle,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colors.card,
                    checkedTrackColor = colors.accent,
                    uncheckedThumbColor = colors.card,
                    uncheckedTrackColor = colors.label3,
                    uncheckedBorderColor = colors.separator
                )
            )
        }
    }
}

/// Opens the platform biometric-enrollment screen, falling back to fingerprint
/// enrollment, the security settings page, and finally system settings.
internal fun launchBiometricEnroll(context: Context) {
    // Candidates are listed in preference order. BIOMETRIC_ENROLL is added only on API 30 and up,
    // asking for strong biometrics; FINGERPRINT_ENROLL only on API 28 and up. The last two are
    // added on every version.
    val candidates = buildList {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            add(
                Intent("android.settings.BIOMETRIC_ENROLL").putExtra(
                    "android.provider.extra.BIOMETRIC_AUTHENTICATORS_ALLOWED",
                    BiometricManager.Authenticators.BIOMETRIC_STRONG
                )
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            add(Intent("android.settings.FINGERPRINT_ENROLL"))
        }
        add(Intent("android.settings.SECURITY_SETTINGS"))
        add(Intent(Settings.ACTION_SETTINGS))
    }
    val pm = context.packageManager
    // The first intent that resolves to an activity is chosen. If none resolves, the last one,
    // general settings, is tried anyway.
    val target = candidates.firstOrNull { it.resolveActivity(pm) != null } ?: candidates.last()
    // NEW_TASK is needed because the context passed in need not be an Activity, and starting an
    // activity from a non-Activity context requires it.
    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // runCatching swallows a failed launch, such as no matching activity, so the tap then simply
    // does nothing.
    runCatching { context.startActivity(target) }
}

/// Byte count as MiB with one decimal (1,048,576 bytes per MiB).
private fun Long.mbLabel(): String = "%.1f".format(this / 1_048_576.0)
