/*
 * Turns tree and document Uris and file names into display labels and MIME types with
 * DocumentsContract and MimeTypeMap. Tree and storage labels are built by Geometry.describePath,
 * while failures become null input or a generic phrase instead of an exception, so callers always
 * get a string.
 */
package app.ui;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DocumentPaths implements Function1 {
    public static final DocumentPaths first = new DocumentPaths(0);
    public static final DocumentPaths second = new DocumentPaths(1);
    public final int kind;

    public DocumentPaths(int i2) {
        this.kind = i2;
    }

    public static String getTreePath(Uri uri, String authority) {
        String treeDocumentId;
        try {
            // getTreeDocumentId throws for a Uri that is not a tree Uri; that case passes null on
            // to describePath.
            treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
        } catch (Throwable unused) {
            treeDocumentId = null;
        }
        return Geometry.describePath(treeDocumentId, uri.getAuthority(), authority);
    }

    public static String getMimeType(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        // Example: scan.PDF gives pdf and archive.tar.gz gives gz; a name with no dot gives an
        // empty extension.
        String extension = StringsKt.substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(extension, "toLowerCase(...)");
        String mimeType = singleton.getMimeTypeFromExtension(extension);
        // An extension MimeTypeMap does not know falls back to the generic binary type.
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    // Human-readable label for a document URI, falling back to a generic phrase.
    public static String describeLocation(Uri uri) {
        try {
            String authority = uri.getAuthority();
            if (authority != null) {
                int hashCode = authority.hashCode();
                // The hash checks only preselect; on each branch an equals call confirms the
                // authority before any label is built.
                if (hashCode != 320699453) {
                    if (hashCode != 596745902) {
                        return "the chosen place";
                    }
                    if (!authority.equals("com.android.externalstorage.documents")) {
                        return "the chosen place";
                    }
                    // Example: document ID primary:DCIM/Camera gives volume primary and label text
                    // primary:DCIM, while primary:Pictures has no slash and gives just primary:.
                    String documentId = DocumentsContract.getDocumentId(uri);
                    Intrinsics.checkNotNull(documentId);
                    int indexOfColon = StringsKt.indexOf(documentId, ':', 0, false);
                    // The whole document ID serves as the volume when indexOf returns -1.
                    String volume = documentId;
                    if (indexOfColon != -1) {
                        volume = documentId.substring(0, indexOfColon);
                        Intrinsics.checkNotNullExpressionValue(volume, "substring(...)");
                    }
                    String str = volume + ":";
                    Intrinsics.checkNotNullParameter(str, "missingDelimiterValue");
                    // The label is the ID up to the index indexOf returns for '/', or the volume plus
                    // ':' when that index is -1.
                    int indexOfChar = StringsKt.indexOf(documentId, '/', 0, false);
                    if (indexOfChar != -1) {
                        str = documentId.substring(0, indexOfChar);
                        Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
                    }
                    return Geometry.describePath(str, null, null);
                }
                if (!authority.equals("com.android.providers.downloads.documents")) {
                    return "the chosen place";
                }
                return "Downloads";
            }
            return "the chosen place";
        } catch (Throwable unused) {
            return "the chosen place";
        }
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((Number) obj).intValue();
                return null;
            default:
                ((Number) obj).intValue();
                return null;
        }
    }
}
