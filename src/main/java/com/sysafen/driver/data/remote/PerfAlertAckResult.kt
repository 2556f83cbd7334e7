/*
 * Gson-mapped result of acknowledging a performance alert.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PerfAlertAckResult(
    @SerializedName("ok") val ok: Boolean? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("reason") val reason: String? = null
) {
    /**
     * Only an explicit false counts as refused; a missing or null ok does not.
     */
    fun isRefused(): Boolean = ok == false
}
