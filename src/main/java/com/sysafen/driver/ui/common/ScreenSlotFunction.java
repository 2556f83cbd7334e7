/*
 * Holds the arguments of one of nine composable calls, so invoke can run that call again with a
 * Composer and an int supplied at call time. It follows the same pattern as the three-object route
 * holder but has only two object slots. The variant field picks the target, first and second are
 * cast per branch, and number and flags pass through as ints. Variant 8, and any unlisted value,
 * takes the settings item branch.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.ui.nav.NavGraphKt;
import com.sysafen.driver.ui.screens.hotel.NotificationsScreenKt;
import com.sysafen.driver.ui.screens.hotel.NotificationsViewModel;
import com.sysafen.driver.ui.screens.incident.IncidentScreenKt;
import com.sysafen.driver.ui.screens.incident.IncidentViewModel;
import com.sysafen.driver.ui.screens.location.LocationStatusScreenKt;
import com.sysafen.driver.ui.screens.location.LocationStatusViewModel;
import com.sysafen.driver.ui.screens.manager.ManagerHomeScreenKt;
import com.sysafen.driver.ui.screens.manager.TodayCounts;
import com.sysafen.driver.ui.screens.score.ScoreScreenKt;
import com.sysafen.driver.ui.screens.score.ScoreViewModel;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.a_2;
import m0.e_2;
import m0.f_2;

public final class ScreenSlotFunction implements e_2 {
    // Selects which composable invoke() runs again.
    public final int variant;
    /**
     * Passed right after the object arguments in every branch except the default, where it sits
     * between first and second.
     */
    public final int number;
    /**
     * Holds a String, an f_2, an AppContainer, a view model or a TodayCounts, depending on the
     * variant.
     */
    public final Object first;
    /**
     * Holds a Modifier, a NavHostController or an a_2, depending on the variant.
     */
    public final Object second;
    public final int flags;

    public ScreenSlotFunction(Object first, Object second, int number, int flags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes variant 1 and stores its arguments crosswise: the Modifier goes to second and the
     * content f_2 to first, which is the layout branch 1 reads back.
     */
    public ScreenSlotFunction(Modifier modifier, f_2 content, int number, int flags) {
        this.variant = 1;
        this.second = modifier;
        this.first = content;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes variant 8, which has no case of its own, so invoke reaches the default settings item
     * branch. That branch passes first, number and second, in that order.
     */
    public ScreenSlotFunction(int number, int flags, String first, a_2 second) {
        this.variant = 8;
        this.first = first;
        this.number = number;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Casts composerArg to Composer and unboxes changedArg, so changedArg must be a non-null
     * Integer or the call throws before any target runs.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ScreenScaffoldKt.recomposeScreenTitle((String) this.first, (Modifier) this.second, this.number, this.flags, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ScreenScaffoldKt.recomposeScreenBody((Modifier) this.second, (f_2) this.first, this.number, this.flags, composer, intValue);
            }
            // The navigation graph branch passes the app container and navigation controller
            // stored by the generic constructor.
            case 2: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return NavGraphKt.recomposeNavGraph((AppContainer) this.first, (NavHostController) this.second, this.number, this.flags, composer, intValue);
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return NotificationsScreenKt.recomposeNotificationsScreen((NotificationsViewModel) this.first, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return IncidentScreenKt.recomposeIncidentScreen((IncidentViewModel) this.first, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return LocationStatusScreenKt.recomposeLocationStatusScreen((LocationStatusViewModel) this.first, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            case 6: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ManagerHomeScreenKt.recomposeTodayCounts((TodayCounts) this.first, (Modifier) this.second, this.number, this.flags, composer, intValue);
            }
            case 7: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return ScoreScreenKt.recomposeScoreScreen((ScoreViewModel) this.first, (a_2) this.second, this.number, this.flags, composer, intValue);
            }
            // Reached by variant 8 and by any value outside 0 to 7. Number is placed between the
            // String and the a_2 here.
            default: {
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) changedArg;
                return SettingsScreenKt.recomposeSettingsItem((String) this.first, this.number, (a_2) this.second, this.flags, composer, intValue);
            }
        }
    }
}
