/*
 * Returns true while the boolean stored under a fixed preference key is not true.
 */
package com.dorvinia.scan.view;

import com.galdedor.utils.PreferenceStore;
import com.part7.App;

public final class RedPointHelper {
	public static final boolean shouldShowRedPoint() {
		return !(new PreferenceStore(App.getInstance()))
		   .readBoolean("key_is_show_me_enter_red_point_with_versiion_code_19");
	}
}
