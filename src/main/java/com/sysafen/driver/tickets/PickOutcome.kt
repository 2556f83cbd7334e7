package com.sysafen.driver.tickets

/** Why a picked file was refused, or the accepted file. */
sealed class PickOutcome {
    data class Ok(val file: PickedFile) : PickOutcome()
    /**
     * Refusals carry no data, so each is one shared object.
     */
    object TooBig : PickOutcome()
    object BadType : PickOutcome()
}
