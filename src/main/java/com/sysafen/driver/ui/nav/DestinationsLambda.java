/*
 * Captures an AppContainer, a NavHostController, two callbacks and an int so that one of ten
 * destination composables can be run again with a Composer and an Integer change flag. Variants 0
 * and 1 target the inbox list and detail, 2 to 6 the money screens, and 7 to 9 the self-service
 * screens. Every branch passes the captured values in the same order, so one constructor serves
 * all of them.
 */
package com.sysafen.driver.ui.nav;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Recomposition lambda for the inbox, money and self-service destinations; `variant` selects the composable.

public final class DestinationsLambda implements Function2 {

    public final AppContainer container;
    public final NavHostController controller;
    /**
     * The two callbacks reach every target as its third and fourth arguments, first before second,
     * whatever the variant.
     */
    public final Function0 first;
    public final Function0 second;
    /**
     * Forwarded as the Int argument just before the Composer in every target.
     */
    public final int bits;
    public final int variant;

    public DestinationsLambda(AppContainer container, NavHostController controller, Function0 first, Function0 second, int bits, int variant) {
        this.variant = variant;
        this.container = container;
        this.controller = controller;
        this.first = first;
        this.second = second;
        this.bits = bits;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // For example, variant 4 restarts moneyDetailRecompose with the same container,
        // controller, callbacks and bits as every other branch. Values 9 and above, and negative
        // values, all reach selfServiceFormRecompose through the default branch.
        switch (this.variant) {
            case 0:
                return InboxDestinationsKt.inboxListRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 1:
                return InboxDestinationsKt.inboxDetailRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 2:
                return MoneyDestinationsKt.moneyOverviewRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 3:
                return MoneyDestinationsKt.moneyHistoryRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 4:
                return MoneyDestinationsKt.moneyDetailRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 5:
                return MoneyDestinationsKt.moneyRequestRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 6:
                return MoneyDestinationsKt.moneySummaryRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 7:
                return SelfServiceDestinationsKt.selfServiceHomeRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            case 8:
                return SelfServiceDestinationsKt.selfServiceDetailRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
            default:
                return SelfServiceDestinationsKt.selfServiceFormRecompose(this.container, this.controller, this.first, this.second, this.bits, (Composer) composer, ((Integer) changed).intValue());
        }
    }

}
