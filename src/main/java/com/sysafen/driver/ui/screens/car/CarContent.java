/*
 * Keeps a car UI state and a flags value and, on invoke, passes them with the Composer and the
 * unboxed int to one of three car-screen composables. Kinds 0 and 1 reach two different
 * history-section functions, and every other value reaches the car content refresh, so one state
 * object drives all three.
 */
package com.sysafen.driver.ui.screens.car;

import androidx.compose.runtime.Composer;

import m0.e_2;

// Restart callback; kind selects which composable is run again.
public final class CarContent implements e_2 {
    public final int kind;
    public final CarUiState state;
    public final int flags;

    public CarContent(CarUiState carUiState, int flags, int kind) {
        this.kind = kind;
        this.state = carUiState;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        CarUiState carUiState = this.state;
        int flags = this.flags;
        switch (kind) {
            case 0:
                return CarScreenKt.historySectionUpdate(carUiState, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            case 1:
                return CarScreenKt.historySectionRefresh(carUiState, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
            default:
                return CarScreenKt.carContentRefresh(carUiState, flags, (Composer) composerObj, ((Integer) changedObj).intValue());
        }
    }
}
