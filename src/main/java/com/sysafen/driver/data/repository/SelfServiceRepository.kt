package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.AdvancesDto
import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.AttendanceMonthDto
import com.sysafen.driver.data.remote.BonusProgressDto
import com.sysafen.driver.data.remote.IdentityDto
import com.sysafen.driver.data.remote.InsuranceDto
import com.sysafen.driver.data.remote.InsuranceEnvelopeDto
import com.sysafen.driver.data.remote.InsuranceUpdateRequest
import com.sysafen.driver.data.remote.KnowledgeAnswerDto
import com.sysafen.driver.data.remote.KnowledgeArticleDto
import com.sysafen.driver.data.remote.KnowledgeAskRequest
import com.sysafen.driver.data.remote.OrderDayDto
import com.sysafen.driver.data.remote.OrdersRangeDto
import com.sysafen.driver.data.remote.PayablesDto
import com.sysafen.driver.data.remote.SalarySummaryDto
import com.sysafen.driver.data.remote.SuggestionRequest
import com.sysafen.driver.data.remote.SupervisorDto
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.data.remote.VehicleHistoryDto
import com.sysafen.driver.data.remote.WalletDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/** Unwrap a vendor envelope that carries no `data` payload, accepting a
 *  successful response whose envelope reports `success`. */
internal fun <T> ackOf(res: Response<ApiEnvelope<T>>) {
    // A body reporting success returns here without needing a data payload; every other response,
    // including a null body, falls through to unwrap.
    if (res.isSuccessful) {
        val body = res.body()
        if (body != null && body.success) return
    }
    unwrap(res)
}

/**
 * Self-service logic behind a [Result] boundary. Every operation returns Result<T>.
 * Error mapping is centralized: a thrown t is converted to AppError via asAppError and the
 * envelope body is unwrapped via unwrap/ackOf.
 */
class SelfServiceRepository(private val api: SysaFenApi) {

    /** Runs [block] on the IO dispatcher and maps any failure to an AppError result. */
    private suspend fun <T> io(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
        // recoverCatching runs only on failure, and the exception thrown inside it becomes the new
        // failure, so callers receive the mapped error instead of the raw one.
        runCatching { block() }.recoverCatching { t -> throw t.asAppError() }
    }

    suspend fun wallet(): Result<WalletDto> = io { unwrap(api.wallet()) }
    /**
     * A null month is passed through to the api unchanged; this function supplies no month of its
     * own.
     */
    suspend fun salarySummary(month: String? = null): Result<SalarySummaryDto> =
        io { unwrap(api.salarySummary(month)) }
    suspend fun bonus(): Result<BonusProgressDto> = io { unwrap(api.bonus()) }
    suspend fun advances(): Result<AdvancesDto> = io { unwrap(api.advances()) }
    /**
     * Without an argument, three months are requested.
     */
    suspend fun payables(months: Int = 3): Result<PayablesDto> = io { unwrap(api.payables(months)) }
    suspend fun identity(): Result<IdentityDto> = io { unwrap(api.identity()) }
    suspend fun attendanceMonth(month: String? = null): Result<AttendanceMonthDto> =
        io { unwrap(api.attendanceMonth(month)) }
    suspend fun ordersDay(date: String): Result<OrderDayDto> = io { unwrap(api.ordersDay(date)) }
    suspend fun ordersRange(from: String, to: String): Result<OrdersRangeDto> =
        io { unwrap(api.ordersRange(from, to)) }
    // The server wraps insurance data in an envelope
    suspend fun insurance(): Result<InsuranceDto?> =
        io { unwrap(api.insurance()).insurance }
    suspend fun vehicleHistory(): Result<VehicleHistoryDto> =
        io { unwrap(api.vehicleHistory()) }
    suspend fun knowledge(): Result<List<KnowledgeArticleDto>> = io { unwrap(api.knowledge()) }
    suspend fun ask(question: String): Result<KnowledgeAnswerDto> = io {
        // The question is trimmed before sending, so surrounding whitespace never reaches the
        // server, and a blank question goes out as an empty string.
        unwrap(api.knowledgeAsk(KnowledgeAskRequest(question.trim())))
    }

    suspend fun submitSuggestion(text: String): Result<Unit> = io {
        // The text is trimmed the same way as in ask, and the call yields Unit when ackOf does not
        // throw.
        ackOf(api.submitSuggestion(SuggestionRequest(text.trim())))
    }

    suspend fun supervisor(): Result<SupervisorDto> = io { unwrap(api.supervisor()) }

    // A failed acknowledgement surfaces as failure via ackOf
    suspend fun updateInsurance(body: InsuranceUpdateRequest): Result<Unit> =
        io { ackOf(api.updateInsurance(body)) }
}
