/*
 * Stores three values, an int and a variant so that one of thirteen screen composables can be run
 * again with a Composer and an Integer change flag. The two constructors fill the same fields but
 * place their arguments differently, and each branch of invoke casts first, second and third to
 * the types its target needs. The field order a caller fills must therefore match the branch that
 * later reads it. Variants 0 to 11 are matched explicitly, and every other value restarts the
 * ticket thread screen.
 */
package com.sysafen.driver.ui.control;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.location.LocationPermissionStatus;
import com.sysafen.driver.perfalerts.PerfAlertView;
import com.sysafen.driver.ui.nav.NavGraphKt;
import com.sysafen.driver.ui.screens.account.AccountScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachUiState;
import com.sysafen.driver.ui.screens.hotel.HotelHomeScreenKt;
import com.sysafen.driver.ui.screens.hotel.HotelHomeViewModel;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;
import com.sysafen.driver.ui.screens.location.LocationStatusScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsUiState;
import com.sysafen.driver.ui.screens.profile.ProfileScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileUiState;
import com.sysafen.driver.ui.screens.profile.ProfileViewModel;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;
import com.sysafen.driver.ui.screens.settings.SettingsUiState;
import com.sysafen.driver.ui.screens.settings.SettingsViewModel;
import com.sysafen.driver.ui.screens.tickets.TicketThreadScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketThreadViewModel;
import com.sysafen.driver.ui.screens.update.UpdateGateViewModel;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda shared by several screens; {@code variant} selects the composable to restart.
 */
public final class ScreenContentLambda implements Function2 {
    /**
     * first, second and third are untyped; each case of invoke decides what they hold, so the same
     * slot may be a state object in one variant and a callback in another.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Forwarded unchanged as the Int argument that precedes the Composer in every target.
     */
    public final int bits;
    public final int variant;

    /**
     * Chosen when the third argument's static type is a Function other than Function0. The
     * arguments are stored in the order given; variant 4, for example, later reads second as a
     * ProfileViewModel and third as a Function1.
     */
    public ScreenContentLambda(Object first, Object second, Function third, int bits, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.bits = bits;
    }

    /**
     * Chosen when the third argument is a Function0, because this overload is more specific. It
     * stores that callback in second and the middle argument in third. For new
     * ScreenContentLambda(state, viewModel, onBack, 0, 10), second becomes onBack and third
     * becomes viewModel, which is what case 10 casts them to.
     */
    public ScreenContentLambda(Object first, Object third, Function0 second, int bits, int variant) {
        this.variant = variant;
        this.first = first;
        this.third = third;
        this.second = second;
        this.bits = bits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Cases 1, 2, 3, 6, 10 and 11 pass third before second to their targets, which matches the
        // swapped storage of the Function0 constructor. The other cases pass the fields in their
        // stored order.
        switch (this.variant) {
            case 0:
                return AppControlBootstrapKt.appControlNavEffectsContent((AppContainer) this.first, (Function0) this.second, (Function0) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return NavGraphKt.homeDestination((AppContainer) this.first, (NavHostController) this.third, (Function0) this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return NavGraphKt.updateGateHost((AppContainer) this.first, (UpdateGateViewModel) this.third, (Function0) this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 3:
                return AccountScreenKt.profileProblemRecompose((String) this.first, (ImageVector) this.third, (Function0) this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 4:
                return AccountScreenKt.profileBlockRecompose((ProfileUiState) this.first, (ProfileViewModel) this.second, (Function1) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 5:
                return CoachScreenKt.invokeCoachContent((CoachUiState) this.first, (Function0) this.second, (Function1) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 6:
                return HotelHomeScreenKt.recomposeHotelHomeScreen((HotelHomeViewModel) this.first, (Function1) this.third, (Function0) this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 7:
                return KnowledgeScreenKt.invokeCategoryChips((List) this.first, (String) this.second, (Function1) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 8:
                return LocationStatusScreenKt.restartPermissionHero((LocationPermissionStatus) this.first, (Function0) this.second, (Function0) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 9:
                return PerfAlertsScreenKt.rerenderViewTabs((PerfAlertView) this.first, (PerfAlertsUiState) this.second, (Function1) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 10:
                return ProfileScreenKt.profileContentUpdate((ProfileUiState) this.first, (ProfileViewModel) this.third, (Function0) this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 11:
                return SettingsScreenKt.settingsContentRecompose((SettingsUiState) this.first, (SettingsViewModel) this.third, (Function0) this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            // Reached for every variant outside 0 to 11, including negative values.
            default:
                return TicketThreadScreenKt.updateTicketThreadScreen((TicketThreadViewModel) this.first, (Function0) this.second, (Function0) this.third, this.bits, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
