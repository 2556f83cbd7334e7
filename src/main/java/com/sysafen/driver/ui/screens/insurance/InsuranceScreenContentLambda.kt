/*
 * Renders InsuranceContent from the current UI state and view model. Because stateDelegate.value
 * is read during composition, the content recomposes when that state changes.
 */
package com.sysafen.driver.ui.screens.insurance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class InsuranceScreenContentLambda(private val vm: InsuranceViewModel, private val stateDelegate: State<InsuranceUiState>) {
    @Composable
    operator fun invoke() {
        InsuranceContent(stateDelegate.value, vm)
    }
}
