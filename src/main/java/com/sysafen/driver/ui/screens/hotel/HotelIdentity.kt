package com.sysafen.driver.ui.screens.hotel

/** Signed-in hotel employee identity; every field has a default. */
data class HotelIdentity(
    val employeeId: String? = null,
    val hotelId: String? = null,
    val displayName: String = "",
    val hotelName: String = "",
    val position: String = "",
    val role: String = "",
    val permissions: Set<String> = emptySet(),
)
