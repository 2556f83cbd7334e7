package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalPunchResultDto

/**
 * A punch outcome as [CheckInMachine.classify] reads it: the one path each result takes on the
 * screen. Only [Refused] is a verdict against the punch; [Failed] carries a transport, auth or
 * access error instead.
 */
sealed class PunchStep {
    /** The server accepted the punch. */
    data class Accepted(val result: PortalPunchResultDto) : PunchStep()

    /** Stored in the outbox under [idempotencyKey], to be replayed later. */
    data class Queued(val idempotencyKey: String) : PunchStep()

    /** Refused: coded [reasons], or the server's [message] when it gave no codes. */
    data class Refused(val reasons: List<String>, val message: String?) : PunchStep()

    /** The punch could not be judged: [error] says why. */
    data class Failed(val error: Throwable) : PunchStep()
}
