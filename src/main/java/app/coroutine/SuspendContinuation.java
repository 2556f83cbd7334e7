package app.coroutine;

import Z.N_2;

import c0.d;

import e0.g;

public final class SuspendContinuation extends g {
    @Override
    public final Object invokeSuspend(Object result) {
        N_2.I(result);
        return result;
    }

    public SuspendContinuation(d completion) {
        super(completion);
    }
}
