package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException

/**
 * Erros tipados da camada Gerente.
 *
 * - [Unavailable] vem de `ManagerEndpointMissing` e não é retentável.
 * - [OutOfScope]/[PermissionDenied] vêm do `code` estruturado da [ApiException].
 * - [SessionExpired] é a falha de autenticação; também não é retentável.
 *
 * Cada subtipo carrega seu `body` (nullable) como override OPCIONAL e
 * um `fallbackBodyRes` neutro.
 */
sealed class ManagerFailure {
    /**
     * Every subtype supplies both resources, so the UI can always fall back when `body` is null.
     */
    abstract val titleRes: Int
    abstract val fallbackBodyRes: Int

    /** A mensagem da falha (nullable); null cai no [fallbackBodyRes] neutro. */
    abstract val body: String?

    open val retryable: Boolean = true

    /** Endpoint ausente no gateway (`ManagerEndpointMissing`). */
    data class Unavailable(override val body: String?) : ManagerFailure() {
        /**
         * Only Offline and Other keep the default `retryable = true`.
         */
        override val retryable: Boolean = false
        override val titleRes = R.string.manager_error_unavailable_title
        override val fallbackBodyRes = R.string.manager_error_unavailable_body
    }

    /**
     * Body is always null, so the UI always shows `manager_error_session`.
     */
    object SessionExpired : ManagerFailure() {
        override val body: String? = null
        override val retryable: Boolean = false
        override val titleRes = R.string.common_error_title
        override val fallbackBodyRes = R.string.manager_error_session
    }
    data class OutOfScope(override val body: String?) : ManagerFailure() {
        override val retryable: Boolean = false
        override val titleRes = R.string.manager_error_scope_title
        override val fallbackBodyRes = R.string.manager_error_scope_body
    }
    data class PermissionDenied(override val body: String?) : ManagerFailure() {
        override val retryable: Boolean = false
        override val titleRes = R.string.manager_error_permission_title
        override val fallbackBodyRes = R.string.manager_error_permission_body
    }
    data class Offline(override val body: String?) : ManagerFailure() {
        override val titleRes = R.string.common_offline_title
        override val fallbackBodyRes = R.string.common_offline_body
    }
    data class Other(override val body: String?) : ManagerFailure() {
        override val titleRes = R.string.common_error_title
        override val fallbackBodyRes = R.string.manager_error_generic
    }

    companion object {
        // Códigos estruturados que o backend devolve em `ApiException.code`.
        const val CODE_OUT_OF_SCOPE = "OUT_OF_SCOPE"
        const val CODE_PERMISSION_DENIED = "PERMISSION_DENIED"

        /**
         * Converte a falha em erro tipado pelo CÓDIGO ESTRUTURADO/tipo (nunca por
         * substring do texto da mensagem) — o `body` carregado é só a mensagem da falha:
         *  - [ManagerEndpointMissing] → [Unavailable];
         *  - [OfflineException] → Offline;
         *  - [ApiException.isAuthFailure] → SessionExpired;
         *  - `code == "OUT_OF_SCOPE"` → OutOfScope;
         *  - `code == "PERMISSION_DENIED"` → PermissionDenied;
         *  - demais → Other.
         */
        fun of(e: Throwable): ManagerFailure = when (e) {
            is ManagerEndpointMissing -> Unavailable(e.message)
            is OfflineException -> Offline(e.message)
            is ApiException ->
                when {
                    // Auth failure is checked first, so it wins over any structured code and the
                    // server message is dropped, since SessionExpired has no body.
                    e.isAuthFailure -> SessionExpired
                    e.code == CODE_OUT_OF_SCOPE -> OutOfScope(e.message)
                    e.code == CODE_PERMISSION_DENIED -> PermissionDenied(e.message)
                    // A forbidden response without one of the two codes still maps to Other. Only
                    // an exact code match yields PermissionDenied.
                    e.isForbidden -> Other(e.message)
                    else -> Other(e.message)
                }
            else -> Other(e.message)
        }
    }
}
