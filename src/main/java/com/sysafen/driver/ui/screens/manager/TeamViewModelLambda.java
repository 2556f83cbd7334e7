/*
 * Zero-argument callback over a TeamViewModel with three targets chosen by kind: 0 calls a nested
 * TeamScreen function, 1 calls showNextWeek, and any other value calls TeamScreenKt.retryLoad.
 * Each target is given the same view model.
 */
package com.sysafen.driver.ui.screens.manager;

import kotlin.jvm.functions.Function0;

public final class TeamViewModelLambda implements Function0 {
    public final int kind;
    public final TeamViewModel viewModel;

    public TeamViewModelLambda(TeamViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TeamScreenKt$TeamScreen$4.invoke$lambda$5(this.viewModel);
            case 1:
                return TeamScreenKt$TeamScreen$4.showNextWeek(this.viewModel);
            default:
                return TeamScreenKt.retryLoad(this.viewModel);
        }
    }
}
