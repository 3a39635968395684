/*
 * Returns the stored scan-guide flag, or true when no value is stored.
 */
package com.dorvinia.scan.view

import unnamed.AppDataManager

fun shouldShowScanGuide(): Boolean {
    val appDataManager = AppDataManager.getInstance()
    return appDataManager.preferences.getBoolean("IS_SHOW_SCAN_GUIDE", true)
}
