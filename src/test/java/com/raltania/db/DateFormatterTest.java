/*
 * Pins formatDuration: values under an hour print as zero-padded mm:ss, and from 3600 on an
 * unpadded hour comes first, so 3725 reads 1:02:05.
 */
package com.raltania.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateFormatterTest {

    @Test
    public void durationsReadAsMinutesAndSecondsThenHours() {
        assertEquals("00:00", DateFormatter.formatDuration(0));
        assertEquals("01:15", DateFormatter.formatDuration(75));
        assertEquals("59:59", DateFormatter.formatDuration(3599));
        assertEquals("1:00:00", DateFormatter.formatDuration(3600));
        assertEquals("1:02:05", DateFormatter.formatDuration(3725));
    }
}
