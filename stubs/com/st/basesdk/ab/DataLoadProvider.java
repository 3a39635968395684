// Stand-in for the base SDK's A/B data bean that makes its own empty instance and is filled from
// the server's JSON.
package com.st.basesdk.ab;

import org.json.JSONObject;

public interface DataLoadProvider extends AbData {
    AbData getData();

    void parseJSON(JSONObject json);
}
