/*
 * Builds the scrollable body of the settings screen as a composable object that takes the
 * surrounding padding. Each section reads the same SettingsUiState through the held State, so it
 * recomposes when the view model publishes new state. User actions go out in two ways: logout and
 * delete call the view model directly, and the quick-unlock switch calls the injected
 * toggleBiometric callback. Sections appear in a fixed top-to-bottom order. The security section
 * depends on both the constructor flag and the state's capability flags.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Implements a composable function type taking PaddingValues, so an instance can be passed
 * wherever such a content lambda is expected. All inputs are fixed at construction except state,
 * which is read on each composition.
 */
class SettingsScreenContent(
    private val vm: SettingsViewModel,
    private val biometricEnabled: Boolean,
    private val onLoggedOut: () -> Unit,
    private val context: Context,
    private val state: State<SettingsUiState>,
    private val toggleBiometric: (Boolean) -> Unit,
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(padding: PaddingValues) {
        // Modifier order matters here. The outer padding is applied before verticalScroll, so the
        // insets stay outside the scrolling area. The horizontal and top/bottom paddings come
        // after it, so they scroll along with the content.
        Column(
            modifier =
                Modifier.fillMaxSize()
                    .padding(padding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .padding(top = 6.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SectionLabel(stringResource(R.string.settings_section_about))
            PaperCard {
                PrivacyPolicyItem(context, state)
            }
            SectionLabel(stringResource(R.string.settings_section_updates))
            UpdateSection(vm)
            SectionLabel(stringResource(R.string.settings_section_language))
            PaperCard { SetLanguageItem(context) }
            SectionLabel(stringResource(R.string.settings_section_theme))
            PaperCard { SetThemeItem(context) }
            NotificationsSection()
            // Quick unlock: shown only when biometrics are enabled; devices that support it get the
            // toggle, devices that could enroll get the enroll hint.
            if (biometricEnabled) {
                when {
                    // The branches are checked in order. If the device is both supported and
                    // enrollable, only the toggle is shown. If neither flag is set, no security
                    // section appears at all.
                    state.value.biometricSupported -> {
                        SectionLabel(stringResource(R.string.settings_section_security))
                        PaperCard { BiometricSecurityItem(toggleBiometric, state) }
                        // Notice and error are independent nullable fields. When both are set, the
                        // green notice renders above the red error.
                        state.value.biometricNotice?.let { BiometricMessage(it, SysaFen.colors.green) }
                        state.value.biometricError?.let { BiometricMessage(it, SysaFen.colors.red) }
                    }
                    state.value.biometricEnrollable -> {
                        SectionLabel(stringResource(R.string.settings_section_security))
                        PaperCard { EnrollBiometricItem(context) }
                    }
                }
            }
            SectionLabel(stringResource(R.string.settings_section_session))
            // While loggingOut is true, a placeholder card replaces the logout button, so it
            // cannot be tapped again during an ongoing logout.
            if (state.value.loggingOut) {
                PaperCard { Text(text = "…", color = SysaFen.colors.label) }
            } else {
                // Passes onLoggedOut to the view model's logout rather than calling it here. When
                // and whether it runs is decided by logout.
                PlainButton(
                    text = stringResource(R.string.settings_logout),
                    textColor = SysaFen.colors.red,
                    onClick = { vm.logout(onLoggedOut) },
                )
            }
            // Account deletion.
            SectionLabel(stringResource(R.string.settings_delete_account))
            // Clipping comes before the background, so the soft red fill follows the rounded card
            // corners. The border uses the same Radius.card shape so its outline lines up with the
            // clip.
            Column(
                modifier =
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(Radius.card))
                        .background(SysaFen.colors.redSoft)
                        .border(1.dp, SysaFen.colors.red.copy(alpha = 0.3f), RoundedCornerShape(Radius.card))
                        .padding(16.dp),
            ) {
                Text(
                    text = stringResource(R.string.settings_delete_blurb),
                    color = SysaFen.colors.label,
                    style = MaterialTheme.typography.bodySmall,
                )
                Gap(12)
                // Clicks go straight to startDelete through a method reference. The label comes
                // from the settings_delete_coming_soon string resource.
                Button(
                    onClick = vm::startDelete,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(Radius.button),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SysaFen.colors.red,
                        contentColor = SysaFen.colors.onAccent,
                    ),
                ) {
                    Text(
                        text = stringResource(R.string.settings_delete_coming_soon),
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}
