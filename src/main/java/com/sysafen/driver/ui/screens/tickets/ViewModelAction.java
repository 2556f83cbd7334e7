/*
 * Stores a ViewModel and, when invoked with no arguments, casts it according to the variant.
 * Variant 0 expects a TicketThreadViewModel and calls reloadAndRefreshQueue, and any other variant
 * expects a TicketsViewModel and calls loadAndRefresh.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.lifecycle.ViewModel;

import m0.Function0;

public final class ViewModelAction implements Function0 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final ViewModel viewModel;
    public ViewModelAction(ViewModel viewModel, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                {
                    // A view model of the wrong class for the chosen variant throws
                    // ClassCastException here, at invoke time, rather than at construction.
                    TicketThreadViewModel viewModel = (TicketThreadViewModel) this.viewModel;
                    return TicketThreadScreenKt.reloadAndRefreshQueue(viewModel);
                }
            default:
                {
                    TicketsViewModel viewModel = (TicketsViewModel) this.viewModel;
                    return TicketsScreenKt.loadAndRefresh(viewModel);
                }
        }
    }
}
