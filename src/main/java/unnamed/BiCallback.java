package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * A two-argument callback. It is a Kotlin Function2, so Kotlin code may call it as
 * {@code callback(a, b)} or {@code callback.invoke(a, b)} and pass lambdas for it.
 */
public interface BiCallback<A, B, R> extends Function2<A, B, R> {

    @Override
    R invoke(A a, B b);
}
