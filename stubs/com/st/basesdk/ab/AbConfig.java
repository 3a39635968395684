// Stand-in for the base SDK's remote A/B config bean: filled from the server's JSON.
package com.st.basesdk.ab;

import org.json.JSONObject;

public interface AbConfig {
    void parseJSON(JSONObject json);
}
