package com.sec.android.app.SecSetupWizard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * The partner table of Google's settings provider, content://com.google.settings/partner, which
 * holds name/value rows.
 */
public class GoogleSettingsContract {
    public static class Partner {
        public static final Uri CONTENT_URI = Uri.parse("content://com.google.settings/partner");

        /** Inserts or replaces the row of this name. */
        public static boolean putString(ContentResolver resolver, String name, String value) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("value", value);
            return resolver.insert(CONTENT_URI, values) != null;
        }

        public static boolean putInt(ContentResolver resolver, String name, int value) {
            return putString(resolver, name, String.valueOf(value));
        }
    }
}
