package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The reason stays null when the frame carries no such key.
 */
internal class ResyncFrame(@SerializedName("reason") val reason: String? = null)
