/*
 * Both overrides do the same lookup for a reflected Type: they wrap it in a V.a_2 token and ask
 * the stored registry's d for an m. They then pair the registry with that result, in an
 * AdapterConverter for a and in an H.d created with 7 for b.
 */
package app.network;

import O.d;
import O.m;

import c1.Q_2;
import c1.k;
import c1.l_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class ResponseAdapterFactory extends k {
    public final d registry;

    public ResponseAdapterFactory(d registry) {
        this.registry = registry;
    }

    @Override
    public final l_2 a(Type type) {
        V.a_2 token = V.a_2.get(type);
        d mapper = this.registry;
        m adapter = mapper.d(token);
        return new AdapterConverter(mapper, adapter);
    }

    @Override
    public final l_2 b(Type type, Annotation[] annotations, Q_2 retrofit) {
        V.a_2 token = V.a_2.get(type);
        d mapper = this.registry;
        m adapter = mapper.d(token);
        return new H.d(7, mapper, adapter);
    }
}
