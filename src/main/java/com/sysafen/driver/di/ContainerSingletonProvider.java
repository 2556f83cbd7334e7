/*
 * Binds an AppContainer to an integer kind so that one no-argument class can serve as thirty
 * suppliers, each forwarding the container to one static AppContainer method. Both fields are
 * final and nothing is stored between calls, so every invoke calls the selected method afresh and
 * returns whatever it yields. Most branches are provide or resolve methods, but cases 4, 5 and 7
 * call predicate-named methods. Case 18 calls handleLogout, so invoking kind 18 runs that method
 * with whatever effect it has.
 */
package com.sysafen.driver.di;

import m0.a_2;

public final class ContainerSingletonProvider implements a_2 {

    /**
     * Fixed per instance. Values 0 to 28 map one-to-one to the cases below; anything else,
     * including negatives, reaches resolveConfig.
     */
    public final int kind;
    public final AppContainer container;

    @Override
    public final Object invoke() {
        // Case numbers are matched by position alone, so renumbering a case silently redirects
        // every constructor call that passes that number.
        switch (this.kind) {
            case 0:
                return AppContainer.resolveCommandDeviceId(this.container);
            case 1:
                return AppContainer.resolveSessionId(this.container);
            case 2:
                return AppContainer.resolveIncidentQueueSize(this.container);
            case 3:
                return AppContainer.resolveIncidentFetchedAt(this.container);
            case 4:
                return AppContainer.isUserLoggedIn(this.container);
            case 5:
                return AppContainer.canPostInboxNotifications(this.container);
            case 6:
                return AppContainer.resolveAccountId(this.container);
            case 7:
                return AppContainer.isDriverSession(this.container);
            case 8:
                return AppContainer.resolveDeviceId(this.container);
            case 9:
                return AppContainer.provideTokenStore(this.container);
            case 10:
                return AppContainer.provideCarRepository(this.container);
            case 11:
                return AppContainer.provideProfileRepository(this.container);
            case 12:
                return AppContainer.provideTicketsRepository(this.container);
            case 13:
                return AppContainer.provideContentRepository(this.container);
            case 14:
                return AppContainer.provideSelfServiceRepository(this.container);
            case 15:
                return AppContainer.provideInboxRepository(this.container);
            case 16:
                return AppContainer.provideAppForeground(this.container);
            case 17:
                return AppContainer.provideEventStream(this.container);
            case 18:
                return AppContainer.handleLogout(this.container);
            case 19:
                return AppContainer.provideLiveUpdates(this.container);
            case 20:
                return AppContainer.provideSessionStore(this.container);
            case 21:
                return AppContainer.provideLocationProvider(this.container);
            case 22:
                return AppContainer.provideLocationEngine(this.container);
            case 23:
                return AppContainer.provideLocationQueue(this.container);
            case 24:
                return AppContainer.provideLocationRepository(this.container);
            case 25:
                return AppContainer.provideTrackingPreferences(this.container);
            case 26:
                return AppContainer.provideDeviceSignals(this.container);
            case 27:
                return AppContainer.provideTrackingContext(this.container);
            case 28:
                return AppContainer.provideTrackingController(this.container);
            default:
                return AppContainer.resolveConfig(this.container);
        }
    }

    /**
     * A container of null is accepted here and only matters when a branch uses it.
     */
    public ContainerSingletonProvider(AppContainer appContainer, int kind) {
        this.kind = kind;
        this.container = appContainer;
    }
}
