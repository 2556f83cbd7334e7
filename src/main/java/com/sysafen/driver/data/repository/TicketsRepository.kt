package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.AttachmentRefRequest
import com.sysafen.driver.data.remote.CreateTicketRequest
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.data.remote.TicketCreated
import com.sysafen.driver.data.remote.TicketDto
import com.sysafen.driver.data.remote.TicketReplyRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Every suspend call returns a Result instead of throwing.
 */
class TicketsRepository(private val api: SysaFenApi) {

    /**
     * Runs on Dispatchers.IO, so callers may invoke it from the main thread.
     */
    suspend fun list(): Result<List<TicketDto>> = withContext(Dispatchers.IO) {
        // recoverCatching rethrows inside its own catch, so a failed call stays a failure but
        // carries asAppError() instead of the raw exception; every method here follows this
        // pattern.
        runCatching { unwrap(api.tickets()) }.recoverCatching { throw it.asAppError() }
    }

    /** Abre um ticket. Os campos de adiantamento são opcionais; `attachments` vazio é enviado como null. */
    suspend fun create(
        type: String,
        message: String,
        platform: String? = null,
        advanceAmount: Double? = null,
        advanceDate: String? = null,
        advanceReason: String? = null,
        absenceDate: String? = null,
        attachments: List<AttachmentRefRequest>? = null,
        // chave de idempotência do rascunho; null = sem chave.
        idempotencyKey: String? = null,
    ): Result<TicketCreated> = withContext(Dispatchers.IO) {
        runCatching {
            // Built through request(), so the message is trimmed and an empty attachment list
            // becomes null; the overload taking a CreateTicketRequest does neither.
            unwrap(api.createTicket(request(
                type,
                message,
                platform,
                advanceAmount,
                advanceDate,
                advanceReason,
                absenceDate,
                attachments,
                idempotencyKey,
            )))
        }.recoverCatching { throw it.asAppError() }
    }

    /** Criação a partir do modelo completo, enviado sem alterações. */
    suspend fun create(body: CreateTicketRequest): Result<TicketCreated> = withContext(Dispatchers.IO) {
        runCatching { unwrap(api.createTicket(body)) }.recoverCatching { throw it.asAppError() }
    }

    suspend fun ticket(id: String): Result<TicketDto> = withContext(Dispatchers.IO) {
        runCatching { unwrap(api.ticket(id)) }.recoverCatching { throw it.asAppError() }
    }

    /** Responde um ticket. `attachments` nulo/vazio = responder só com texto. */
    suspend fun reply(
        id: String,
        text: String,
        attachments: List<AttachmentRefRequest>? = null,
        // chave de idempotência da resposta; null = sem chave.
        idempotencyKey: String? = null,
    ): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Both a null and an empty attachment list reach the server as null, and the body
                // is trimmed, so "  hi " is sent as "hi".
                ack(api.replyTicket(
                    id,
                    TicketReplyRequest(
                        text = text.trim(),
                        attachments = attachments?.takeIf { it.isNotEmpty() },
                        idempotencyKey = idempotencyKey,
                    )
                ))
            }.recoverCatching { throw it.asAppError() }
        }

    /** Monta o corpo de criação: mensagem aparada e `attachments` vazio enviado como null. */
    fun request(
        type: String,
        message: String,
        platform: String? = null,
        advanceAmount: Double? = null,
        advanceDate: String? = null,
        advanceReason: String? = null,
        absenceDate: String? = null,
        attachments: List<AttachmentRefRequest>? = null,
        idempotencyKey: String? = null,
    ): CreateTicketRequest = CreateTicketRequest(
        type = type,
        message = message.trim(),
        platform = platform,
        advanceAmount = advanceAmount,
        advanceDate = advanceDate,
        advanceReason = advanceReason,
        absenceDate = absenceDate,
        attachments = attachments?.takeIf { it.isNotEmpty() },
        idempotencyKey = idempotencyKey,
    )
}

/**
 * Ack-only calls: success needs only `success:true`; any failure goes through unwrap.
 */
internal fun <T> ack(r: Response<ApiEnvelope<T>>) {
    // A null body fails even when the call itself succeeded. Any payload type T is accepted,
    // and only the success flag is read.
    if (r.isSuccessful && r.body()?.success == true) return
    unwrap(r)
}
