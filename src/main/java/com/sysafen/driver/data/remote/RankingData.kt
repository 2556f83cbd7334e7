/*
 * Holds a Gson-parsed rank and order total, each defaulting to 0 when its key is absent.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class RankingData(
    @SerializedName("myRank") val myRank: Int = 0,
    @SerializedName("myTotalOrders") val myTotalOrders: Int = 0,
)
