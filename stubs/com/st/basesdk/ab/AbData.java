// Stand-in for the base SDK's marker type of remote A/B data.
package com.st.basesdk.ab;

public interface AbData {
}
