/*
 * Orders inbox entries newest first by comparing the right entry's timestamp against the left's,
 * so larger at values sort earlier.
 */
package com.sysafen.driver.ui.screens.inbox;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class InboxMapper$entries$$inlined$sortedByDescending$1<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return ComparisonsKt.compareValues(((InboxEntry) right).getAt(), ((InboxEntry) left).getAt());
    }
}
