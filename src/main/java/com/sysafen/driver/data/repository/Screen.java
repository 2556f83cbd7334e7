/*
 * Groups DataNode names into the set each screen's stream watches, and unions them into
 * SUBSCRIBED. The getters return these same static sets.
 */
package com.sysafen.driver.data.repository;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * The data-node set each screen's live stream watches.
 */
public final class Screen {

    public static final Screen INSTANCE = new Screen();

    public static final Set<String> DASHBOARD = SetsKt.setOf(new String[]{DataNode.ACCOUNTS, DataNode.PRESENCE, DataNode.ATTENDANCE_HISTORY});

    /**
     * Holds the same three names as DASHBOARD.
     */
    public static final Set<String> SHIFT = SetsKt.setOf(new String[]{DataNode.ACCOUNTS, DataNode.PRESENCE, DataNode.ATTENDANCE_HISTORY});

    public static final Set<String> ATTENDANCE = SetsKt.setOf(new String[]{DataNode.ATTENDANCE_HISTORY, DataNode.ACCOUNTS});

    public static final Set<String> ANNOUNCEMENTS = SetsKt.setOf(DataNode.PORTAL_ANNOUNCEMENTS);

    /**
     * Static fields initialise in textual order, so SUBSCRIBED must come after these five sets.
     * Its union drops duplicates: the first three sets give 3 names, and the announcements and
     * tickets sets raise it to 5.
     */
    public static final Set<String> TICKETS = SetsKt.setOf(DataNode.TICKETS);

    /** Every node any screen watches. */
    public static final Set<String> SUBSCRIBED = SetsKt.plus(SetsKt.plus(SetsKt.plus(SetsKt.plus(DASHBOARD, (Iterable) SHIFT), (Iterable) ATTENDANCE), (Iterable) ANNOUNCEMENTS), (Iterable) TICKETS);

    public static final int $stable = 8;

    private Screen() {
    }

    public final Set<String> getANNOUNCEMENTS() {
        return ANNOUNCEMENTS;
    }

    public final Set<String> getATTENDANCE() {
        return ATTENDANCE;
    }

    public final Set<String> getDASHBOARD() {
        return DASHBOARD;
    }

    public final Set<String> getSHIFT() {
        return SHIFT;
    }

    public final Set<String> getSUBSCRIBED() {
        return SUBSCRIBED;
    }

    public final Set<String> getTICKETS() {
        return TICKETS;
    }
}
