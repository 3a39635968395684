/*
 * Reports whether something lies between a float minimum and maximum.
 */
package unnamed;

public interface RangeChecker {
    boolean isWithinRange(float min, float max);
}
