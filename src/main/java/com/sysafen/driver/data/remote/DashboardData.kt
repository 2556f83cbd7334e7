/*
 * Dashboard response holding an optional account and portal settings, both null when absent.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class DashboardData(
    @SerializedName("account") val account: AccountDto? = null,
    @SerializedName("settings") val settings: PortalSettings? = null
)
