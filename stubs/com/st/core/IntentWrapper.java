// Stand-in for the core SDK's wrapper of intents started from the application context. There is
// no SDK activity to route them through here, so the intent is returned as it is.
package com.st.core;

import android.content.Intent;

public final class IntentWrapper {
    private IntentWrapper() {
    }

    public static Intent wrap(Intent intent) {
        return intent;
    }
}
