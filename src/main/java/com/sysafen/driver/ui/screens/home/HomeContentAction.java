/*
 * Routes a single captured c_2 value to one of eight home-content handlers, selected by variant
 * when invoke runs.
 */
package com.sysafen.driver.ui.screens.home;

import m0.a_2;
import m0.c_2;

/** Click actions of the home content, picked by variant. */
public final class HomeContentAction implements a_2 {
    public final int variant; public final c_2 state; public HomeContentAction(c_2 state, int variant) { this.variant = variant; this.state = state; }
    /**
     * Variants 0 to 6 each name their own handler; any other value, such as 7 or -1, falls to the
     * default and calls openDocuments.
     */
    @Override public final Object invoke() { switch (variant) { case 0: return HomeScreenKt$HomeContent$1$1$10.openLocation(state); case 1: return HomeScreenKt$HomeContent$1$1$4.openCoach(state); case 2: return HomeScreenKt$HomeContent$1$1$5.navigate(state); case 3: return HomeScreenKt$HomeContent$1$1$7.navigate(state); case 4: return HomeScreenKt$HomeContent$1$1$8$1.onAlertsClicked(state); case 5: return HomeScreenKt$HomeContent$1$1$9.onAlertsClicked(state); case 6: return HomeScreenKt.onUpdateClicked(state); default: return HomeScreenKt.openDocuments(state); } }
}
