package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.PortalPunchResultDto

/** Result of recording an attendance punch. */
sealed class PunchOutcome {
    /** The punch was confirmed; carries the returned result. */
    data class Confirmed(val result: PortalPunchResultDto) : PunchOutcome()

    /** The punch was queued under the given idempotency key. */
    data class Queued(val idempotencyKey: String) : PunchOutcome()

    /** The punch was refused with the given error. */
    data class Refused(val error: Throwable) : PunchOutcome()
}
