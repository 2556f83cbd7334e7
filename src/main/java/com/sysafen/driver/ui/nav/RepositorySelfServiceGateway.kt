package com.sysafen.driver.ui.nav

import com.sysafen.driver.data.remote.InsuranceUpdateRequest
import com.sysafen.driver.data.remote.TicketCreated
import com.sysafen.driver.data.repository.SelfServiceRepository
import com.sysafen.driver.data.repository.TicketsRepository

/**
 * Thin adapter over SelfServiceRepository + the *existing* TicketsRepository.
 * An objection is an "absence_objection" ticket, referencing the absence by its date.
 */
class RepositorySelfServiceGateway(
    private val selfService: SelfServiceRepository,
    private val tickets: TicketsRepository,
) : SelfServiceGateway {

    /**
     * Each call below hands off to SelfServiceRepository unchanged and returns its result as is.
     */
    override suspend fun identity() = selfService.identity()
    override suspend fun knowledge() = selfService.knowledge()
    override suspend fun attendanceMonth(month: String) = selfService.attendanceMonth(month)
    override suspend fun insurance() = selfService.insurance()
    override suspend fun vehicleHistory() = selfService.vehicleHistory()
    override suspend fun ask(question: String) = selfService.ask(question)
    override suspend fun submitSuggestion(text: String) = selfService.submitSuggestion(text)
    override suspend fun updateInsurance(request: InsuranceUpdateRequest) =
        selfService.updateInsurance(request)

    /**
     * A failure from tickets.create passes through unchanged. On success the TicketCreated is
     * dropped, so callers see only success or failure.
     */
    override suspend fun objectToAbsence(absenceId: String, reason: String): Result<Unit> =
        tickets.create(
            type = ABSENCE_OBJECTION,
            message = reason,
            absenceDate = absenceId,
        ).map { _: TicketCreated -> }

    companion object {
        /**
         * Type sent with every objection ticket. The absence travels as absenceDate, not in the
         * message.
         */
        const val ABSENCE_OBJECTION = "absence_objection"
    }
}
