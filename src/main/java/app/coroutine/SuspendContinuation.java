/*
 * A continuation step whose invokeSuspend rethrows the exception carried by a failed result and
 * otherwise hands the result back unchanged.
 */
package app.coroutine;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }

    public SuspendContinuation(Continuation<Object> completion) {
        super(completion);
    }
}
