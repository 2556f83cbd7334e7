/*
 * Composable destinations for the money screens each build their screen's view model through the
 * shared factory helper and pass it to the screen with navigation callbacks. Every view model gets
 * the self-service repository and the auth repository's forgetSession as a function reference, and
 * Advances also gets the tickets repository. Session expiry goes to toLogin and back goes to back.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.advances.AdvancesScreen
import com.sysafen.driver.ui.screens.advances.AdvancesViewModel
import com.sysafen.driver.ui.screens.bonus.BonusScreen
import com.sysafen.driver.ui.screens.bonus.BonusViewModel
import com.sysafen.driver.ui.screens.orders.OrdersScreen
import com.sysafen.driver.ui.screens.orders.OrdersViewModel
import com.sysafen.driver.ui.screens.payables.PayablesScreen
import com.sysafen.driver.ui.screens.payables.PayablesViewModel
import com.sysafen.driver.ui.screens.wallet.WalletScreen
import com.sysafen.driver.ui.screens.wallet.WalletViewModel

@Composable
fun WalletDestination(container: AppContainer, nav: NavHostController, toLogin: () -> Unit, back: () -> Unit) {
    // viewModel keeps the instance in the current ViewModelStoreOwner, so the factory lambda runs
    // only when no stored instance exists and later recompositions reuse the same view model.
    val vm: WalletViewModel = viewModel(
        factory = moneyFactory {
            WalletViewModel(container.selfServiceRepository, container.authRepository::forgetSession)
        },
    )
    WalletScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onBack = back,
    )
}

@Composable
fun BonusDestination(container: AppContainer, nav: NavHostController, toLogin: () -> Unit, back: () -> Unit) {
    val vm: BonusViewModel = viewModel(
        factory = moneyFactory {
            BonusViewModel(container.selfServiceRepository, container.authRepository::forgetSession)
        },
    )
    BonusScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onBack = back,
    )
}

@Composable
fun PayablesDestination(container: AppContainer, nav: NavHostController, toLogin: () -> Unit, back: () -> Unit) {
    val vm: PayablesViewModel = viewModel(
        factory = moneyFactory {
            PayablesViewModel(container.selfServiceRepository, container.authRepository::forgetSession)
        },
    )
    // Payables and Advances are the destinations that use nav, pushing the "tickets" route so
    // support opens on top of the current screen.
    PayablesScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onOpenSupport = { nav.navigate("tickets") },
        onBack = back,
    )
}

@Composable
fun OrdersDestination(container: AppContainer, nav: NavHostController, toLogin: () -> Unit, back: () -> Unit) {
    val vm: OrdersViewModel = viewModel(
        factory = moneyFactory {
            OrdersViewModel(container.selfServiceRepository, container.authRepository::forgetSession)
        },
    )
    OrdersScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onBack = back,
    )
}

@Composable
fun AdvancesDestination(container: AppContainer, nav: NavHostController, toLogin: () -> Unit, back: () -> Unit) {
    val vm: AdvancesViewModel = viewModel(
        factory = moneyFactory {
            AdvancesViewModel(container.selfServiceRepository, container.ticketsRepository, container.authRepository::forgetSession)
        },
    )
    AdvancesScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onOpenSupport = { nav.navigate("tickets") },
        onBack = back,
    )
}

/**
 * The returned factory ignores modelClass and always returns build(), so it relies on each caller
 * asking viewModel for the same type the lambda builds.
 */
private inline fun <reified VM : ViewModel> moneyFactory(crossinline build: () -> VM): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // T is erased at runtime, so this cast is not checked here, and a type mismatch would show
        // up only where the result is used.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = build() as T
    }
