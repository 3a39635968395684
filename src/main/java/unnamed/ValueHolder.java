/*
 * Stores the int passed to setValue as a float.
 */
package unnamed;

final class ValueHolder implements ValueSetter {
    private static float minScale = 3.5f;
    private static float maxScale = 8.5f;
    private float value;
    @Override
    public void setValue(int value) {
        this.value = (float) value;
    }
}
