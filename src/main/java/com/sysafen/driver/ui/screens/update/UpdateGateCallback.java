/*
 * invoke picks its action from variant, passes the stored context and payload on, and returns
 * whatever that call returns. The payload is cast only inside invoke, so the constructor accepts a
 * payload of the wrong type and the failure shows up as a ClassCastException when the callback
 * runs.
 */
package com.sysafen.driver.ui.screens.update;

import android.content.Context;

import com.sysafen.driver.data.remote.AppVersionPolicy;

/* Click callback of the update screens; variant 0 expects an AppVersionPolicy payload, any other variant a String. */
public final class UpdateGateCallback implements m0.a_2 {
    public final int variant;
    public final Context context;
    public final Object payload;

    public UpdateGateCallback(Context context, Object payload, int variant) {
        this.variant = variant;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return UpdateGateScreenKt$UpdateRequiredScreen$6.openPlayStoreAction(this.context, (AppVersionPolicy) this.payload);
            default:
                return UpdateGateScreenKt.openPlayStoreEntry(this.context, (String) this.payload);
        }
    }
}
