/*
 * Defines string route names for the employee portal and manager screens, plus DECLARED, a set of
 * all sixteen names. The class keeps a single INSTANCE behind a private constructor and offers
 * getDECLARED as an instance-side accessor to the same set.
 */
package com.sysafen.driver.ui.nav;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Identifiants d'écran Portail et manager.
 */

public final class PortalRoutes {

    /**
     * The portal routes share the portal_ prefix and the four manager routes share manager_, as
     * the literal values show.
     */
    public static final String HOME = "portal_home";
    public static final String ATTENDANCE = "portal_attendance";
    public static final String CHECKIN = "portal_checkin";
    public static final String HISTORY = "portal_history";
    public static final String SCHEDULE = "portal_schedule";
    public static final String LEAVE = "portal_leave";
    public static final String OVERTIME = "portal_overtime";
    public static final String REQUESTS = "portal_requests";
    public static final String DOCUMENTS = "portal_documents";
    public static final String ANNOUNCEMENTS = "portal_announcements";
    public static final String NOTIFICATIONS = "portal_notifications";
    public static final String PROFILE = "portal_profile";
    public static final String TEAM_TODAY = "manager_today";
    public static final String TEAM = "manager_team";
    public static final String APPROVALS = "manager_approvals";
    public static final String REPORTS = "manager_reports";
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final PortalRoutes INSTANCE = new PortalRoutes();
    /**
     * The set repeats each constant's text literally instead of referring to the constants. Adding
     * or renaming a route therefore means changing both the constant and this list, or membership
     * checks against DECLARED will differ from the constants.
     */
    public static final Set<String> DECLARED = SetsKt.setOf(new String[]{"portal_home", "portal_attendance", "portal_checkin",
            "portal_history", "portal_schedule", "portal_leave", "portal_overtime", "portal_requests",
            "portal_documents", "portal_announcements", "portal_notifications", "portal_profile", "manager_today",
            "manager_team", "manager_approvals", "manager_reports"});
    public static final int $stable;

    static {
        $stable = 8;
    }

    private PortalRoutes() {}

    /**
     * Returns the same static set as DECLARED, so instance and static callers see the same
     * membership.
     */
    public final Set<String> getDECLARED() {
        return DECLARED;
    }

}
