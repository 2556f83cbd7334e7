/*
 * Wires the insurance, knowledge and suggestions screens into navigation. Each destination gets
 * its view model through viewModel with a factory from ssFactory. That factory passes in a gateway
 * from gatewayOf plus the auth repository's forgetSession. The destination then hands the caller's
 * toLogin to the screen as its session-expiry callback and back as its back action. gatewayOf
 * wraps the container's self-service and tickets repositories, and rememberSelfServiceGateway
 * builds the same gateway from the application's container when no container is passed in.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.sysafen.driver.SysaFenApp
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.insurance.InsuranceScreen
import com.sysafen.driver.ui.screens.insurance.InsuranceViewModel
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreen
import com.sysafen.driver.ui.screens.knowledge.KnowledgeViewModel
import com.sysafen.driver.ui.screens.suggestions.SuggestionsScreen
import com.sysafen.driver.ui.screens.suggestions.SuggestionsViewModel

@Composable
fun InsuranceDestination(
    container: AppContainer,
    nav: NavHostController,
    toLogin: () -> Unit,
    back: () -> Unit,
) {
    // viewModel keeps one instance per ViewModelStoreOwner, so the factory lambda, and with it
    // gatewayOf, runs only when that owner has no InsuranceViewModel yet; recompositions reuse the
    // existing instance.
    val vm: InsuranceViewModel = viewModel(
        factory = ssFactory { InsuranceViewModel(gatewayOf(container), container.authRepository::forgetSession) },
    )
    InsuranceScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onBack = back,
    )
}

@Composable
fun KnowledgeDestination(
    container: AppContainer,
    nav: NavHostController,
    toLogin: () -> Unit,
    back: () -> Unit,
) {
    val vm: KnowledgeViewModel = viewModel(
        factory = ssFactory { KnowledgeViewModel(gatewayOf(container), container.authRepository::forgetSession) },
    )
    KnowledgeScreen(
        viewModel = vm,
        onSessionExpired = toLogin,
        onBack = back,
    )
}

@Composable
fun SuggestionsDestination(
    container: AppContainer,
    nav: NavHostController,
    toLogin: () -> Unit,
    back: () -> Unit,
) {
    val vm: SuggestionsViewModel = viewModel(
        factory = ssFactory { SuggestionsViewModel(gatewayOf(container), container.authRepository::forgetSession) },
    )
    SuggestionsScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onBack = back,
    )
}

/**
 * Passerelle des écrans « self-service » adossée au couple repository existant
 * ([com.sysafen.driver.data.repository.SelfServiceRepository] +
 * [com.sysafen.driver.data.repository.TicketsRepository]).
 */
fun gatewayOf(container: AppContainer): SelfServiceGateway = RepositorySelfServiceGateway(
    selfService = container.selfServiceRepository,
    tickets = container.ticketsRepository,
)

@Composable
internal fun rememberSelfServiceGateway(): SelfServiceGateway? {
    val context = LocalContext.current
    // Keyed on the application context, so the gateway is built once rather than on each
    // recomposition; yields null when the application is not a SysaFenApp.
    return remember(context.applicationContext) {
        (context.applicationContext as? SysaFenApp)?.container
            ?.let { gatewayOf(it) }
    }
}

/**
 * The factory ignores modelClass and casts whatever build returns to the requested type, so it
 * holds only while each call site asks for the type its lambda builds, as the explicit vm types
 * above do.
 */
private fun <T : ViewModel> ssFactory(build: () -> T): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <M : ViewModel> create(modelClass: Class<M>): M = build() as M
}
