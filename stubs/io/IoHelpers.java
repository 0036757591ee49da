// Stand-in for part of the documentfile library's insides (its package-private document-contract
// helpers): read one column of a document, close quietly.
package io;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public final class IoHelpers {
    private IoHelpers() {
    }

    /** The document's value in column, or null when it is missing or the query fails. */
    public static String queryForString(Context context, Uri self, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(self, new String[]{column}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return null;
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
            return null;
        } finally {
            closeQuietly(c);
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
