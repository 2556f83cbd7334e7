package com.sysafen.driver.data.repository;

import c1.O_2;

import com.sysafen.driver.data.remote.ApiEnvelope;

public final class TicketsRepositoryKt {

    /**
     * Ack-only calls: success needs only {@code success:true}; any failure goes through unwrap.
     */
    static final <T> void ack(final O_2<ApiEnvelope<T>> r) {
        // A null body fails even when the call itself succeeded. Any payload type T is accepted,
        // and only the success flag is read.
        if (r.a.e() && r.b != null && ((ApiEnvelope<?>) r.b).getSuccess()) {
            return;
        }
        AuthRepositoryKt.unwrap(r);
    }
}
