/*
 * Holds one HR request as Gson reads it from JSON, including its employee, department, status and
 * decision details. Every field is nullable and defaults to null, so a key missing from the JSON
 * leaves that field null. The JSON "body" key fills body here, while PortalHrRequestBody writes
 * the same key from its description.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * For displayName, a blank employeeName, a null employeeNameEn and employeeNo "E12" give "E12".
 * When all four fields are null, it returns an empty string.
 */
data class PortalHrRequestDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("employeeName") val employeeName: String? = null,
    @SerializedName("employeeNameEn") val employeeNameEn: String? = null,
    @SerializedName("employeeNo") val employeeNo: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("createdBy") val createdBy: String? = null,
    @SerializedName("decidedBy") val decidedBy: String? = null,
    @SerializedName("decidedAt") val decidedAt: Long? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
) {
    /** First non-blank of name, English name and employee number, else the employee id. */
    val displayName: String
        get() = employeeName?.takeIf { it.isNotBlank() }
            ?: employeeNameEn?.takeIf { it.isNotBlank() }
            ?: employeeNo?.takeIf { it.isNotBlank() }
            ?: employeeId.orEmpty()
}
