/*
 * Captures four Object slots plus two ints and, when invoke gets a Composer and an int, replays
 * one of thirteen composable calls: two hotel components, the manager and portal navigation
 * graphs, and nine screens that each take their view model first. The mode selects the target and
 * decides how each slot is cast, so the slot contents must match the mode. Apart from mode 1,
 * every target receives the slots in the order second, third, first, fourth, then index and
 * changed.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.session.PortalState;
import com.sysafen.driver.ui.nav.ManagerNavGraphKt;
import com.sysafen.driver.ui.nav.PortalNavGraphKt;
import com.sysafen.driver.ui.screens.advances.AdvancesScreenKt;
import com.sysafen.driver.ui.screens.advances.AdvancesViewModel;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachViewModel;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.home.HomeViewModel;
import com.sysafen.driver.ui.screens.inbox.InboxScreenKt;
import com.sysafen.driver.ui.screens.inbox.InboxViewModel;
import com.sysafen.driver.ui.screens.manager.ManagerGateway;
import com.sysafen.driver.ui.screens.manager.ManagerHomeScreenKt;
import com.sysafen.driver.ui.screens.manager.ManagerHomeViewModel;
import com.sysafen.driver.ui.screens.payables.PayablesScreenKt;
import com.sysafen.driver.ui.screens.payables.PayablesViewModel;
import com.sysafen.driver.ui.screens.profile.ProfileScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileViewModel;
import com.sysafen.driver.ui.screens.supervisor.SupervisorScreenKt;
import com.sysafen.driver.ui.screens.supervisor.SupervisorViewModel;
import com.sysafen.driver.ui.screens.tickets.TicketsScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketsViewModel;

import m0.Function0;
import m0.Function2;
import m0.c_2;

public final class NavGraphContent implements Function2 {
    public final int mode;
    /**
     * The slot names do not follow argument order: for most modes second is passed as the first
     * argument, third as the second and first as the third.
     */
    public final Object second;
    public final Object third;
    public final Object first;
    public final Object fourth;
    /**
     * In mode 1 index is the leading argument; in every other mode it follows the four slots.
     */
    public final int index;
    public final int changed;

    /**
     * General constructor: the caller picks the mode and must place values of the types that mode
     * casts to, or invoke throws ClassCastException; for example mode 3 expects an AppContainer in
     * second, a PortalState in third, a Function0 in first and a NavHostController in fourth.
     */
    public NavGraphContent(final Object second, final Object third, final Object first, final Object fourth, final int index, final int changed, final int mode) {
        this.mode = mode;
        this.second = second;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.index = index;
        this.changed = changed;
    }

    /**
     * Mode 1 only: fills the slots for the end-of-shift summary dialog with two Strings and two
     * Function0 callbacks, matching the order that branch reads them.
     */
    public NavGraphContent(final int index, final String first, final String second, final Function0 third, final Function0 fourth, final int changed) {
        this.mode = 1;
        this.index = index;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Null slots pass every cast unchanged and reach the target as null, whereas the cast of
        // o2 to int throws on null.
        switch (this.mode) {
            case 0: {
                return HotelComponentsKt.hotelGeofenceBadgeRestart((Boolean)this.second, (Double)this.third, (String)this.first, (Modifier)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            // This branch alone reads the slots in the order first, second, third, fourth, after
            // index.
            case 1: {
                return HotelComponentsKt.endShiftSummaryDialogRestart(this.index, (String)this.first, (String)this.second, (Function0)this.third, (Function0)this.fourth, this.changed, (Composer)o, (int)o2);
            }
            case 2: {
                return ManagerNavGraphKt.managerNavGraphRestart((ManagerGateway)this.second, (c_2)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 3: {
                return PortalNavGraphKt.portalHostUpdate((AppContainer)this.second, (PortalState)this.third, (Function0)this.first, (NavHostController)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 4: {
                return AdvancesScreenKt.recomposeAdvancesScreen((AdvancesViewModel)this.second, (Function0)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 5: {
                return CoachScreenKt.invokeCoachScreen((CoachViewModel)this.second, (Function0)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 6: {
                return HomeScreenKt.homeScreen((HomeViewModel)this.second, (Function0)this.third, (c_2)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 7: {
                return InboxScreenKt.invokeInboxScreen((InboxViewModel)this.second, (c_2)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 8: {
                return ManagerHomeScreenKt.ManagerHomeScreenRestart((ManagerHomeViewModel)this.second, (c_2)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 9: {
                return PayablesScreenKt.invokePayablesScreen((PayablesViewModel)this.second, (Function0)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 10: {
                return ProfileScreenKt.profileScreenUpdate((ProfileViewModel)this.second, (Function0)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            case 11: {
                return SupervisorScreenKt.recomposeSupervisorScreen((SupervisorViewModel)this.second, (Function0)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
            // Mode 12 and any value outside 0 to 11 reach the tickets screen, with second cast to
            // TicketsViewModel.
            default: {
                return TicketsScreenKt.reinvokeTicketsScreen((TicketsViewModel)this.second, (c_2)this.third, (Function0)this.first, (Function0)this.fourth, this.index, this.changed, (Composer)o, (int)o2);
            }
        }
    }
}
