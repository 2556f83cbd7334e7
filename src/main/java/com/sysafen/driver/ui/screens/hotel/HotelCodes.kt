package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.R
import com.sysafen.driver.config.AttendanceState

/**
 * Localized labels for the stable backend codes the screens render. Output is held as string resources;
 * only opaque wire values (reason codes, leave/request types, statuses) translate by code, never by matching
 * Arabic/English text. An unknown value renders its neutral label.
 */
object HotelCodes {
    /**
     * Stable check-in/current-status reason codes with a safe dynamic fallback owned by the caller.
     */
    val REASONS = listOf(
        "LATE",
        "EARLY_CHECKOUT",
        "OUTSIDE_GEOFENCE",
        "POOR_ACCURACY",
        "NO_LOCATION",
        "TOO_EARLY",
        "NO_SCHEDULE",
        "MOCK_LOCATION",
        "ALREADY_CHECKED_IN",
        "ALREADY_CHECKED_OUT",
        "NO_CHECK_IN",
        "ON_LEAVE",
        "OVERTIME",
    )

    /**
     * Leave-type wire values.
     */
    val LEAVE_TYPES = listOf("annual", "sick", "unpaid", "emergency", "maternity", "hajj", "other")

    /**
     * Administrative-request type wire values.
     */
    val REQUEST_TYPES = listOf(
        "salary_certificate",
        "experience_letter",
        "loan",
        "document_update",
        "shift_change",
        "transfer",
        "complaint",
        "other",
    )

    /**
     * Localized leave-type label for [s].
     */
    fun leaveTypeRes(s: String?): Int =
        when (s?.trim()?.lowercase()) {
            "annual" -> R.string.hotel_leave_type_annual
            "sick" -> R.string.hotel_leave_type_sick
            "unpaid" -> R.string.hotel_leave_type_unpaid
            "emergency" -> R.string.hotel_leave_type_emergency
            "hajj" -> R.string.hotel_leave_type_hajj
            "maternity" -> R.string.hotel_leave_type_maternity
            else -> R.string.hotel_leave_type_other
        }

    /**
     * Stable reason-code label, or `null` so the API/caller reason text stays the dynamic fallback.
     */
    fun reasonRes(s: String?): Int? =
        when (s?.trim()?.uppercase()) {
            "LATE" -> R.string.hotel_reason_late
            "EARLY_CHECKOUT" -> R.string.hotel_reason_early_checkout
            "OUTSIDE_GEOFENCE" -> R.string.hotel_reason_outside_geofence
            "NO_LOCATION" -> R.string.hotel_reason_no_location
            "POOR_ACCURACY" -> R.string.hotel_reason_poor_accuracy
            "NO_SCHEDULE" -> R.string.hotel_reason_no_schedule
            "MOCK_LOCATION" -> R.string.hotel_reason_mock_location
            "ALREADY_CHECKED_IN" -> R.string.hotel_reason_already_checked_in
            "TOO_EARLY" -> R.string.hotel_reason_too_early
            "ON_LEAVE" -> R.string.hotel_reason_on_leave
            "OVERTIME" -> R.string.hotel_reason_overtime
            "NO_CHECK_IN" -> R.string.hotel_reason_no_check_in
            "ALREADY_CHECKED_OUT" -> R.string.hotel_reason_already_checked_out
            else -> null
        }

    /**
     * Localized administrative-request type label for [s].
     */
    fun requestTypeRes(s: String?): Int =
        when (s?.trim()?.lowercase()) {
            "salary_certificate" -> R.string.hotel_request_type_salary_certificate
            "experience_letter" -> R.string.hotel_request_type_experience_letter
            "loan" -> R.string.hotel_request_type_loan
            "document_update" -> R.string.hotel_request_type_document_update
            "shift_change" -> R.string.hotel_request_type_shift_change
            "transfer" -> R.string.hotel_request_type_transfer
            "complaint" -> R.string.hotel_request_type_complaint
            else -> R.string.hotel_request_type_other
        }

    /**
     * Localized label for a schedule status [s]; anything other than off/leave is a scheduled shift.
     */
    fun scheduleStatusRes(s: String?): Int =
        when (s?.trim()?.lowercase()) {
            "off" -> R.string.hotel_schedule_off
            "leave" -> R.string.hotel_schedule_leave
            else -> R.string.hotel_schedule_scheduled
        }

    /**
     * Label for an attendance [state].
     */
    fun stateRes(state: AttendanceState): Int =
        when (state) {
            // There is no else branch, so every AttendanceState value needs its own line here or
            // this stops compiling.
            AttendanceState.PRESENT -> R.string.hotel_state_present
            AttendanceState.LATE -> R.string.hotel_state_late
            AttendanceState.EARLY_CHECKOUT -> R.string.hotel_state_early_checkout
            AttendanceState.ABSENT -> R.string.hotel_state_absent
            AttendanceState.ON_LEAVE -> R.string.hotel_state_on_leave
            // PENDING and PENDING_SYNC map to separate labels, so a record still waiting to sync
            // reads differently from one pending on the server.
            AttendanceState.PENDING -> R.string.hotel_state_pending
            AttendanceState.CORRECTION_REQUIRED -> R.string.hotel_state_correction_required
            AttendanceState.PENDING_SYNC -> R.string.hotel_pending_sync
            // UNKNOWN has its own label rather than borrowing another state's.
            AttendanceState.UNKNOWN -> R.string.hotel_state_unknown
        }

    /**
     * Localized generic-status label for [s]; pending is also the fall-through for unknown values.
     */
    fun statusRes(s: String?): Int =
        when (s?.trim()?.lowercase()) {
            "approved" -> R.string.hotel_status_approved
            "rejected" -> R.string.hotel_status_rejected
            "cancelled" -> R.string.hotel_status_cancelled
            else -> R.string.hotel_status_pending
        }
}
