package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback. It is a Kotlin Function1, so Kotlin code may call it as
 * {@code callback(x)} and Java anonymous classes may be passed where Kotlin expects a function.
 */
public interface Callback<P, R> extends Function1<P, R> {

    @Override
    R invoke(P p);
}
