package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Wire shape of a portal overtime entry. */
data class PortalOvertimeDto(
    @SerializedName("id")              val id: String? = null,
    @SerializedName("employeeId")      val employeeId: String? = null,
    @SerializedName("employeeName")    val employeeName: String? = null,
    @SerializedName("employeeNameEn")  val employeeNameEn: String? = null,
    @SerializedName("employeeNo")      val employeeNo: String? = null,
    @SerializedName("hotelId")         val hotelId: String? = null,
    @SerializedName("departmentId")    val departmentId: String? = null,
    @SerializedName("date")            val date: String? = null,
    @SerializedName("minutes")         val minutes: Int? = null,
    @SerializedName("reason")          val reason: String? = null,
    @SerializedName("status")          val status: String? = null,
    @SerializedName("note")            val note: String? = null,
    @SerializedName("createdBy")       val createdBy: String? = null,
    @SerializedName("decidedBy")       val decidedBy: String? = null,
    @SerializedName("decidedAt")       val decidedAt: Long? = null,
    @SerializedName("createdAt")       val createdAt: Long? = null,
) {
    /** First non-blank of the names and employee number, else the employee id or "". */
    val displayName: String
        get() = employeeName?.takeIf { it.isNotBlank() }
            ?: employeeNameEn?.takeIf { it.isNotBlank() }
            ?: employeeNo?.takeIf { it.isNotBlank() }
            ?: employeeId.orEmpty()
}
