/*
 * Binds an AppContainer to an integer kind so that one no-argument class can serve as six
 * suppliers, each returning the result of one static AppContainer method called with the
 * container.
 */
package com.sysafen.driver.di;

import m0.a_2;

public final class ContainerTertiaryProvider implements a_2 {

    public final int kind;
    public final AppContainer container;

    @Override
    public final Object invoke() {
        // Kinds 0 to 4 map one-to-one; every other value, negatives included, returns
        // resolveFeatureConfig.
        switch (this.kind) {
            case 0:
                return AppContainer.provideAttendanceRepository(this.container);
            case 1:
                return AppContainer.provideDocumentsRepository(this.container);
            case 2:
                return AppContainer.provideSalaryRepository(this.container);
            case 3:
                return AppContainer.canPostPerfAlerts(this.container);
            case 4:
                return AppContainer.resolvePortalDeviceId(this.container);
            default:
                return AppContainer.resolveFeatureConfig(this.container);
        }
    }

    public ContainerTertiaryProvider(AppContainer appContainer, int kind) {
        this.kind = kind;
        this.container = appContainer;
    }
}
