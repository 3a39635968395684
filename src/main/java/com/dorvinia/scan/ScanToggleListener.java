/*
 * Receives the new on or off state when something is toggled.
 */
package com.dorvinia.scan;

public interface ScanToggleListener {
	void onToggled(boolean toggled);
}
