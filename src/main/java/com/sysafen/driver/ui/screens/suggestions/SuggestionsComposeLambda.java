/*
 * Serves three screens in different packages through one two-argument callback that takes a
 * Composer. The subject field is untyped and is cast to a suggestions view model, an app version
 * policy or a wallet view model, depending on variant. Each branch forwards the subject, two
 * actions, the two captured flag integers, the Composer and the unboxed call-site int to its entry
 * function, in the same order.
 */
package com.sysafen.driver.ui.screens.suggestions;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.remote.AppVersionPolicy;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletScreenKt;
import com.sysafen.driver.ui.screens.wallet.WalletViewModel;

import m0.Function0;
import m0.Function2;

public final class SuggestionsComposeLambda implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    /**
     * Must match the variant. A wallet view model with variant 0, for instance, throws
     * ClassCastException at invoke, not at construction.
     */
    public final Object subject;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final int changedFlags;
    /**
     * Kept separate from changedFlags and passed as the fifth argument to every branch.
     */
    public final int defaultFlags;

    public SuggestionsComposeLambda(Object subject, Function0 firstAction, Function0 secondAction, int changedFlags, int defaultFlags, int variant) {
        this.variant = variant;
        this.subject = subject;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // m0.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) flagsArg).intValue();
        switch (this.variant) {
            case 0:
                return SuggestionsScreenKt.invokeSuggestionsScreen((SuggestionsViewModel) this.subject, this.firstAction, this.secondAction, this.changedFlags, this.defaultFlags, composer, intValue);
            case 1:
                return UpdateGateScreenKt.optionalUpdateBanner((AppVersionPolicy) this.subject, this.firstAction, this.secondAction, this.changedFlags, this.defaultFlags, composer, intValue);
            default:
                return WalletScreenKt.walletScreenEntry((WalletViewModel) this.subject, this.firstAction, this.secondAction, this.changedFlags, this.defaultFlags, composer, intValue);
        }
    }
}
