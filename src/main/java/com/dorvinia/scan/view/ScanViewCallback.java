/*
 * Callback a scan view uses to report visibility, animation state and reset.
 */
package com.dorvinia.scan.view;

public interface ScanViewCallback {
	void onVisibilityChanged(boolean visible);

	void onAnimating(boolean animating);

	void onReset();
}
