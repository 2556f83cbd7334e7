package com.sysafen.driver.data.remote;

import N0.v_2;

import m0.Function1;

/**
 * Single-argument callbacks for {@code LenientNumbers.Factory} conversions and the event stream;
 * {@link #kind} selects which body runs.
 */
public final class NumberConverterRouter implements Function1 {
    public final int kind;

    public NumberConverterRouter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object _p) {
        // Kinds 0–3 need a Double argument, and each converts it to the named numeric type.
        switch (kind) {
            case 0: return LenientNumbers.Factory.toInt((Double) _p);
            case 1: return LenientNumbers.Factory.toLong((Double) _p);
            case 2: return LenientNumbers.Factory.toDouble((Double) _p);
            case 3: return LenientNumbers.Factory.toFloat((Double) _p);
            // Any kind outside 0–3 lands here and needs a v_2 argument.
            default: return EventStream.isLoggingInterceptor((v_2) _p);
        }
    }
}
