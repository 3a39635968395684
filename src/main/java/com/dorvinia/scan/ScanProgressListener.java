/*
 * Receives whether a scan is running, along with its progress value.
 */
package com.dorvinia.scan;

public interface ScanProgressListener {
	void onScanProgress(boolean scanning, int progress);
}
