package com.galdedor.utils;

/** Unit names ("KG", "LB", "CM", "IN"), compared without regard to case. */
public class UnitUtils {

    public static boolean isUnit(String unit, String expected) {
        return unit != null && unit.equalsIgnoreCase(expected);
    }

    public static boolean matchesUnit(String unit, String expected) {
        return isUnit(unit, expected);
    }
}
