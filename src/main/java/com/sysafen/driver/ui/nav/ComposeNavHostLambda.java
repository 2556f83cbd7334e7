package com.sysafen.driver.ui.nav;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;

import m0.e_2;

/**
 * A composable lambda that recomposes one of the app's nav host composables.
 * {@link #switchIndex} selects which call runs.
 */
public final class ComposeNavHostLambda implements e_2 {
    /** Which composable function this lambda composes. */
    public final int switchIndex;
    public final AppContainer appContainer;
    public final NavHostController navController;
    /** Changed flags passed on to the composable. */
    public final int routeIndex;

    /**
     * routeIndex goes third to both calls, the slot ScreenContentLambda uses for its changed
     * flags.
     */
    public ComposeNavHostLambda(AppContainer appContainer, NavHostController navController, int routeIndex, int switchIndex) {
        this.switchIndex = switchIndex;
        this.appContainer = appContainer;
        this.navController = navController;
        this.routeIndex = routeIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // 0 calls appNavHostRecompose, any other value appNavHost; p1 must be a Composer and p2 an
        // Integer, and a null p2 throws when unboxed.
        switch (switchIndex) {
            case 0:
                return NavGraphKt.appNavHostRecompose(appContainer, navController, routeIndex, (Composer) p1, ((Integer) p2).intValue());
            default:
                return NavGraphKt.appNavHost(appContainer, navController, routeIndex, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
