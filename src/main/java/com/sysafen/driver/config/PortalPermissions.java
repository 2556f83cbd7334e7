/*
 * Defines the portal permission keys as dotted lowercase strings in area.action form, grouped by
 * area, plus a list of all of them in declaration order. That list is returned by getALL() on the
 * INSTANCE singleton. Nothing here checks or grants a permission; the class only supplies the
 * names.
 */
package com.sysafen.driver.config;

import java.util.Arrays;
import java.util.List;

// =====================================================================
// Portal Permission Keys
// =====================================================================

public final class PortalPermissions {
    /**
     * The constants are static and can be used without this object; getALL() is the only instance
     * member.
     */
    public static final PortalPermissions INSTANCE = new PortalPermissions();

    private PortalPermissions() {}


    // Attendance
    public static final String ATTENDANCE_CHECKIN    = "attendance.checkin";
    public static final String ATTENDANCE_CHECKOUT   = "attendance.checkout";
    public static final String ATTENDANCE_HISTORY    = "attendance.history";
    public static final String ATTENDANCE_CORRECTION = "attendance.correction";
    public static final String ATTENDANCE_MANAGE     = "attendance.manage";
    public static final String ATTENDANCE_TODAY      = "attendance.today";

    // Leave
    public static final String LEAVE_CREATE  = "leave.create";
    public static final String LEAVE_VIEW    = "leave.view";
    public static final String LEAVE_APPROVE = "leave.approve";
    public static final String LEAVE_MANAGE  = "leave.manage";

    // Overtime
    public static final String OVERTIME_CREATE  = "overtime.create";
    public static final String OVERTIME_VIEW    = "overtime.view";
    public static final String OVERTIME_APPROVE = "overtime.approve";

    // Schedule
    public static final String SCHEDULE_VIEW      = "schedule.view";
    /**
     * The team variant adds a third segment to schedule.view, so a key is not always exactly two
     * dot-separated parts.
     */
    public static final String SCHEDULE_VIEW_TEAM = "schedule.view.team";
    public static final String SCHEDULE_MANAGE    = "schedule.manage";

    // Employee Directory
    public static final String EMPLOYEES_VIEW   = "employees.view";
    public static final String EMPLOYEES_MANAGE = "employees.manage";
    public static final String EMPLOYEES_STATUS = "employees.status";

    // Reports
    public static final String REPORTS_VIEW   = "reports.view";
    public static final String REPORTS_EXPORT = "reports.export";

    // Documents
    public static final String DOCUMENTS_VIEW   = "documents.view";
    public static final String DOCUMENTS_UPLOAD = "documents.upload";
    public static final String DOCUMENTS_MANAGE = "documents.manage";

    // Announcements
    public static final String ANNOUNCEMENTS_VIEW   = "announcements.view";
    public static final String ANNOUNCEMENTS_MANAGE = "announcements.manage";

    // Requests
    public static final String REQUESTS_CREATE = "requests.create";
    public static final String REQUESTS_VIEW   = "requests.view";
    public static final String REQUESTS_MANAGE = "requests.manage";

    // Profile
    public static final String PROFILE_VIEW = "profile.view";
    /**
     * Its value profile.edit is a different string from FeatureKeys.PROFILE_EDIT, whose value is
     * PROFILE_EDIT. The two constants share a name but are not interchangeable.
     */
    public static final String PROFILE_EDIT = "profile.edit";

    // Driver-specific
    public static final String DRIVER_SHIFT    = "driver.shift";
    /**
     * The driver group holds eight keys, all under the driver prefix.
     */
    public static final String DRIVER_ORDERS   = "driver.orders";
    public static final String DRIVER_LOCATION = "driver.location";
    public static final String DRIVER_SALARY   = "driver.salary";
    public static final String DRIVER_TICKETS  = "driver.tickets";
    public static final String DRIVER_SOS      = "driver.sos";
    public static final String DRIVER_COACH    = "driver.coach";
    public static final String DRIVER_CAR      = "driver.car";

    // Admin
    public static final String PORTAL_ADMIN    = "portal.admin";
    /**
     * The admin group holds three keys, all under the portal prefix.
     */
    public static final String PORTAL_FEATURES = "portal.features";
    public static final String PORTAL_AUDIT    = "portal.audit";

    /** All permission keys as a list. */
    private static final List<String> ALL = Arrays.asList(
            ATTENDANCE_CHECKIN, ATTENDANCE_CHECKOUT, ATTENDANCE_HISTORY,
            ATTENDANCE_CORRECTION, ATTENDANCE_MANAGE, ATTENDANCE_TODAY,
            LEAVE_CREATE, LEAVE_VIEW, LEAVE_APPROVE, LEAVE_MANAGE,
            OVERTIME_CREATE, OVERTIME_VIEW, OVERTIME_APPROVE,
            SCHEDULE_VIEW, SCHEDULE_VIEW_TEAM, SCHEDULE_MANAGE,
            EMPLOYEES_VIEW, EMPLOYEES_MANAGE, EMPLOYEES_STATUS,
            REPORTS_VIEW, REPORTS_EXPORT,
            DOCUMENTS_VIEW, DOCUMENTS_UPLOAD, DOCUMENTS_MANAGE,
            ANNOUNCEMENTS_VIEW, ANNOUNCEMENTS_MANAGE,
            REQUESTS_CREATE, REQUESTS_VIEW, REQUESTS_MANAGE,
            PROFILE_VIEW, PROFILE_EDIT,
            DRIVER_SHIFT, DRIVER_ORDERS, DRIVER_LOCATION,
            DRIVER_SALARY, DRIVER_TICKETS, DRIVER_SOS, DRIVER_COACH, DRIVER_CAR,
            PORTAL_ADMIN, PORTAL_FEATURES, PORTAL_AUDIT
    );

    /**
     * Returns the same 42-key list in declaration order on each call. Arrays.asList gives a
     * fixed-size list, so add and remove throw UnsupportedOperationException while set still
     * replaces elements. A new constant must also be added to that list to appear here.
     */
    public final List<String> getALL() {
        return ALL;
    }
}
