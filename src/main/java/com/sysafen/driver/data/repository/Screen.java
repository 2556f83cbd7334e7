package com.sysafen.driver.data.repository;

import Z.N_2;

import java.util.Set;

/**
 * The data-node set each screen's live stream watches.
 */
public final class Screen {

    public static final Screen INSTANCE = new Screen();

    /**
     * DASHBOARD and SHIFT watch the same three nodes, and ATTENDANCE watches two of them.
     */
    private static final Set<String> DASHBOARD = N_2.G(new String[]{DataNode.ACCOUNTS, DataNode.PRESENCE, DataNode.ATTENDANCE_HISTORY});

    private static final Set<String> SHIFT = N_2.G(new String[]{DataNode.ACCOUNTS, DataNode.PRESENCE, DataNode.ATTENDANCE_HISTORY});

    private static final Set<String> ATTENDANCE = N_2.G(new String[]{DataNode.ATTENDANCE_HISTORY, DataNode.ACCOUNTS});

    private static final Set<String> ANNOUNCEMENTS = N_2.F(DataNode.PORTAL_ANNOUNCEMENTS);

    /**
     * These sets are declared before SUBSCRIBED, which combines all five during static
     * initialization in textual order. A set declared after SUBSCRIBED would still be null when it
     * is built.
     */
    private static final Set<String> TICKETS = N_2.F(DataNode.TICKETS);

    /** Every node any screen watches. */
    private static final Set<String> SUBSCRIBED = N_2.v(N_2.v(N_2.v(N_2.v(DASHBOARD, (Iterable) SHIFT), (Iterable) ATTENDANCE), (Iterable) ANNOUNCEMENTS), (Iterable) TICKETS);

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
