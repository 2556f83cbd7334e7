package com.sysafen.driver.ui.nav

import com.sysafen.driver.data.remote.AttendanceMonthDto
import com.sysafen.driver.data.remote.IdentityDto
import com.sysafen.driver.data.remote.InsuranceDto
import com.sysafen.driver.data.remote.InsuranceUpdateRequest
import com.sysafen.driver.data.remote.KnowledgeAnswerDto
import com.sysafen.driver.data.remote.KnowledgeArticleDto
import com.sysafen.driver.data.remote.VehicleHistoryDto

/**
 * What the self-service screens (attendance month, car, profile, insurance, knowledge,
 * suggestions) call. Every call suspends and completes with a [Result].
 */
interface SelfServiceGateway {
    suspend fun knowledge(): Result<List<KnowledgeArticleDto>>
    suspend fun vehicleHistory(): Result<VehicleHistoryDto>
    suspend fun insurance(): Result<InsuranceDto?>
    suspend fun identity(): Result<IdentityDto>
    suspend fun attendanceMonth(month: String): Result<AttendanceMonthDto>
    suspend fun ask(question: String): Result<KnowledgeAnswerDto>

    /**
     * The item id comes first and the note second. Both are plain strings, so swapping them
     * compiles.
     */
    suspend fun objectToAbsence(absenceId: String, reason: String): Result<Unit>
    suspend fun submitSuggestion(text: String): Result<Unit>
    suspend fun updateInsurance(request: InsuranceUpdateRequest): Result<Unit>
}
