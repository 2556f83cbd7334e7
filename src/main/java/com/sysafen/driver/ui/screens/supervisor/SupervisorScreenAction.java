/*
 * Packages a supervisor-screen click handler as a no-argument function so one class can serve two
 * buttons. The constructor stores the context, source, UI state, snackbar host and title. invoke
 * forwards all five unchanged to one of two static handlers in
 * SupervisorScreenKt$SupervisorScreen$4 and returns whatever that handler returns. The variant
 * fixed at construction decides which handler runs on every call.
 */
package com.sysafen.driver.ui.screens.supervisor;

import android.content.Context;

import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.State;

import m0.Function0;
import x0.A_2;

public final class SupervisorScreenAction implements Function0 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final Context context;
    public final A_2 source;
    public final State uiState;
    public final SnackbarHostState snackbarState;
    public final String title;
    /**
     * Variant is the last constructor parameter even though it is assigned first, so a caller
     * building the WhatsApp action passes any value other than 0 as the final argument.
     */
    public SupervisorScreenAction(Context context, A_2 source, State uiState, SnackbarHostState snackbarState, String title, int variant) {
        this.variant = variant;
        this.context = context;
        this.source = source;
        this.uiState = uiState;
        this.snackbarState = snackbarState;
        this.title = title;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            // Variant 0 routes to onCallClick; the fields are copied into locals only to pass them
            // along in the handler's parameter order.
            case 0:
                {
                    Context context = this.context;
                    A_2 source = this.source;
                    State uiState = this.uiState;
                    SnackbarHostState snackbarState = this.snackbarState;
                    String title = this.title;
                    return SupervisorScreenKt$SupervisorScreen$4.onCallClick(context, source, uiState, snackbarState, title);
                }
            // Any variant other than 0, for example 1 or -5, falls through to onWhatsAppClick with
            // the same five arguments.
            default:
                {
                    Context context = this.context;
                    A_2 source = this.source;
                    State uiState = this.uiState;
                    SnackbarHostState snackbarState = this.snackbarState;
                    String title = this.title;
                    return SupervisorScreenKt$SupervisorScreen$4.onWhatsAppClick(context, source, uiState, snackbarState, title);
                }
        }
    }
}
