package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Request body carrying a driver's knowledge question. */
data class KnowledgeAskRequest(@SerializedName("question") val question: String)
