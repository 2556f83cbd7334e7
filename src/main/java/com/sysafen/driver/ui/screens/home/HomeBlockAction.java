/*
 * Binds a captured source and argument to one of three home handlers, chosen by variant each time
 * invoke runs.
 */
package com.sysafen.driver.ui.screens.home;

import androidx.compose.runtime.MutableState;

import com.sysafen.driver.config.CardAction;
import com.sysafen.driver.config.QuickAction;

import m0.a_2;
import m0.c_2;

/** Click actions of the home blocks, picked by variant. */
public final class HomeBlockAction implements a_2 {
    public final int variant; public final Y.c_2 source; public final Object argument; public HomeBlockAction(Y.c_2 source, Object argument, int variant) { this.variant = variant; this.source = source; this.argument = argument; }
    /**
     * Variant 0 calls confirmEndAndRun with source as a_2 and argument as MutableState, 1 calls
     * onQuickAction, and any other value, such as 2, calls onCardAction.
     */
    @Override public final Object invoke() { switch (variant) { default: return HomeScreenKt.onCardAction((c_2) source, (CardAction) argument); case 1: return HomeScreenKt.onQuickAction((c_2) source, (QuickAction) argument); case 0: return HomeScreenKt$ShiftBlock$3.confirmEndAndRun((a_2) source, (MutableState) argument); } }
}
