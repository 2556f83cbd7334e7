/*
 * Binds an AppContainer to an integer kind so that one no-argument class can stand in for thirty
 * separate suppliers. Each supplier calls one static AppContainer method with the container and
 * returns its result as Object. The constructor's kind picks the supplier, and the container holds
 * whatever those methods read or build. This class keeps no state beyond its two final fields and
 * caches nothing, so each invoke runs the chosen AppContainer method again.
 */
package com.sysafen.driver.di;

import m0.a_2;

public final class ContainerSecondaryProvider implements a_2 {

    /**
     * Selects the branch in invoke and is fixed at construction. Any value outside 0 to 28,
     * negatives included, selects provideDriverRepository.
     */
    public final int kind;
    /**
     * Passed to every branch unchecked, so a null container reaches the AppContainer method as it
     * is.
     */
    public final AppContainer container;

    @Override
    public final Object invoke() {
        // The numbering is positional: inserting, removing or reordering a case changes which
        // supplier an existing constructor call with a given number receives. Keep the order
        // stable, or update those numbers in the same change.
        switch (this.kind) {
            case 0:
                return AppContainer.provideUpdateRepository(this.container);
            case 1:
                return AppContainer.provideBiometricVault(this.container);
            case 2:
                return AppContainer.provideRemoteConfigStore(this.container);
            case 3:
                return AppContainer.provideOutboxQueue(this.container);
            case 4:
                return AppContainer.provideAppControlRepository(this.container);
            case 5:
                return AppContainer.provideSyncManager(this.container);
            case 6:
                return AppContainer.provideCommandExecutor(this.container);
            case 7:
                return AppContainer.provideAppConfigState(this.container);
            case 8:
                return AppContainer.resolveQueueSize(this.container);
            case 9:
                return AppContainer.providePerfAlertsStore(this.container);
            case 10:
                return AppContainer.providePerfAlertsRepository(this.container);
            case 11:
                return AppContainer.providePerfAlertsCoordinator(this.container);
            case 12:
                return AppContainer.provideHttpClient(this.container);
            case 13:
                return AppContainer.provideInboxReadLedger(this.container);
            case 14:
                return AppContainer.provideInboxCoordinator(this.container);
            case 15:
                return AppContainer.provideFeatureGate(this.container);
            case 16:
                return AppContainer.provideDeviceHealthReporter(this.container);
            case 17:
                return AppContainer.provideIncidentContextCollector(this.container);
            case 18:
                return AppContainer.provideIncidentRepository(this.container);
            case 19:
                return AppContainer.resolveLastFetchTime(this.container);
            case 20:
                return AppContainer.providePortalSession(this.container);
            case 21:
                return AppContainer.providePortalRepository(this.container);
            case 22:
                return AppContainer.providePortalAttendanceRepository(this.container);
            case 23:
                return AppContainer.provideScheduleRepository(this.container);
            case 24:
                return AppContainer.provideApi(this.container);
            case 25:
                return AppContainer.provideLeaveRepository(this.container);
            case 26:
                return AppContainer.provideApkUpdater(this.container);
            case 27:
                return AppContainer.provideUpdateChannel(this.container);
            case 28:
                return AppContainer.provideAuthRepository(this.container);
            default:
                return AppContainer.provideDriverRepository(this.container);
        }
    }

    /**
     * Takes the container first and the kind second.
     */
    public ContainerSecondaryProvider(AppContainer appContainer, int kind) {
        this.kind = kind;
        this.container = appContainer;
    }
}
