package com.sysafen.driver.data.repository;

import Y.Unit;

import c1.O_2;

import com.sysafen.driver.data.remote.ApiEnvelope;

public final class ProfileRepositoryKt {

    /** Ack-only calls: a successful envelope returns; any failure goes through unwrap. */
    static final void ack(final O_2<ApiEnvelope<Unit>> r) {
        // All three checks must pass to return early; a null body or success false goes to unwrap.
        if (r.a.e() && r.b != null && ((ApiEnvelope<?>) r.b).getSuccess()) {
            return;
        }
        AuthRepositoryKt.unwrap(r);
    }
}
