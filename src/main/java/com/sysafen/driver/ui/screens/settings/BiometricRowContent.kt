package com.sysafen.driver.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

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
        // Reading state.value here makes this content recompose whenever the settings state
        // changes.
        BiometricRow(state.value, toggleBiometric)
    }
}
