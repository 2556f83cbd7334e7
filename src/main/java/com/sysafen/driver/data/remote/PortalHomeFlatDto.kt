/*
 * Gson-mapped flat home payload in which cards and quick actions both use PortalHomeCardDto, so
 * each label comes from its title(isAr).
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A key missing from the JSON leaves its field null, not an empty list.
 */
data class PortalHomeFlatDto(
    @SerializedName("cards")       val cards: List<PortalHomeCardDto>? = null,
    @SerializedName("quickActions") val quickActions: List<PortalHomeCardDto>? = null,
    @SerializedName("bottomNav")   val bottomNav: List<PortalNavEntryDto>? = null,
    @SerializedName("portal")      val portal: String? = null,
    @SerializedName("role")        val role: String? = null,
    @SerializedName("source")      val source: String? = null,
)
