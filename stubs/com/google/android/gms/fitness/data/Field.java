// Stand-in for a Google Fit data field: a named value of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final String NUTRIENT_CALORIES = "calories";

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_HEIGHT = new Field("height");
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_ACTIVITY = new Field("activity");
    public static final Field FIELD_FOOD_ITEM = new Field("food_item");
    public static final Field FIELD_MEAL_TYPE = new Field("meal_type");
    public static final Field FIELD_NUTRIENTS = new Field("nutrients");

    /**
     * Only the name is kept; Google Fit's Field also carries a value format, read by getFormat(),
     * which this stub lacks.
     */
    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
