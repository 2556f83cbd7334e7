package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** The employee record of the portal (profile, login subject, portal/me). */
data class PortalEmployeeDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("nameEn") val nameEn: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("hotelName") val hotelName: String? = null,
    @SerializedName("departmentName") val departmentName: String? = null,
    @SerializedName("position") val position: String? = null,
    @SerializedName("employeeNo") val employeeNo: String? = null,
    @SerializedName("iqama") val iqama: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("hireDate") val hireDate: String? = null,
) {
    /** The name in the UI language, falling back to the other one; "" when both are blank. */
    fun displayName(arabic: Boolean): String {
        val ar = name?.takeIf { it.isNotBlank() }
        val en = nameEn?.takeIf { it.isNotBlank() }
        return (if (arabic) ar ?: en else en ?: ar).orEmpty()
    }
}
