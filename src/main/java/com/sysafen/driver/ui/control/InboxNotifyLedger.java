package com.sysafen.driver.ui.control;

import java.util.Collection;
import java.util.Set;

/**
 * Holds two things: the set of notified ids and a separate seeded flag, each with its own reader
 * and writer.
 */
public interface InboxNotifyLedger {

    /** Ids already notified ----- jamais re-notifier. */
    Set<String> notifiedIds();

    /** True once the ledger has been seeded. */
    boolean isNotifySeeded();

    /** Record ids as notified. */
    void markNotified(Collection<String> ids);

    /** Mark seeding complete. */
    void markNotifySeeded();

}
