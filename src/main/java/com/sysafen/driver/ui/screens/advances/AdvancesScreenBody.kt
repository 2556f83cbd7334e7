/*
 * Reads the current state value and passes it, with the view model, to AdvancesContent.
 */
package com.sysafen.driver.ui.screens.advances

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun AdvancesScreenBody(
    state: State<AdvancesUiState>,
    vm: AdvancesViewModel,
) {
    AdvancesContent(state.value, vm)
}
