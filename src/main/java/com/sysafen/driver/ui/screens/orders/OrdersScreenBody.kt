package com.sysafen.driver.ui.screens.orders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

// Shows the orders content for the current screen state.
internal class OrdersScreenBody(
    private val stateDelegate: State<OrdersUiState>,
) {
    @Composable
    operator fun invoke() {
        // Reading value during composition makes this body recompose whenever the state changes.
        OrdersContent(
            stateDelegate.value,
        )
    }
}
