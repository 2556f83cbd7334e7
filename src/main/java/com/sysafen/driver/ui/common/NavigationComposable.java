/*
 * Holds the arguments of one of six screen-level composable calls in five untyped slots and
 * replays that call when invoke receives a Composer and flags. Variant picks the target: 0
 * screenScaffold, 1 hotelNavGraph, 2 accountScreen, 3 emptyState, 4 sosContent, and anything else
 * newTicketDialog. The typed constructors fix variants 1, 2, 3 and 5 and put each argument in the
 * slot that invoke later casts it from. Variants 0 and 4 are reached only through the general
 * constructor, whose caller must place a value of the right type in each slot.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.ui.nav.HotelNavGraphKt;
import com.sysafen.driver.ui.screens.account.AccountScreenKt;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.profile.ProfileViewModel;
import com.sysafen.driver.ui.screens.sos.SosScreenKt;
import com.sysafen.driver.ui.screens.sos.SosUiState;
import com.sysafen.driver.ui.screens.sos.SosViewModel;
import com.sysafen.driver.ui.screens.tickets.NewTicketForm;
import com.sysafen.driver.ui.screens.tickets.TicketsScreenKt;

import functions.BoxContentLambda;
import functions.ComposableScope;
import functions.Function0;
import functions.Function2;

// Recomposition callback for several screens; variant selects which one is re-invoked.
public final class NavigationComposable implements Function2 {
    public final int variant;
    /**
     * Slot names do not follow the target's parameter order; for variant 3 invoke passes third,
     * fourth, first, second, fifth in that order.
     */
    public final Object third;
    public final Object fourth;
    public final Object first;
    public final Object second;
    public final Object fifth;
    public final int changed;

    /**
     * Stores the slots exactly as given with no type checks, so a wrong slot type shows up only as
     * a ClassCastException inside invoke.
     */
    public NavigationComposable(Object first, Object second, Object third, Object fourth, Object fifth, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object intVal) {
        int kind = this.variant;
        int changedFlags = this.changed;
        Composer currentComposer = (Composer) composer;
        int flags = ((Integer) intVal).intValue();
        switch (kind) {
            case 0:
                // Variant 0 expects Strings in first and second, Function0 callbacks in third and
                // fourth, and the content lambda in fifth.
                BoxContentLambda content = (BoxContentLambda) fifth;
                return ScreenScaffoldKt.screenScaffold((String) first, (String) second, (Function0) third, (Function0) fourth, content, changedFlags, currentComposer, flags);
            case 1:
                AppContainer appContainer = (AppContainer) first;
                Function0 hotelPunch = (Function0) third;
                ComposableScope innerPadding = (ComposableScope) second;
                Function0 call = (Function0) fourth;
                // Arguments are passed as first, third, second, fourth, fifth, matching the order
                // the variant 1 constructor assigns them in.
                return HotelNavGraphKt.hotelNavGraph(appContainer, hotelPunch, innerPadding, call, (Function0) fifth, changedFlags, currentComposer, flags);
            case 2:
                // The ComposableScope stored in fifth goes third in the call, ahead of the two
                // callbacks held in third and fourth.
                return AccountScreenKt.accountScreen((String) first, (ProfileViewModel) second, (ComposableScope) fifth, (Function0) third, (Function0) fourth, changedFlags, currentComposer, flags);
            case 3:
                Modifier modifier = (Modifier) third;
                ImageVector imageVector = (ImageVector) fourth;
                String emptyDetail = (String) fifth;
                return HomeScreenKt.emptyState(modifier, imageVector, (String) first, (String) second, emptyDetail, changedFlags, currentComposer, flags);
            case 4:
                ColumnScope screenPadding = (ColumnScope) first;
                // The two Double slots are cast but never unboxed here, so a null stored there
                // reaches sosContent unchanged.
                return SosScreenKt.sosContent(screenPadding, (SosUiState) second, (SosViewModel) third, (Double) fourth, (Double) fifth, changedFlags, currentComposer, flags);
            // Covers variant 5 and also any variant value that no case above matches.
            default:
                NewTicketForm ticketForm = (NewTicketForm) first;
                return TicketsScreenKt.newTicketDialog(ticketForm, (Function0) third, (Function0) fourth, (ComposableScope) second, (ComposableScope) fifth, changedFlags, currentComposer, flags);
        }
    }

    /**
     * Sets variant 3; the modifier sits in slot third, yet invoke passes it as emptyState's first
     * argument.
     */
    public NavigationComposable(Modifier third, ImageVector fourth, String first, String second, String fifth, int changed) {
        this.variant = 3;
        this.third = third;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.fifth = fifth;
        this.changed = changed;
    }

    /**
     * Sets variant 1; the second constructor parameter goes to slot third and the third parameter
     * to slot second, as hotelNavGraph expects.
     */
    public NavigationComposable(AppContainer first, Function0 third, ComposableScope second, Function0 fourth, Function0 fifth, int changed) {
        this.variant = 1;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.fifth = fifth;
        this.changed = changed;
    }

    /**
     * Sets variant 5; the two ComposableScope values go to second and fifth and are passed last to
     * newTicketDialog.
     */
    public NavigationComposable(NewTicketForm first, Function0 third, Function0 fourth, ComposableScope second, ComposableScope fifth, int changed) {
        this.variant = 5;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.fifth = fifth;
        this.changed = changed;
    }

    /**
     * Sets variant 2; the scope parameter is stored in fifth even though it comes third in this
     * constructor.
     */
    public NavigationComposable(String first, ProfileViewModel second, ComposableScope fifth, Function0 third, Function0 fourth, int changed) {
        this.variant = 2;
        this.first = first;
        this.second = second;
        this.fifth = fifth;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }
}
