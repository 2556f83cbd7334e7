package com.sysafen.driver.ui.control;

import java.util.Collection;
import java.util.Set;

/**
 * Same notified-id contract as InboxNotifyLedger, but without any seeded flag.
 */
public interface PerfAlertLedger {

    /** Ids already notified --------------------------------------------------------------------- never re-notify. */
    Set<String> notifiedIds();

    /** Record ids as notified. */
    void markNotified(Collection<String> ids);

}
