/*
 * Captures one object, a flag, a second object and a changed value so composables from the home,
 * inbox, login, performance-alert and ticket-thread screens can be held as one e_2. invoke unpacks
 * its Composer and Integer arguments and dispatches on variant, casting first and second to the
 * types that branch expects.
 */
package com.sysafen.driver.ui.screens.home;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.config.Alert;
import com.sysafen.driver.data.remote.AttachmentDto;
import com.sysafen.driver.ui.screens.inbox.InboxRow;
import com.sysafen.driver.ui.screens.inbox.InboxScreenKt;
import com.sysafen.driver.ui.screens.login.LoginMode;
import com.sysafen.driver.ui.screens.login.LoginScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsScreenKt;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsUiState;
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsViewModel;
import com.sysafen.driver.ui.screens.tickets.TicketThreadScreenKt;

import java.util.List;

import m0.a_2;
import m0.c_2;
import m0.e_2;

/** Section-level composable lambdas shared across screens. */
public final class HomeSectionLambda implements e_2 {
    public final int variant;
    public final Object first, second;
    public final boolean flag;
    public final int changed;

    public HomeSectionLambda(Object first, boolean flag, Object second, int changed, int variant) {
        this.variant = variant; this.first = first; this.flag = flag; this.second = second; this.changed = changed;
    }

    /**
     * Fixes variant to 2 for the inbox header; backCallback goes into first and callback into
     * second, and the case-2 branch reads them back in that order.
     */
    public HomeSectionLambda(boolean flag, a_2 callback, a_2 backCallback, int changed) {
        variant = 2; this.flag = flag; this.second = callback; this.first = backCallback; this.changed = changed;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer c = (Composer) obj; int i = ((Integer) obj2).intValue();
        switch (variant) {
            // Any variant outside 0 to 5 lands here and renders an attachment, with second cast to
            // a_2.
            default: return TicketThreadScreenKt.recomposeAttachment((AttachmentDto) first, flag, (a_2) second, changed, c, i);
            case 4:  return LoginScreenKt.recomposeModeTab((LoginMode) first, flag, (c_2) second, changed, c, i);
            case 5:  return PerfAlertsScreenKt.recomposePerfAlerts((PerfAlertsUiState) first, flag, (PerfAlertsViewModel) second, changed, c, i);
            // first holds the back callback from the four-argument constructor and becomes the
            // third argument of recomposeInboxHeader.
            case 2:  { a_2 bc = (a_2) first; return InboxScreenKt.recomposeInboxHeader(flag, (a_2) second, bc, changed, c, i); }
            case 1:  return HomeScreenKt.recomposeActionList((List) first, flag, (c_2) second, changed, c, i);
            case 0:  return HomeScreenKt.recomposeAlertCard((Alert) first, flag, (a_2) second, changed, c, i);
            case 3:  return InboxScreenKt.recomposeInboxRow((InboxRow) first, flag, (a_2) second, changed, c, i);
        }
    }
}
