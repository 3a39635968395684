package com.raltania.db

import java.util.Locale

/** Duration texts of the workout screens (report, share, complete, course day). */
object DateFormatter {

    /**
     * A count of seconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 75 gives "01:15" and
     * 3725 gives "1:02:05".
     */
    @JvmStatic
    fun formatDuration(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }
}
