/*
 * Holds two Gson-mapped lists, cards and quick actions, each null when its JSON key is absent.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class HomeConfigDto(
    @SerializedName("cards") val cards: List<HomeCardDto>? = null,
    @SerializedName("quickActions") val quickActions: List<QuickActionDto>? = null,
)
