/*
 * Zero-argument callback that pairs an m0.c_2 value with a Compose MutableState and passes both to
 * one of two ApprovalsScreenKt functions: a nested function for kind 0 and dismissDialog for any
 * other kind.
 */
package com.sysafen.driver.ui.screens.manager;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ApprovalsStateLambda implements Function0 {
    public final int kind;
    public final m0.c_2 callback;
    public final MutableState state;

    public ApprovalsStateLambda(m0.c_2 callback, MutableState state, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ApprovalsScreenKt.invoke$lambda$9$lambda$8(this.callback, this.state);
            default:
                return ApprovalsScreenKt.dismissDialog(this.callback, this.state);
        }
    }
}
