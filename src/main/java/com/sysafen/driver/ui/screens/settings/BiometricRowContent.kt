/*
 * Shows the fingerprint-unlock switch of the security card from the caller's settings state, and
 * reports each flip back through the given callback. The extension wraps both into
 * BiometricRowContent and invokes it.
 */
package com.sysafen.driver.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** The fingerprint-unlock switch of the security card. */
@Composable
internal fun ColumnScope.BiometricSecurityItem(toggleBiometric: (Boolean) -> Unit, state: State<SettingsUiState>) =
    BiometricRowContent(toggleBiometric, state).invoke(this)

/**
 * Biometric toggle row.
 */
private class BiometricRowContent(
    private val toggleBiometric: (Boolean) -> Unit,
    private val state: State<SettingsUiState>,
) {
    @Composable
    fun invoke(
        scope: ColumnScope,
    ) {
        // Reading state.value during composition subscribes this composable to the state, so the
        // switch redraws whenever SettingsUiState changes.
        BiometricRow(state.value, toggleBiometric)
    }
}
