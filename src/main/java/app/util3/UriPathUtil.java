/*
 * Reads one named column from the first row of a content query on a Uri, URL-decodes the value,
 * and logs each step to AnalyticsLogger and Logcat.
 */
package app.util3;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import analytics.AnalyticsLogger;
import app.core2.AppHelper;
import app.ui2.BaseActivity;

public final class UriPathUtil {
    public static final String TAG = AppHelper.decodeString("", "");

    public static String getPath(BaseActivity activity, Uri uri) {
        String str = null;
        Cursor cursor = null;
        try {
            // A null projection requests every column, so the wanted column is looked up by name
            // below.
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
            boolean hasCursor = cursor != null;
            AnalyticsLogger.log(AppHelper.decodeString("", "") + hasCursor);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(AppHelper.decodeString("", ""));
                Log.i(TAG, AppHelper.decodeString("", "") + columnIndex + AppHelper.decodeString("", ""));
                // getColumnIndex returns -1 for a missing column, and str then stays null.
                if (columnIndex > -1) {
                    str = cursor.getString(columnIndex);
                    // Uri.decode turns escapes such as %20 into a space.
                    str = Uri.decode(str);
                    AnalyticsLogger.log(AppHelper.decodeString("", "") + str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsLogger.log(TAG + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null when there is no cursor, no row, no such column, or a caught exception; the
        // cursor is closed in every case.
        return str;
    }
}
