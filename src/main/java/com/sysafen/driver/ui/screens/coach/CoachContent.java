/*
 * Keeps a coach UI state and a flags value. invoke casts the Composer, unboxes the int, and calls
 * the verdict composable for kind 0 or the figures composable for any other kind, both with the
 * same state.
 */
package com.sysafen.driver.ui.screens.coach;

import androidx.compose.runtime.Composer;

import m0.e_2;

// Restart callback; kind selects which composable is run again.
public final class CoachContent implements e_2 {
    public final int kind;
    public final CoachUiState state;
    public final int flags;

    public CoachContent(CoachUiState coachUiState, int flags, int kind) {
        this.kind = kind;
        this.state = coachUiState;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int kind = this.kind;
        Composer composer = (Composer) composerObj;
        int intValue = ((Integer) changedObj).intValue();
        switch (kind) {
            case 0:
                return CoachScreenKt.invokeVerdict(state, flags, composer, intValue);
            default:
                return CoachScreenKt.invokeFigures(state, flags, composer, intValue);
        }
    }
}
