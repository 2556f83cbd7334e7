package com.sysafen.driver.data.remote;

import R0.j_2;

import androidx.activity.result.ActivityResult;
import androidx.compose.runtime.MutableState;

import com.sysafen.driver.sync.OutboxEntry;
import com.sysafen.driver.sync.OutboxQueue;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import m0.Function0;
import m0.Function1;

/**
 * Single-argument callbacks that capture one object; {@link #kind} selects which body runs.
 */
public final class PermissionResultCallback implements Function1 {

    /** Selects the body run by {@link #invoke}. */
    public final int kind;

    /** The captured object handed to the selected body. */
    public final Object target;

    /**
     * @param target the captured object (a {@link j_2}, {@link OutboxQueue}, {@link MutableState}
     *               or {@link Function0}, depending on [kind]);
     * @param kind the body selector.
     */
    public PermissionResultCallback(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(final Object arg) {
        // The target is cast to the type its kind pairs it with, so a target or argument of
        // another type throws ClassCastException.
        switch (kind) {
            case 0: return EventStream.cancelOnFailure((j_2) target, (Throwable) arg);
            case 1: return OutboxQueue.toJsonLine((OutboxQueue) target, (OutboxEntry) arg);
            case 2: return CoachScreenKt.setAiInputText((MutableState) target, (String) arg);
            // Any kind other than 0–2 lands here and expects a Function0 target and an
            // ActivityResult argument.
            default: return UpdateGateScreenKt.onPermissionResult((Function0) target, (ActivityResult) arg);
        }
    }
}
