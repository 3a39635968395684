/*
 * Holds one process-wide, insertion-ordered set of integer ids, which getIds hands out directly
 * for callers to change.
 */
package com.galdedor.training;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TrainingIds {

    private static final Set<Integer> ids = new LinkedHashSet<>();

    public static final Set<Integer> getIds() {
        return ids;
    }
}
