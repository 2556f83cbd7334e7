/*
 * Function2 holder for two composable calls of the same shape: a value, two booleans, a click
 * callback, a Modifier and two int masks. Each constructor fixes kind, so the overload used
 * decides the target: the String overload leads to the login mode segment and the PerfAlert
 * overload to the performance alert detail. On invoke, the Composer and integer arguments are cast
 * and passed through with the captured fields.
 */
package com.sysafen.driver.ui.screens.login;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.sysafen.driver.perfalerts.PerfAlert;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertDetailScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LoginScreenLambda implements Function2 {
    public final int kind;
    /**
     * Holds either a String label or a PerfAlert, and invoke casts it back according to kind.
     */
    public final Object value;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final Function0 onClick;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * Sets kind 1; modifier and onClick come in the opposite order from the String overload, so
     * arguments must not be copied across between the two.
     */
    public LoginScreenLambda(PerfAlert alert, boolean firstFlag, boolean secondFlag, Function0 onClick, Modifier modifier, int changed, int defaults) {
        this.kind = 1;
        this.value = alert;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.onClick = onClick;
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
                    int force = (Integer) forceObject;
                    return LoginScreenKt.modeSegmentComposable$lambda$17((String) this.value, this.firstFlag, this.secondFlag, this.modifier, this.onClick, this.changed, this.defaults, composer, force);
                }
            default:
                {
                    Composer composer = (Composer) composerObject;
                    int force = (Integer) forceObject;
                    return PerfAlertDetailScreenKt.restartPerfAlertDetail((PerfAlert) this.value, this.firstFlag, this.secondFlag, this.onClick, this.modifier, this.changed, this.defaults, composer, force);
                }
        }
    }

    /**
     * Sets kind 0, so invoke treats value as the segment label and calls modeSegmentComposable.
     */
    public LoginScreenLambda(String label, boolean firstFlag, boolean secondFlag, Modifier modifier, Function0 onClick, int changed, int defaults) {
        this.kind = 0;
        this.value = label;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }
}
