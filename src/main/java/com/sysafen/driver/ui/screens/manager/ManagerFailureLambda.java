/*
 * Function2 wrapper that, when invoked with a Composer and an integer, passes the captured
 * ManagerFailure, action callback, Modifier and two int masks to a ManagerHomeScreenKt function.
 * Kind 0 selects a nested function and any other kind selects restartFailureBanner.
 */
package com.sysafen.driver.ui.screens.manager;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ManagerFailureLambda implements Function2 {
    public final int kind;
    public final ManagerFailure failure;
    public final Function0 onAction;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    public ManagerFailureLambda(ManagerFailure failure, Function0 onAction, Modifier modifier, int changed, int defaults, int kind) {
        this.kind = kind;
        this.failure = failure;
        this.onAction = onAction;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object forceObject) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) composerObject;
                    // Each branch casts its own arguments, so both kinds unbox the same way; a
                    // null or non-Integer second argument throws here before the target runs.
                    int force = (Integer) forceObject;
                    return ManagerHomeScreenKt.invoke$lambda$9(this.failure, this.onAction, this.modifier, this.changed, this.defaults, composer, force);
                }
            default:
                {
                    Composer composer = (Composer) composerObject;
                    int force = (Integer) forceObject;
                    return ManagerHomeScreenKt.restartFailureBanner(this.failure, this.onAction, this.modifier, this.changed, this.defaults, composer, force);
                }
        }
    }
}
