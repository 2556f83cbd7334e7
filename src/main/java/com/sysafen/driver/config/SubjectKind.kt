package com.sysafen.driver.config

/**
 * Subject-kind constants and sub-id namespacing.
 */
object SubjectKind {
    /**
     * join matches these strings exactly and case-sensitively; any other spelling gets no prefix,
     * the same as a driver sub.
     */
    const val DRIVER = "driver"
    const val EMPLOYEE = "employee"
    const val ADMIN = "admin"

    /** Namespaced sub-id prefix for employee subjects. */
    const val EMPLOYEE_PREFIX = "emp_"

    /** Namespaced sub-id prefix for admin subjects. */
    const val ADMIN_PREFIX = "admin_"

    /**
     * Combine kind + raw sub into the namespaced sub.
     */
    fun join(kind: String, sub: String): String = when (kind) {
        EMPLOYEE -> "$EMPLOYEE_PREFIX$sub"
        ADMIN -> "$ADMIN_PREFIX$sub"
        else -> sub  // driver (and unknown) → unprefixed
    }
}
