/*
 * Registers the hotel-portal screens on a navigation graph and maps the auth gate's PortalState
 * onto the HotelIdentity those screens read. Each route builds its view model from dependencies
 * held by an AppContainer, using a small factory helper. It then passes the screen the caller's
 * navigation, back and session-expiry callbacks. One suspend lambda, defined once per graph, turns
 * the location provider's result and a mock-location check into a PunchFix. CheckInDestination
 * hands that lambda to the two check-in routes.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.location.LocationOutcome
import com.sysafen.driver.security.MockLocationDetector
import com.sysafen.driver.session.PortalState
import com.sysafen.driver.ui.control.ControlNotifications
import com.sysafen.driver.ui.screens.announcements.AnnouncementsScreen
import com.sysafen.driver.ui.screens.announcements.AnnouncementsViewModel
import com.sysafen.driver.ui.screens.documents.DocumentsScreen
import com.sysafen.driver.ui.screens.documents.DocumentsViewModel
import com.sysafen.driver.ui.screens.hotel.AttendanceHistoryScreen
import com.sysafen.driver.ui.screens.hotel.AttendanceHistoryViewModel
import com.sysafen.driver.ui.screens.hotel.CheckInScreen
import com.sysafen.driver.ui.screens.hotel.CheckInViewModel
import com.sysafen.driver.ui.screens.hotel.HotelHomeScreen
import com.sysafen.driver.ui.screens.hotel.HotelHomeViewModel
import com.sysafen.driver.ui.screens.hotel.HotelIdentity
import com.sysafen.driver.ui.screens.hotel.HrRequestsScreen
import com.sysafen.driver.ui.screens.hotel.HrRequestsViewModel
import com.sysafen.driver.ui.screens.hotel.LeaveScreen
import com.sysafen.driver.ui.screens.hotel.LeaveViewModel
import com.sysafen.driver.ui.screens.hotel.LocationHint
import com.sysafen.driver.ui.screens.hotel.MyScheduleScreen
import com.sysafen.driver.ui.screens.hotel.MyScheduleViewModel
import com.sysafen.driver.ui.screens.hotel.NotificationsScreen
import com.sysafen.driver.ui.screens.hotel.NotificationsViewModel
import com.sysafen.driver.ui.screens.hotel.OvertimeScreen
import com.sysafen.driver.ui.screens.hotel.OvertimeViewModel
import com.sysafen.driver.ui.screens.hotel.PortalProfileScreen
import com.sysafen.driver.ui.screens.hotel.PortalProfileViewModel
import com.sysafen.driver.ui.screens.hotel.PunchFix

/** Map the auth gate's [PortalState] onto the identity the hotel screens consume. */
fun PortalState.toHotelIdentity(isArabic: Boolean): HotelIdentity {
    // When employee is null, orEmpty turns the display name, hotel name and position into empty
    // strings. The ids, role and permissions come straight from the PortalState receiver.
    val e = employee
    return HotelIdentity(
        employeeId = employeeId,
        hotelId = hotelId,
        displayName = e?.displayName(isArabic).orEmpty(),
        hotelName = e?.hotelName.orEmpty(),
        position = e?.position.orEmpty(),
        role = role,
        permissions = permissions,
    )
}

/** The destinations this graph registers. */
val HOTEL_PORTAL_ROUTES = setOf(
    "portal_home", "portal_checkin", "portal_attendance", "portal_history",
    "portal_schedule", "portal_leave", "portal_overtime", "portal_requests",
    "portal_documents", "portal_announcements", "portal_notifications", "portal_profile",
)

/** Builds a view model through [build], scoped to the current [androidx.lifecycle.ViewModelStoreOwner]. */
@Composable
private inline fun <reified T : ViewModel> hotelViewModel(crossinline build: () -> T): T =
    viewModel(factory = object : ViewModelProvider.Factory {
        // The factory ignores modelClass and returns whatever build makes, so the cast is
        // unchecked. The reified T at the call site must match the type build constructs. Because
        // viewModel reuses a stored instance for the current owner, build runs only when that
        // owner has none yet.
        @Suppress("UNCHECKED_CAST")
        override fun <M : ViewModel> create(modelClass: Class<M>): M = build() as M
    })

/**
 * The hotel-portal destinations.
 *
 * [documents] and [announcements], when given, replace the built-in screens
 * for those two routes.
 */
fun NavGraphBuilder.hotelPortalRoutes(
    container: AppContainer,
    identity: () -> HotelIdentity,
    onNavigate: (String) -> Unit,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    onSessionExpired: () -> Unit,
    documents: (@Composable () -> Unit)? = null,
    announcements: (@Composable () -> Unit)? = null,
) {
    // The punch identity needs BOTH the live fix and whether the provider is
    // fabricating it. Surface that distinction instead of overloading one hint.
    val punchLocation: suspend () -> PunchFix = {
        val mocked = MockLocationDetector.isActivelyMocking(container.appContext)
        when (val fix = container.locationProvider.currentFix()) {
            is LocationOutcome.Success -> PunchFix(
                fix.fix.lat, fix.fix.lng, fix.fix.accuracy, LocationHint.OK,
                fix.fix.isMock || mocked,
            )
            // The failure outcomes carry no coordinates and rely on PunchFix's own defaults for
            // them, but they still pass the detector result. On Success, mockDetected is true if
            // either the fix flags itself as mock or the detector reports active mocking.
            LocationOutcome.PermissionDenied ->
                PunchFix(hint = LocationHint.PERMISSION_DENIED, mockDetected = mocked)
            LocationOutcome.ProviderDisabled ->
                PunchFix(hint = LocationHint.PROVIDER_OFF, mockDetected = mocked)
            // Timeout and Unavailable both map to TIMED_OUT, so the check-in screen cannot tell
            // them apart.
            LocationOutcome.Timeout ->
                PunchFix(hint = LocationHint.TIMED_OUT, mockDetected = mocked)
            is LocationOutcome.Unavailable ->
                PunchFix(hint = LocationHint.TIMED_OUT, mockDetected = mocked)
        }
    }

    // Only the home route receives onNavigate to open the other routes. All other routes get
    // onBack instead.
    composable("portal_home") {
        // Inside a composable destination the owner is the route's back-stack entry. The view
        // model therefore lives until that entry is popped.
        val vm: HotelHomeViewModel = hotelViewModel {
            // identity is passed as the lambda itself, not its result, so the view model reads the
            // current identity each time it calls it.
            HotelHomeViewModel(
                container.portalRepository, container.portalAttendanceRepository,
                container.authRepository, identity,
            )
        }
        HotelHomeScreen(
            vm = vm,
            onNavigate = onNavigate,
            onSessionExpired = onSessionExpired,
        )
    }

    // Both routes open the same check-in screen.
    composable("portal_checkin") {
        // Each route is its own back-stack entry with its own view model store. Opening
        // portal_checkin and portal_attendance therefore creates two separate CheckInViewModel
        // instances.
        CheckInDestination(container, identity, punchLocation, onBack, onSessionExpired)
    }
    composable("portal_attendance") {
        CheckInDestination(container, identity, punchLocation, onBack, onSessionExpired)
    }
    composable("portal_history") {
        val vm: AttendanceHistoryViewModel = hotelViewModel {
            AttendanceHistoryViewModel(
                container.portalAttendanceRepository, container.authRepository,
            )
        }
        // These screens take their callbacks positionally, with onSessionExpired before onBack.
        // Swapping the two arguments would still compile.
        AttendanceHistoryScreen(vm, onSessionExpired, onBack)
    }
    composable("portal_schedule") {
        val vm: MyScheduleViewModel = hotelViewModel {
            MyScheduleViewModel(container.scheduleRepository, container.authRepository)
        }
        MyScheduleScreen(vm, onSessionExpired, onBack)
    }
    composable("portal_leave") {
        val vm: LeaveViewModel = hotelViewModel {
            LeaveViewModel(container.leaveRepository, container.authRepository)
        }
        LeaveScreen(vm, onSessionExpired, onBack)
    }
    composable("portal_overtime") {
        val vm: OvertimeViewModel = hotelViewModel {
            // Overtime reads through the same leaveRepository as the leave screen rather than a
            // repository of its own.
            OvertimeViewModel(container.leaveRepository, container.authRepository)
        }
        OvertimeScreen(vm, onSessionExpired, onBack)
    }
    composable("portal_requests") {
        val vm: HrRequestsViewModel = hotelViewModel {
            HrRequestsViewModel(container.portalRepository, container.authRepository)
        }
        HrRequestsScreen(vm, onSessionExpired, onBack)
    }
    composable("portal_documents") {
        // A caller-supplied screen takes the place of the built-in one.
        if (documents != null) documents()
        else {
            // This path runs only when documents is null, so a caller-supplied screen means no
            // DocumentsViewModel is created.
            val vm: DocumentsViewModel = hotelViewModel {
                DocumentsViewModel(container.documentsRepository, container.authRepository)
            }
            DocumentsScreen(vm, onSessionExpired, onBack)
        }
    }
    composable("portal_announcements") {
        if (announcements != null) announcements()
        else {
            val vm: AnnouncementsViewModel = hotelViewModel {
                // Unlike the other list screens, announcements also get container.liveUpdates.
                AnnouncementsViewModel(container.contentRepository, container.authRepository, container.liveUpdates)
            }
            AnnouncementsScreen(vm, onSessionExpired, onBack)
        }
    }
    composable("portal_notifications") {
        val vm: NotificationsViewModel = hotelViewModel {
            // Notifications is built without authRepository, and its screen takes no
            // onSessionExpired callback.
            NotificationsViewModel(container.portalRepository)
        }
        NotificationsScreen(vm, onBack)
    }
    composable("portal_profile") {
        // The view model gets the identity lambda plus updateChannel and biometricVault.
        val vm: PortalProfileViewModel = hotelViewModel {
            PortalProfileViewModel(
                container.portalRepository, container.authRepository, identity,
                container.updateChannel, container.biometricVault,
            )
        }
        // The screen receives the same biometricVault instance that the view model holds, along
        // with onSignOut, which no other route gets.
        PortalProfileScreen(
            vm = vm, vault = container.biometricVault,
            onSignOut = onSignOut, onSessionExpired = onSessionExpired, onBack = onBack,
        )
    }
}

/**
 * Shared body for both check-in routes, so the view-model wiring stays identical between them.
 */
@Composable
private fun CheckInDestination(
    container: AppContainer,
    identity: () -> HotelIdentity,
    punchLocation: suspend () -> PunchFix,
    onBack: () -> Unit,
    onSessionExpired: () -> Unit,
) {
    // employeeId is a lambda over identity, so a changed identity is seen on the next read.
    // Notifications go through ControlNotifications.post with the application context and the
    // "high" argument.
    val vm: CheckInViewModel = hotelViewModel {
        CheckInViewModel(
            container.portalAttendanceRepository, container.authRepository,
            employeeId = { identity().employeeId },
            location = punchLocation,
            outbox = container.outboxQueue,
            onSendNotification = { title, body -> ControlNotifications.post(container.appContext, title, body, "high") },
        )
    }
    // Only onSessionExpired and onBack reach the screen; the location, outbox and notification
    // hooks live in the view model.
    CheckInScreen(vm, onSessionExpired, onBack)
}
