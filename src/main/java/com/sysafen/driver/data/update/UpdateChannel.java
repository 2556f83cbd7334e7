package com.sysafen.driver.data.update;

import A0.d0_2;

import Y.Unit;

import android.app.Activity;
import android.content.Intent;

import c0.Continuation;

/**
 * A source of app updates: checks for a new build, starts and completes its install.
 */
public interface UpdateChannel {

    /** Observable update status. */
    d0_2 getStatus();

    /** Checks for an update and returns the new status. */
    Object check(Continuation<? super UpdateStatus> $completion);

    /** Begins the update. */
    Object start(Activity activity, Continuation<? super Unit> $completion);

    /**
     * Re-probe the channel's OS permission after the user returns from its settings. No-op by
     * default.
     */
    Object onPermissionSettled(Continuation<? super Unit> $completion);

    /** Finishes installing a prepared update. */
    Object completeInstall(Activity activity, Continuation<? super Unit> $completion);

    /** Whether this channel is supported on this build. */
    boolean getSupported();

    /**
     * Settings intent for this channel's install-permission grant, or null when none is needed
     * (the default).
     */
    Intent permissionIntent();

    /** Default bodies for {@link #onPermissionSettled} and {@link #permissionIntent}. */
    final class DefaultImpls {
        /**
         * Returns Unit directly, which the suspending caller sees as finished without suspending.
         * This suits channels that need no re-probe.
         */
        public static Object onPermissionSettled(UpdateChannel channel, Continuation<? super Unit> $completion) {
            return Unit.INSTANCE;
        }

        /**
         * Null means no grant screen is needed, so callers must test for null before starting an
         * activity with this intent.
         */
        public static Intent permissionIntent(UpdateChannel channel) {
            return null;
        }
    }
}
