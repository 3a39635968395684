// Stand-in for the base SDK's JSON bean: read from and written to JSON (cached A/B values).
package com.st.basesdk.ab;

import org.json.JSONObject;

public interface JsonBean {
    void parseJSON(JSONObject json);

    JSONObject toJSON();
}
