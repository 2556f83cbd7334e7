/*
 * Closed set of capture results where only Success carries a LocationFix, so a when over it must
 * handle all five cases.
 */
package com.sysafen.driver.location

/**
 * Resultado explicito de qualquer tentativa de captura.
 */
sealed interface LocationOutcome {
    data class Success(val fix: LocationFix) : LocationOutcome
    data class Unavailable(val reason: String) : LocationOutcome
    data object PermissionDenied : LocationOutcome
    data object ProviderDisabled : LocationOutcome
    data object Timeout : LocationOutcome
}
