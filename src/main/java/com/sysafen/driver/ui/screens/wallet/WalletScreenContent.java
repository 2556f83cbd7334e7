/*
 * invoke casts the composer and unboxes the per-call flags. It hands them, with the stored state
 * and changed value, to one of three wallet functions chosen by variant and returns that
 * function's result.
 */
package com.sysafen.driver.ui.screens.wallet;

import androidx.compose.runtime.Composer;

import m0.e_2;

/* Composable content of the wallet screen; variant picks which section is rendered. */
public final class WalletScreenContent implements e_2 {
    public final int variant;
    public final WalletUiState state;
    public final int changed;

    public WalletScreenContent(WalletUiState state, int changed, int variant) {
        this.variant = variant;
        this.state = state;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = (Integer) changedArg;
        switch (this.variant) {
            case 0:
                return WalletScreenKt.walletSection(this.state, this.changed, composer, changedFlags);
            case 1:
                return WalletScreenKt.walletSummary(this.state, this.changed, composer, changedFlags);
            // Every variant other than 0 and 1, such as 2 or -1, lands here and renders
            // walletDetails.
            default:
                return WalletScreenKt.walletDetails(this.state, this.changed, composer, changedFlags);
        }
    }
}
