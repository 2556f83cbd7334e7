/*
 * Lets one class stand for thirty composable content slots. Each instance captures two arguments
 * plus its own changed flags, and invoke, given a Composer and an Integer, hands all five values
 * to the screen function that the index picks. Both captures are typed Object and are cast only
 * inside the chosen case, so the constructor never checks that they fit. Callers must pair each
 * index with the argument types its case expects.
 */
package com.sysafen.driver.ui.nav;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.sysafen.driver.data.remote.AccountDto;
import com.sysafen.driver.data.remote.TicketDto;
import com.sysafen.driver.data.remote.TicketMessage;
import com.sysafen.driver.data.update.ApkUpdateState;
import com.sysafen.driver.session.PortalSession;
import com.sysafen.driver.tracking.TrackingState;
import com.sysafen.driver.ui.permission.PermissionGateKt;
import com.sysafen.driver.ui.screens.account.AccountScreenKt;
import com.sysafen.driver.ui.screens.advances.AdvancesScreenKt;
import com.sysafen.driver.ui.screens.advances.AdvancesUiState;
import com.sysafen.driver.ui.screens.advances.AdvancesViewModel;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachUiState;
import com.sysafen.driver.ui.screens.contract.ContractScreenKt;
import com.sysafen.driver.ui.screens.contract.ContractUiState;
import com.sysafen.driver.ui.screens.contract.ContractViewModel;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.hotel.CheckInScreenKt;
import com.sysafen.driver.ui.screens.hotel.CheckInUiState;
import com.sysafen.driver.ui.screens.hotel.CheckInViewModel;
import com.sysafen.driver.ui.screens.hotel.HotelRange;
import com.sysafen.driver.ui.screens.hotel.HrRequestsScreenKt;
import com.sysafen.driver.ui.screens.hotel.HrRequestsUiState;
import com.sysafen.driver.ui.screens.hotel.HrRequestsViewModel;
import com.sysafen.driver.ui.screens.hotel.LeaveScreenKt;
import com.sysafen.driver.ui.screens.hotel.LeaveUiState;
import com.sysafen.driver.ui.screens.hotel.LeaveViewModel;
import com.sysafen.driver.ui.screens.hotel.MyScheduleScreenKt;
import com.sysafen.driver.ui.screens.hotel.OvertimeScreenKt;
import com.sysafen.driver.ui.screens.hotel.OvertimeUiState;
import com.sysafen.driver.ui.screens.hotel.OvertimeViewModel;
import com.sysafen.driver.ui.screens.hotel.PortalProfileScreenKt;
import com.sysafen.driver.ui.screens.hotel.PortalProfileUiState;
import com.sysafen.driver.ui.screens.location.LocationStatusScreenKt;
import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.login.BlockedReason;
import com.sysafen.driver.ui.screens.login.LoginScreenKt;
import com.sysafen.driver.ui.screens.login.LoginViewModel;
import com.sysafen.driver.ui.screens.manager.ReportRange;
import com.sysafen.driver.ui.screens.manager.ReportsScreenKt;
import com.sysafen.driver.ui.screens.payables.PayablesScreenKt;
import com.sysafen.driver.ui.screens.payables.PayablesUiState;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsUiState;
import com.sysafen.driver.ui.screens.settings.SettingsViewModel;
import com.sysafen.driver.ui.screens.suggestions.SuggestionsScreenKt;
import com.sysafen.driver.ui.screens.suggestions.SuggestionsUiState;
import com.sysafen.driver.ui.screens.suggestions.SuggestionsViewModel;
import com.sysafen.driver.ui.screens.supervisor.SupervisorGap;
import com.sysafen.driver.ui.screens.supervisor.SupervisorScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketThreadScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketsScreenKt;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import java.util.List;

import m0.a_2;
import m0.c_2;
import m0.e_2;
import m0.f_2;

/**
 * A composable lambda that passes its two captured arguments and its changed
 * flags to one of several screen composables; {@code switchIndex} picks which one.
 */
public final class ScreenContentLambda implements e_2 {
    /**
     * Values 0 to 28 each name a case; any other value, including negatives, runs the update
     * gate's downloading action.
     */
    public final int switchIndex;
    /**
     * First argument passed to the chosen function. Its expected type varies by case, from a UI
     * state or ImageVector to a String, a String array or an a_2 callback.
     */
    public final Object stateArg;
    /**
     * Second argument, usually a callback or view model; its cast also depends on the case.
     */
    public final Object capturedArg;
    /**
     * Flags captured when the lambda was built, kept apart from the flags supplied to invoke.
     * Every target receives both, with the captured value placed before the Composer.
     */
    public final int changedFlags;

    /**
     * The two ints come first, changed flags and then index, so callers must supply them in that
     * order; both are plain ints, so the compiler cannot tell them apart.
     */
    public ScreenContentLambda(int changedFlags, int switchIndex, Object stateArg, Object capturedArg) {
        this.switchIndex = switchIndex;
        this.changedFlags = changedFlags;
        this.capturedArg = capturedArg;
        this.stateArg = stateArg;
    }

    @Override
    public final Object invoke(Object a1, Object a2) {
        // The first argument must be a Composer, or ClassCastException is thrown before any case
        // runs.
        Composer composer = (Composer) a1;
        // Unboxed once before the switch, so a null second argument throws NullPointerException.
        // The unboxed value becomes the last argument of every case.
        final int flags = ((Integer) a2).intValue();
        switch (switchIndex) {
            case 0:
                // Cases 0 and 1 both take an f_2 callback second; case 0 expects a String array
                // first and case 1 a single String.
                return ManagerNavGraphKt.renderManagerPermissionGate((String[]) stateArg, (f_2) capturedArg, changedFlags, composer, flags);
            case 1:
                return ManagerNavGraphKt.renderManagerRoute((String) stateArg, (f_2) capturedArg, changedFlags, composer, flags);
            case 2:
                // Passes a PortalSession together with an e_2 content callback, the same
                // two-argument composable shape that this class implements.
                return PermissionGateKt.invokeProvidePortalState((PortalSession) stateArg, (e_2) capturedArg, changedFlags, composer, flags);
            case 3:
                return AccountScreenKt.identityRecompose((String) stateArg, (AccountDto) capturedArg, changedFlags, composer, flags);
            case 4:
                // Cases 4 and 5 share AdvancesUiState as the first argument but differ in the
                // second: an a_2 callback for the unavailable panel, and the AdvancesViewModel for
                // the content.
                return AdvancesScreenKt.recomposeUnavailablePanel((AdvancesUiState) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 5:
                return AdvancesScreenKt.recomposeAdvancesContent((AdvancesUiState) stateArg, (AdvancesViewModel) capturedArg, changedFlags, composer, flags);
            case 6:
                return CoachScreenKt.invokeAiChatCard((CoachUiState) stateArg, (c_2) capturedArg, changedFlags, composer, flags);
            case 7:
                return ContractScreenKt.contractBodyEntry((ContractUiState) stateArg, (ContractViewModel) capturedArg, changedFlags, composer, flags);
            case 8:
                return HomeScreenKt.trackingRecoveryCard((TrackingState) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 9:
                // Only the cast to List is checked here; the element type is not.
                return HomeScreenKt.documentWarningCard((List) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 10:
                return CheckInScreenKt.recomposeCheckInContent((CheckInUiState) stateArg, (CheckInViewModel) capturedArg, changedFlags, composer, flags);
            case 11:
                return HrRequestsScreenKt.renderHrRequestsContent((HrRequestsUiState) stateArg, (HrRequestsViewModel) capturedArg, changedFlags, composer, flags);
            case 12:
                return LeaveScreenKt.leaveContentUpdate((LeaveUiState) stateArg, (LeaveViewModel) capturedArg, changedFlags, composer, flags);
            case 13:
                return LeaveScreenKt.stepperButtonUpdate((ImageVector) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 14:
                return MyScheduleScreenKt.hotelRangeBarContent((HotelRange) stateArg, (c_2) capturedArg, changedFlags, composer, flags);
            case 15:
                return OvertimeScreenKt.recomposeOvertimeContent((OvertimeUiState) stateArg, (OvertimeViewModel) capturedArg, changedFlags, composer, flags);
            case 16:
                return PortalProfileScreenKt.biometricRowRecompose((PortalProfileUiState) stateArg, (c_2) capturedArg, changedFlags, composer, flags);
            case 17:
                // The only case whose first argument is an a_2 callback, paired with an e_2
                // composable as the second.
                return LocationStatusScreenKt.restartPrimaryActionButton((a_2) stateArg, (e_2) capturedArg, changedFlags, composer, flags);
            case 18:
                return TrackingCardKt.stateRowContent((String) stateArg, (TrackingState) capturedArg, changedFlags, composer, flags);
            case 19:
                return LoginScreenKt.blockedPanelComposable((BlockedReason) stateArg, (String) capturedArg, changedFlags, composer, flags);
            case 20:
                // The LoginViewModel comes first and the a_2 callback second, unlike screens such
                // as settings, which put state first and the view model second.
                return LoginScreenKt.loginScreenComposable((LoginViewModel) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 21:
                return ReportsScreenKt.invokeRangePicker((ReportRange) stateArg, (c_2) capturedArg, changedFlags, composer, flags);
            case 22:
                return PayablesScreenKt.invokeUnavailablePanel((PayablesUiState) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 23:
                // Cases 23 and 24 both take SettingsUiState. Case 23 pairs it with the view model
                // and case 24 with a c_2 callback, so swapping their indexes fails the second
                // cast.
                return SettingsScreenKt.recomposeSettingsSection((SettingsUiState) stateArg, (SettingsViewModel) capturedArg, changedFlags, composer, flags);
            case 24:
                return SettingsScreenKt.recomposeSettingsRows((SettingsUiState) stateArg, (c_2) capturedArg, changedFlags, composer, flags);
            case 25:
                return SuggestionsScreenKt.invokeForm((SuggestionsUiState) stateArg, (SuggestionsViewModel) capturedArg, changedFlags, composer, flags);
            case 26:
                return SupervisorScreenKt.recomposeSupervisorGapCard((SupervisorGap) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            case 27:
                // Pairs a TicketMessage with a c_2 callback, while case 28 pairs a TicketDto with
                // an a_2 callback.
                return TicketThreadScreenKt.updateMessageBubble((TicketMessage) stateArg, (c_2) capturedArg, changedFlags, composer, flags);
            case 28:
                return TicketsScreenKt.reinvokeTicketRow((TicketDto) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
            default:
                // Reached by index 29 and by every index outside 0 to 28. It expects the
                // Downloading state specifically, so any other ApkUpdateState subtype throws
                // ClassCastException.
                return UpdateGateScreenKt.downloadingAction((ApkUpdateState.Downloading) stateArg, (a_2) capturedArg, changedFlags, composer, flags);
        }
    }
}
