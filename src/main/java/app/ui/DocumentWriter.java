/*
 * Copies a local file into a new document under a storage-access tree, creating one fresh
 * subfolder per batch and giving each file in it a unique name. createFile reuses the cached
 * folder while the tree URI and key match; otherwise it checks that the tree root is a writable
 * directory, lists its children, creates a subfolder whose name avoids their lowercase names and
 * clears the used-name set. It then picks a free file name, creates the document and streams the
 * bytes through writeFile, which reports progress in whole percents and turns I/O failures into
 * short messages. The cached folder, tree, key, root name and used-name set persist between calls,
 * and no locking guards them.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;
import kotlin.jvm.functions.Function1;
import io.IoHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import kotlin.jvm.internal.Ref;

public final class DocumentWriter {
    /**
     * Each thread gets its own copy buffer from BufferFactory, so writeFile calls on different
     * threads never share one array.
     */
    public static final ThreadLocal buffer = ThreadLocal.withInitial(new BufferFactory());
    public Uri treeUri;
    public String batchKey;
    public DocumentFile folder;
    public String rootName;
    public final Context context;
    /**
     * Holds the lowercase names already handed out in the current folder; it is cleared whenever a
     * new folder is created, so names only need to be unique within one folder.
     */
    public final Ref.ObjectRef usedNames;

    public DocumentWriter(Context context) {
        this.context = context;
        Ref.ObjectRef controller = new Ref.ObjectRef();
        controller.element = new HashSet();
        this.usedNames = controller;
    }

    /**
     * Returns null on success or a short error message on failure; a SecurityException is not
     * returned but rethrown as SaveException. The listener receives integer percentages.
     */
    public final String writeFile(File file, Uri uri, Function1 listener) {
        try {
            // A missing source file is reported as a message before any output stream is opened.
            if (!file.isFile()) {
                return "the received file was removed";
            }
            try {
                OutputStream stream;
                try {
                    // Mode "wt" truncates existing content; any failure opening it falls back to
                    // plain "w".
                    stream = this.context.getContentResolver().openOutputStream(uri, "wt");
                } catch (Throwable th) {
                    stream = this.context.getContentResolver().openOutputStream(uri, "w");
                }
                if (stream == null) {
                    return "the folder cannot be written";
                }
                long length = file.length();
                try (OutputStream output = stream) {
                    // Clamping the length to 1 avoids division by zero. For an empty file the
                    // first read returns -1, so the listener is never called.
                    if (length < 1L) {
                        length = 1L;
                    }
                    try (FileInputStream input = new FileInputStream(file)) {
                        byte[] bytes = (byte[]) buffer.get();
                        long written = 0L;
                        int lastPercent = -1;
                        while (true) {
                            int read = input.read(bytes);
                            if (read < 0) {
                                break;
                            }
                            output.write(bytes, 0, read);
                            written += (long) read;
                            // Multiplying before dividing keeps precision in long arithmetic: 512
                            // bytes written of 2048 gives 100*512/2048 = 25.
                            int percent = (int) (100 * written / length);
                            // The listener is called only when the whole percent changes, not once
                            // per buffer.
                            if (percent != lastPercent) {
                                listener.invoke(percent);
                                lastPercent = percent;
                            }
                        }
                    }
                }
                return null;
            } catch (SecurityException e) {
                String message = e.getMessage();
                throw new SaveException(message == null ? "denied" : message);
            } catch (IOException e) {
                String message = e.getMessage();
                // Lowercasing with Locale.ROOT makes the keyword checks case-insensitive; a null
                // message matches none of them.
                String lower = (message == null ? "" : message).toLowerCase(Locale.ROOT);
                String result;
                // Checks run in order (no space, then read-only, then permission), so a message
                // such as "EACCES (Permission denied)" becomes "not allowed to write there", and a
                // message matching none is returned as it stands.
                if (!lower.contains("enospc") && !lower.contains("no space") && !lower.contains("full")) {
                    if (!lower.contains("erofs") && !lower.contains("read-only")) {
                        if (!lower.contains("eacces") && !lower.contains("permission")) {
                            result = e.getMessage();
                            if (result == null) {
                                result = "write error";
                            }
                        } else {
                            result = "not allowed to write there";
                        }
                    } else {
                        result = "storage not writable";
                    }
                } else {
                    result = "storage full";
                }
                return result;
            } catch (Throwable e) {
                // Any other failure returns its message, or its toString when the message is null.
                String message = e.getMessage();
                if (message == null) {
                    return e.toString();
                }
                return message;
            }
        } catch (Throwable th) {
            // Whatever escapes, including SaveException, is rethrown unchecked without being
            // wrapped.
            throw rethrow(th);
        }
    }

    /**
     * Returns a Result with an error message or null, the chosen file name, and the document URI
     * only on success. It throws SaveException when the batch folder cannot be prepared or access
     * is denied; batch is the base name for the folder and key decides whether the cached folder
     * is reused.
     */
    public final Result createFile(Uri treeUri, String batch, String key, File file, String name, Function1 progress) {
        try {
            DocumentFile folder = this.folder;
            Ref.ObjectRef names = this.usedNames;
            // Rebuilds the folder when none is cached, when the tree or key differs, or when the
            // cached folder fails its isDirectory() check.
            if (folder == null || !Objects.equals(this.treeUri, treeUri) || !Objects.equals(this.batchKey, key) || !folder.isDirectory()) {
                prepare: {
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                    Context context = this.context;
                    // If treeUri already names a document inside the tree, that document becomes
                    // the root; otherwise the tree's own root document is used.
                    String documentId = DocumentsContract.isDocumentUri(context, treeUri) ? DocumentsContract.getDocumentId(treeUri)
                            : treeDocumentId;
                    Uri rootUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                    DocumentFile root = DocumentFile.fromSingleUri(context, rootUri);
                    // 2 = write grant; 0 = granted
                    if (root.isDirectory() && context.checkCallingOrSelfUriPermission(rootUri, 2) == 0) {
                        String mimeType = IoHelpers.queryForString(context, rootUri, "mime_type");
                        long flags = 0;
                        ContentResolver contentResolver = context.getContentResolver();
                        Cursor cursor = null;
                        try {
                            // If this query fails, flags stays 0, which fails every bit test below
                            // and ends in "cannot write".
                            cursor = contentResolver.query(rootUri, new String[]{"flags"}, null, null, null);
                            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                                flags = cursor.getLong(0);
                            }
                        } catch (Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            IoHelpers.closeQuietly(cursor);
                        }
                        int flagBits = (int) flags;
                        // 4 = supports delete, 8 = directory supports create, 2 = supports write
                        if (!TextUtils.isEmpty(mimeType) && ((flagBits & 4) != 0
                                || "vnd.android.document/directory".equals(mimeType) && (flagBits & 8) != 0
                                || !TextUtils.isEmpty(mimeType) && (flagBits & 2) != 0)) {
                            ContentResolver childResolver = context.getContentResolver();
                            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri,
                                    DocumentsContract.getDocumentId(rootUri));
                            ArrayList list = new ArrayList();
                            Cursor children = null;
                            try {
                                // If listing the children fails, the list stays partial or empty
                                // and the folder name is checked against fewer existing names.
                                children = childResolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
                                while (children.moveToNext()) {
                                    list.add(DocumentsContract.buildDocumentUriUsingTree(rootUri, children.getString(0)));
                                }
                            } catch (Exception e) {
                                Log.w("DocumentFile", "Failed query: " + e);
                            } finally {
                                if (children != null) {
                                    try {
                                        children.close();
                                    } catch (RuntimeException e) {
                                        throw e;
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            Uri[] uris = (Uri[]) list.toArray(new Uri[list.size()]);
                            int length = uris.length;
                            DocumentFile[] files = new DocumentFile[length];
                            for (int i = 0; i < uris.length; i++) {
                                files[i] = DocumentFile.fromSingleUri(context, uris[i]);
                            }
                            HashSet existing = new HashSet();
                            for (int i = 0; i < length; i++) {
                                String childName = files[i].getName();
                                if (childName != null) {
                                    existing.add(childName);
                                }
                            }
                            // Lowercased names let the uniqueness check ignore case, matching how
                            // usedNames stores names.
                            HashSet existingLower = new HashSet();
                            for (String childName : (HashSet<String>) existing) {
                                existingLower.add(childName.toLowerCase(Locale.ROOT));
                            }
                            // The folder name is derived from batch and checked against the
                            // lowercase names of the root's current children.
                            String newFolderName = Geometry.uniqueName(batch, existingLower);
                            Uri created = null;
                            try {
                                // Any exception from the provider leaves created null, which
                                // becomes "cannot make a folder".
                                created = DocumentsContract.createDocument(context.getContentResolver(), rootUri,
                                        "vnd.android.document/directory", newFolderName);
                            } catch (Exception e) {
                            }
                            if (created != null) {
                                folder = DocumentFile.fromSingleUri(context, created);
                            } else {
                                folder = null;
                            }
                            if (folder == null) {
                                throw new SaveException("cannot make a folder");
                            }
                            // The cache is updated only after the folder exists, so a failed
                            // attempt leaves the previous folder and key in place.
                            this.treeUri = treeUri;
                            this.batchKey = key;
                            this.folder = folder;
                            this.rootName = root.getName();
                            ((HashSet) names.element).clear();
                            break prepare;
                        }
                    }
                    // Reached when the root is not a directory, lacks a write grant, has no MIME
                    // type or reports none of the accepted flags.
                    throw new SaveException("cannot write");
                }
            }
            HashSet taken = (HashSet) names.element;
            String fileName = Geometry.uniqueName(name, taken);
            // The name is marked as taken before the document is created, so it stays reserved
            // even if creation fails.
            taken.add(fileName.toLowerCase(Locale.ROOT));
            DocumentFile document;
            try {
                String mimeType = DocumentPaths.getMimeType(fileName);
                Context folderContext = this.context;
                Uri folderUri = folder.getUri();
                Uri created = null;
                try {
                    // A SecurityException is rethrown and turned into SaveException below; other
                    // exceptions just leave created null.
                    created = DocumentsContract.createDocument(folderContext.getContentResolver(), folderUri, mimeType, fileName);
                } catch (SecurityException e) {
                    throw e;
                } catch (Exception e) {
                }
                if (created != null) {
                    document = DocumentFile.fromSingleUri(folderContext, created);
                } else {
                    document = null;
                }
            } catch (SecurityException e) {
                String message = e.getMessage();
                throw new SaveException(message == null ? "denied" : message);
            }
            // Failing to create the document is returned as a Result with no URI rather than
            // thrown.
            if (document == null) {
                return new Result("could not be made in the folder", fileName, null);
            }
            Uri documentUri = document.getUri();
            String error = writeFile(file, documentUri, progress);
            if (error != null) {
                try {
                    // The partly written document is deleted so no truncated file stays in the
                    // folder; errors while deleting are ignored.
                    DocumentsContract.deleteDocument(this.context.getContentResolver(), documentUri);
                } catch (Throwable e) {
                }
                return new Result(error, fileName, null);
            }
            // The provider may store a different name than requested, so its display name is
            // preferred when it has one.
            String displayName = document.getName();
            return new Result(null, displayName != null ? displayName : fileName, documentUri);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
