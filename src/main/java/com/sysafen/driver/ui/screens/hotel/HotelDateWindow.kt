package com.sysafen.driver.ui.screens.hotel

/**
 * A `from`/`to` date pair.
 */
data class HotelDateWindow(val from: String, val to: String)
