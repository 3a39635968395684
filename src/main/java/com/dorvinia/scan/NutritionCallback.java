/*
 * Result callback for nutrition requests. Success delivers a list of NutritionRes; failure
 * delivers a code, a message and an optional list of CalorieItem values, and the two-argument
 * failure form passes null for that list.
 */
package com.dorvinia.scan;

import com.dorvinia.scan.entity.NutritionRes;

import java.util.List;

import unnamed.CalorieItem;

public interface NutritionCallback {
	void onSuccess(List<NutritionRes> list);

	void onFailure(int errorCode, String errorMessage, List<? extends CalorieItem> list);

	default void onFailure(int errorCode, String errorMessage) {
		onFailure(errorCode, errorMessage, null);
	}

	public static final class DefaultImpls {
		// Applies the default value of the list argument when bit 4 of the mask is set
		public static void onFailure(NutritionCallback callback, int errorCode, String errorMessage, List list, int defaultMask, Object marker) {
			// A non-null marker always throws; otherwise the call is forwarded once the default is
			// applied.
			if(marker != null) {
				throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailure");
			} else {
				if((defaultMask & 4) != 0) {
					list = (List)null;
				}

				callback.onFailure(errorCode, errorMessage, list);
			}
		}
	}
}
