package com.sysafen.driver.ui.screens.manager

/**
 * Estado da Home do Gerente. As affordances saem das permissões do usuário.
 */
data class ManagerHomeUiState(
    val loading: Boolean = true,
    val affordances: ManagerAffordances = ManagerAffordances(),
    val counts: TodayCounts = TodayCounts(),
    /** Falha do ÚLTIMO carregamento; null quando não houve. */
    val failure: ManagerFailure? = null,
    val sessionExpired: Boolean = false,
) {
    /** Dados utilizáveis (sem loading/erro bloqueante). */
    val countsUsable: Boolean get() = !loading && failure == null
}
