/*
 * Zero-argument callback that keeps an Android Context and, depending on kind, passes it to a
 * nested LoginScreenKt function for 0 or to LoginScreenKt.openSupport for any other value.
 */
package com.sysafen.driver.ui.screens.login;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class LoginContextLambda implements Function0 {
    public final int kind;
    public final Context context;

    public LoginContextLambda(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LoginScreenKt.invoke$lambda$12$lambda$9(this.context);
            default:
                return LoginScreenKt.openSupport(this.context);
        }
    }
}
