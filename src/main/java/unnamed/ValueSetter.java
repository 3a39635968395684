package unnamed;

/**
 * Takes a value; implemented by {@link ValueHolder}.
 */
interface ValueSetter {
    void setValue(int value);
}
