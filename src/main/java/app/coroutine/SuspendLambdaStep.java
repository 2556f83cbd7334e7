package app.coroutine;

import Z.N_2;

import c0.d;
import c0.i;

public final class SuspendLambdaStep extends e0.c_2 {
    @Override
    public final Object invokeSuspend(Object result) {
        N_2.I(result);
        return result;
    }

    /**
     * Unlike SuspendContinuation, this takes an explicit context with the completion.
     */
    public SuspendLambdaStep(i context, d completion) {
        super(context, completion);
    }
}
