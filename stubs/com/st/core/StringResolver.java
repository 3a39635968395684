// Stand-in for the core SDK's decoder of hidden strings. No decoder is written: the argument is
// returned unchanged.
package com.st.core;

public final class StringResolver {
    private StringResolver() {
    }

    public static String resolve(String value) {
        return value;
    }
}
