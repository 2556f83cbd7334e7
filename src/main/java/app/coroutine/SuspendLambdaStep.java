/*
 * Continuation step built with an explicit coroutine context as well as its completion;
 * invokeSuspend rethrows a failed result's exception and otherwise returns the result unchanged.
 */
package app.coroutine;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class SuspendLambdaStep extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }

    public SuspendLambdaStep(CoroutineContext context, Continuation<Object> completion) {
        super(completion, context);
    }
}
