package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Private to this file; reason stays null when the frame carries no such key.
 */
private class ResyncFrame(@SerializedName("reason") val reason: String? = null)
