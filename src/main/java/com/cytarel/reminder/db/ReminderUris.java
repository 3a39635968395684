package com.cytarel.reminder.db;

import android.content.ContentUris;
import android.net.Uri;

/** The data URI that tells one reminder's alarm intent from another's. */
public final class ReminderUris {

    private static final Uri REMINDERS = Uri.parse("content://com.walk.steps.mm.reminder/reminders");

    private ReminderUris() {
    }

    public static Uri buildReminderUri(long id) {
        return ContentUris.withAppendedId(REMINDERS, id);
    }
}
