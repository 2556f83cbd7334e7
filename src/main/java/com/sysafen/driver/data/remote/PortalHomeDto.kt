package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

// All fields nullable with null defaults.
data class PortalHomeDto(
    @SerializedName("cards") val cards: List<HomeCardDto>? = null,
    @SerializedName("quickActions") val quickActions: List<QuickActionDto>? = null,
    @SerializedName("bottomNav") val bottomNav: List<PortalNavEntryDto>? = null,
    @SerializedName("portal") val portal: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("sections") val sections: List<PortalSectionDto>? = null,
)
