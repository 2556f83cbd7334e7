package com.sysafen.driver.data.repository

import c1.O_2
import com.sysafen.driver.data.remote.ApiEnvelope

/** Unwrap a vendor envelope that carries no `data` payload, accepting a
 *  successful response whose envelope reports `success`. */
internal fun <T> ackOf(res: O_2<ApiEnvelope<T>>) {
    // A body reporting success returns here without needing a data payload; every other response,
    // including a null body, falls through to unwrap.
    if (res.a.e()) {
        val body = res.b
        if (body != null && body.success) return
    }
    unwrap(res)
}
