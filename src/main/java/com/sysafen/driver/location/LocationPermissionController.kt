package com.sysafen.driver.location

/**
 * Estado + acoes de permissao de localizacao para a UI.
 */
class LocationPermissionController(
    val status: LocationPermissionStatus,
    val shouldShowRationale: Boolean,
    val request: () -> Unit,
    val openAppSettings: () -> Unit,
    val refresh: () -> Unit,
)
