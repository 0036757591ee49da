/*
 * Immutable outcome of one save: an error message, the saved name and the resulting uri. In
 * BatchFileSaveTask a failure has an error and no uri, and a success has no error and a uri.
 */
package app.ui;

import android.net.Uri;
import kotlin.jvm.internal.Intrinsics;

public final class Result {
    public final String error;
    public final String savedAs;
    public final Uri uri;

    public Result(String error, String savedAs, Uri uri) {
        this.error = error;
        this.savedAs = savedAs;
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Result result = obj instanceof Result ? (Result) obj : null;
        if (result == null) {
            return false;
        }
        if (!Intrinsics.areEqual(this.error, result.error)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.savedAs, result.savedAs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, result.uri)) {
            return false;
        }
        return true;
    }

    /**
     * savedAs is read directly, so it must be non-null; a null error or uri adds 0. The hash is
     * (error*31 + savedAs)*31 + uri.
     */
    @Override
    public final int hashCode() {
        String error = this.error;
        int errorSavedAsHash = (this.savedAs.hashCode() + ((error == null ? 0 : error.hashCode()) * 31)) * 31;
        Uri uri = this.uri;
        return errorSavedAsHash + (uri != null ? uri.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Result(error=" + this.error + ", savedAs=" + this.savedAs + ", uri=" + this.uri + ")";
    }
}
