/*
 * Reads one column from the first row of a content resolver query for the given selection and
 * arguments, and returns null when nothing is found or anything fails.
 */
package app.util3;

import android.database.Cursor;
import android.net.Uri;

import app.core2.AppHelper;
import app.ui2.BaseActivity;

public final class ContentQuery {
    public static String queryColumn(BaseActivity baseActivity, Uri uri, String str, String[] strArr) {
        AppHelper.decodeString("", "");
        String[] projection = new String[]{AppHelper.decodeString("", "")};
        Cursor cursor = null;
        try {
            cursor = baseActivity.getContentResolver().query(uri, projection, str, strArr, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent, and the catch turns that
                // into null; finally closes the cursor on every path.
                return cursor.getString(cursor.getColumnIndexOrThrow(AppHelper.decodeString("", "")));
            }
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
