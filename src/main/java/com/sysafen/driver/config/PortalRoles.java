/*
 * Names the nine portal role keys as lowercase snake_case strings, from super_admin down to
 * driver. They can be used as static constants or through the INSTANCE singleton.
 */
package com.sysafen.driver.config;

// =====================================================================
// Portal Role Keys
// =====================================================================

/** Role constants. */
public final class PortalRoles {
    /**
     * The class has no state and no instance methods, so INSTANCE adds nothing beyond the static
     * constants.
     */
    public static final PortalRoles INSTANCE = new PortalRoles();

    private PortalRoles() {}

    public static final String SUPER_ADMIN      = "super_admin";
    public static final String ADMIN            = "admin";
    public static final String HR               = "hr";
    public static final String SUPERVISOR       = "supervisor";
    public static final String FINANCE          = "finance";
    public static final String HOTEL_MANAGER    = "hotel_manager";
    public static final String HOTEL_SUPERVISOR = "hotel_supervisor";
    public static final String HOTEL_EMPLOYEE   = "hotel_employee";
    public static final String DRIVER           = "driver";
}
