/*
 * Wraps one MutableState as a no-argument action: variant 0 calls dismissConfirm on it, and any
 * other value calls toggleState.
 */
package com.sysafen.driver.ui.screens.home;

import androidx.compose.runtime.MutableState;

import m0.a_2;

/** Click actions around a MutableState, picked by variant. */
public final class HomeStateAction implements a_2 {
    public final int variant; public final MutableState state; public HomeStateAction(MutableState state, int variant) { this.variant = variant; this.state = state; }
    @Override public final Object invoke() { return (variant != 0 ? HomeScreenKt.toggleState(state) : HomeScreenKt$ShiftBlock$4.dismissConfirm(state)); }
}
