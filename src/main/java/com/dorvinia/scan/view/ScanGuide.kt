package com.dorvinia.scan.view

import unnamed.AppDataManger

/**
 * Defaults to true, so the guide shows until a false value is stored.
 */
fun shouldShowScanGuide(): Boolean {
    val appDataManager = AppDataManger.getInstance()
    return appDataManager.preferences.getBoolean("IS_SHOW_SCAN_GUIDE", true)
}
