package com.sysafen.driver.ui.screens.settings;

import android.content.Context;

import androidx.compose.foundation.layout.ColumnScope;

import com.sysafen.driver.ui.control.SysaFenChannel;

import m0.Function0;

public final class SettingsPayloadLambda implements Function0 {
    // Selects which of the merged lambda bodies runs; set by the chosen constructor.
    public final int variant;
    public final Context context;
    public final Object payload;

    /**
     * Variant 0: the payload must be the channel, because invoke casts it back to SysaFenChannel.
     */
    public SettingsPayloadLambda(Context context, SysaFenChannel channel) {
        this.variant = 0;
        this.context = context;
        this.payload = channel;
    }

    /**
     * Variant 1: the argument order is swapped relative to the other constructor, and the payload
     * holds the column scope.
     */
    public SettingsPayloadLambda(ColumnScope columnScope, Context context) {
        this.variant = 1;
        this.payload = columnScope;
        this.context = context;
    }

    @Override // m0.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SettingsScreenKt$NotificationsSection$4.openChannel(this.context, (SysaFenChannel) this.payload);
            default:
                return SettingsScreenKt$SettingsScreen$4$1$1.openPrivacyPolicy((ColumnScope) this.payload, this.context);
        }
    }
}
