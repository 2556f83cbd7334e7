/*
 * Registers the manager screens with Compose navigation. Each route first checks the current
 * portal's permission set, read from LocalPortalState, and only then builds a view model and its
 * screen. Gated needs one key and GatedAny needs at least one of several. When the check fails, a
 * permission-denied failure state is shown instead. View models are created through the factory
 * helper, which captures the shared gateway and the portal values.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.session.PortalState
import com.sysafen.driver.ui.permission.LocalPortalState
import com.sysafen.driver.ui.screens.manager.ApprovalsScreen
import com.sysafen.driver.ui.screens.manager.ApprovalsViewModel
import com.sysafen.driver.ui.screens.manager.ManagerFailure
import com.sysafen.driver.ui.screens.manager.ManagerFailureState
import com.sysafen.driver.ui.screens.manager.ManagerGateway
import com.sysafen.driver.ui.screens.manager.ManagerHomeScreen
import com.sysafen.driver.ui.screens.manager.ManagerHomeViewModel
import com.sysafen.driver.ui.screens.manager.RepositoryManagerGateway
import com.sysafen.driver.ui.screens.manager.ReportsScreen
import com.sysafen.driver.ui.screens.manager.ReportsViewModel
import com.sysafen.driver.ui.screens.manager.TeamScreen
import com.sysafen.driver.ui.screens.manager.TeamViewModel
import com.sysafen.driver.ui.screens.manager.TodayBoardScreen
import com.sysafen.driver.ui.screens.manager.TodayBoardViewModel

/**
 * Manager destinations. Every destination is enumerated explicitly and only
 * shown when the matching capability key is held. No wildcard access.
 */
object Manager {
    const val Today = "manager_today"
    const val Team = "manager_team"
    const val Approvals = "manager_approvals"
    const val Reports = "manager_reports"
}

@Composable
private fun Gated(permission: String, content: @Composable (PortalState) -> Unit) {
    val portal = LocalPortalState.current
    // On failure the state gets a null detail and an empty callback, so nothing beyond the denial
    // message is wired up.
    if (permission in portal.permissions) content(portal) else ManagerFailureState(ManagerFailure.PermissionDenied(null), {})
}

@Composable
private fun GatedAny(vararg permissions: String, content: @Composable (PortalState) -> Unit) {
    val portal = LocalPortalState.current
    // For example, a portal holding only "overtime.approve" passes the Approvals gate. A portal
    // holding none of the listed keys sees the denial state.
    if (permissions.any { it in portal.permissions }) content(portal) else ManagerFailureState(ManagerFailure.PermissionDenied(null), {})
}

/** The manager capability home. */
@Composable
fun ManagerHomeRoute(
    gateway: ManagerGateway,
    onOpen: (String) -> Unit,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    val portal = LocalPortalState.current
    // viewModel reuses the instance cached in the current ViewModelStoreOwner, so this lambda runs
    // only on first creation. Later changes to portal.permissions or hotelId do not reach an
    // existing view model.
    val vm: ManagerHomeViewModel = viewModel(factory = factory {
        ManagerHomeViewModel(gateway, portal.permissions, portal.hotelId)
    })
    ManagerHomeScreen(vm, onOpen, onSessionExpired, onBack)
}

/**
 * The factory ignores modelClass and casts whatever build returns. The unchecked cast holds only
 * when the type requested by viewModel, inferred from the declared vm type, matches T.
 */
internal inline fun <T : ViewModel> factory(crossinline build: () -> T) =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <M : ViewModel> create(modelClass: Class<M>): M = build() as M
    }

/** Production gateway over the app's repositories. */
fun managerGateway(container: AppContainer): ManagerGateway = RepositoryManagerGateway(
    container.scheduleRepository,
    container.leaveRepository,
    container.portalAttendanceRepository,
)

/** Plugs the manager destinations into the nav graph. */
fun NavGraphBuilder.managerPortalRoutes(
    container: AppContainer,
    onBack: () -> Unit,
    onSessionExpired: () -> Unit,
    gateway: ManagerGateway = managerGateway(container),
) {
    // Inside composable, viewModel scopes each view model to that destination's back stack entry.
    // It is cleared when the entry is popped.
    composable(Manager.Today) {
        Gated("attendance.today") { portal ->
            val vm: TodayBoardViewModel = viewModel(factory = factory { TodayBoardViewModel(gateway, portal.hotelId) })
            TodayBoardScreen(vm, onSessionExpired, onBack)
        }
    }
    composable(Manager.Team) {
        // The Team screen needs no portal data, so the lambda ignores its argument.
        Gated("schedule.view.team") {
            val vm: TeamViewModel = viewModel(factory = factory { TeamViewModel(gateway) })
            TeamScreen(vm, onSessionExpired, onBack)
        }
    }
    composable(Manager.Approvals) {
        GatedAny("leave.approve", "overtime.approve", "attendance.correction", "requests.manage") { portal ->
            val vm: ApprovalsViewModel = viewModel(factory = factory {
                // The full permission set is passed because passing the gate only proves that one
                // of the four keys is held.
                ApprovalsViewModel(gateway, portal.permissions)
            })
            ApprovalsScreen(vm, onSessionExpired, onBack)
        }
    }
    composable(Manager.Reports) {
        Gated("reports.view") { portal ->
            val vm: ReportsViewModel = viewModel(factory = factory {
                ReportsViewModel(gateway, portal.permissions, portal.hotelId)
            })
            ReportsScreen(vm, onSessionExpired, onBack)
        }
    }
}
