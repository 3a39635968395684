// Stand-in for Google Fit's options: the data types an app asks to read or write.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

import java.util.LinkedHashMap;
import java.util.Map;

public class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Map<DataType, Integer> access;

    private FitnessOptions(Map<DataType, Integer> access) {
        this.access = access;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<DataType, Integer> access = new LinkedHashMap<>();

        public Builder addDataType(DataType type, int accessType) {
            // Accepts any access int here; Google Fit's builder rejects values other than
            // ACCESS_READ or ACCESS_WRITE.
            access.put(type, accessType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new LinkedHashMap<>(access));
        }
    }
}
