package com.sysafen.driver.data.repository

/** Result of sending a push. */
sealed interface PushOutcome {
    /** The push was sent. */
    data object Sent : PushOutcome

    /** The push was a duplicate. */
    data object Duplicate : PushOutcome

    /** The push was queued; carries the queued count. */
    data class Queued(val queued: Int) : PushOutcome

    /** The push was rejected with the given error. */
    data class Rejected(val error: Throwable) : PushOutcome
}
