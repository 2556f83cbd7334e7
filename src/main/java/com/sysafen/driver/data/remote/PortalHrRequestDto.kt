package com.sysafen.driver.data.remote

/**
 * Every field defaults to null, so readers must handle any of them missing. displayName is a
 * getter outside the constructor, so equals and copy ignore it; it is empty only when all name
 * fields are blank and employeeId is null.
 */
data class PortalHrRequestDto(
    @P.b("id") val id: String? = null,
    @P.b("employeeId") val employeeId: String? = null,
    @P.b("employeeName") val employeeName: String? = null,
    @P.b("employeeNameEn") val employeeNameEn: String? = null,
    @P.b("employeeNo") val employeeNo: String? = null,
    @P.b("hotelId") val hotelId: String? = null,
    @P.b("departmentId") val departmentId: String? = null,
    @P.b("type") val type: String? = null,
    @P.b("subject") val subject: String? = null,
    @P.b("body") val body: String? = null,
    @P.b("status") val status: String? = null,
    @P.b("note") val note: String? = null,
    @P.b("createdBy") val createdBy: String? = null,
    @P.b("decidedBy") val decidedBy: String? = null,
    @P.b("decidedAt") val decidedAt: Long? = null,
    @P.b("createdAt") val createdAt: Long? = null,
) {
    /** First non-blank of name, English name and employee number, else the employee id. */
    val displayName: String
        get() = employeeName?.takeIf { it.isNotBlank() }
            ?: employeeNameEn?.takeIf { it.isNotBlank() }
            ?: employeeNo?.takeIf { it.isNotBlank() }
            ?: employeeId.orEmpty()
}
