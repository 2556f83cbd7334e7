/*
 * Zero-argument callback over one m0.c_2 value that calls one of four nested ManagerHomeScreen row
 * functions chosen by kind: 0, 1 and 2 each select their own function, and any other value selects
 * the fourth. Each target receives the same callback, and its return value is passed back.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.jvm.functions.Function0;

public final class ManagerRowsLambda implements Function0 {
    public final int kind;
    public final m0.c_2 callback;

    public ManagerRowsLambda(m0.c_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ManagerHomeScreenKt$ManagerHomeScreen$4$1$1$rows$1$1.invoke$lambda$1$lambda$0(this.callback);
            case 1:
                return ManagerHomeScreenKt$ManagerHomeScreen$4$1$1$rows$1$2.invoke$lambda$1$lambda$0(this.callback);
            case 2:
                return ManagerHomeScreenKt$ManagerHomeScreen$4$1$1$rows$1$3.invoke$lambda$1$lambda$0(this.callback);
            default:
                return ManagerHomeScreenKt$ManagerHomeScreen$4$1$1$rows$1$4.invoke$lambda$1$lambda$0(this.callback);
        }
    }
}
