/*
 * Persists transfer history as a JSON array in one file and keeps the parsed list in memory after
 * the first load. save merges new items into that same cached list and drops stored entries with a
 * matching id. It caps the list at the 500 newest entries and rewrites the file through a
 * temporary file. After the first load the file is never re-read, so every caller shares and sees
 * the list that save changes in place.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class HistoryStore {
    public final File file;
    /**
     * Null until the first load. After that it is the single list returned by load and modified by
     * save.
     */
    public java.util.ArrayList cache;

    public HistoryStore(File file) {
        this.file = file;
    }

    /**
     * Returns the cache when it exists. Otherwise it parses the file and keeps only objects with a
     * non-empty name and a numeric size. Empty optional strings become null and negative file
     * counts become 0.
     */
    public final List load() {
        var localFile = this.file;
        java.util.ArrayList cachedHistory = this.cache;
        if (cachedHistory != null) {
            return cachedHistory;
        }
        java.util.ArrayList<HistoryItem> entries = new java.util.ArrayList();

        try {
            HistoryItem item;
            if (localFile.isFile()) {
                JSONArray rootList = new JSONArray(FilesKt.readText(localFile, Charsets.UTF_8));

                for (int index = 0; index < rootList.length(); ++index) {
                    JSONObject record = rootList.optJSONObject(index);
                    if (record != null) {
                        String name = record.optString("name");
                        // optString returns an empty string for a missing key, so savedTo is never
                        // null, and HistoryItem.hashCode relies on that.
                        String savedTo = record.optString("savedTo");

                        // Records failing this test are skipped. For example, "size":"12" is a
                        // JSON string, not a Number, so that record is dropped.
                        if (!(name.length() == 0) && record.has("size") && record.opt("size") instanceof Number) {
                            long sizeValue = record.optLong("size");
                            // A missing date reads as 0.
                            long timestamp = record.optLong("date");
                            String uriValue = record.optString("uri");
                            if (uriValue.length() == 0) {
                                uriValue = null;
                            }

                            var batchValue = record.optString("batch");
                            if (batchValue.length() == 0) {
                                batchValue = null;
                            }

                            var shaValue = record.optString("sha");
                            if (shaValue.length() == 0) {
                                shaValue = null;
                            }

                            var fileCount = record.optInt("files", 0);
                            if (fileCount < 0) {
                                fileCount = 0;
                            }

                            var id = record.optString("id");
                            if (id.length() == 0) {
                                id = null;
                            }

                            item = new HistoryItem(
                                name,
                                sizeValue,
                                timestamp,
                                savedTo,
                                uriValue,
                                batchValue,
                                shaValue,
                                fileCount,
                                id
                            );
                            entries.add(item);
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            // An unreadable or malformed history file keeps the entries read so far.
        }

        // The list is cached even when parsing stopped partway or the file was absent, so later
        // calls return this list without touching disk.
        this.cache = entries;
        return entries;
    }

    /**
     * Returns the entries cut off by the 500-entry cap, oldest first. An empty input returns an
     * empty list without loading or writing anything.
     */
    public final List save(List items) {

        try {
            List trimmedTransferList;

            if (items.isEmpty()) {
                trimmedTransferList = CollectionsKt.emptyList();
            } else {
                List<HistoryItem> transferList = this.load();

                // Each item is inserted at the front, so the last input item ends up newest. For
                // example, saving [A, B] onto [C] gives [B, A, C].
                for (Object element : items) {
                    HistoryItem listItem = (HistoryItem) element;
                    if (listItem.id != null) {
                        // Drop older entries that share this entry's id.
                        for (int index = transferList.size() - 1; index >= 0; index--) {
                            // The loop runs backwards so removing an index does not shift entries
                            // still to be checked. It removes every match, not just the first.
                            if (Intrinsics.areEqual(transferList.get(index).id, listItem.id)) {
                                transferList.remove(index);
                            }
                        }
                    }

                    transferList.add(0, listItem);
                }

                List trimmedHistory = new java.util.ArrayList();

                // Entries are taken from the tail, so trimmedHistory starts with the oldest. For
                // example, 503 entries leave 500 and return three.
                while (transferList.size() > 500) {
                    trimmedHistory.add(transferList.remove(transferList.size() - 1));
                }

                JSONArray jsonOutList = new JSONArray();

                // Optional fields are written only when set; load turns missing values back into
                // null or 0, so they round-trip.
                for (HistoryItem item : transferList) {
                    JSONObject jsonObj = new JSONObject();

                    jsonObj.put("name", item.name);
                    jsonObj.put("size", item.size);
                    jsonObj.put("date", item.date);
                    jsonObj.put("savedTo", item.savedTo);

                    var uri = item.uri;
                    if (uri != null) {
                        jsonObj.put("uri", uri);
                    }

                    var batch = item.batch;
                    if (batch != null) {
                        jsonObj.put("batch", batch);
                    }

                    var sha = item.sha;
                    if (sha != null) {
                        jsonObj.put("sha", sha);
                    }

                    var files = item.files;
                    if (files > 0) {
                        jsonObj.put("files", files);
                    }

                    var recordId = item.id;
                    if (recordId != null) {
                        jsonObj.put("id", recordId);
                    }

                    jsonOutList.put(jsonObj);
                }

                // Writing to a sibling .tmp file first means the real file is replaced only after
                // the whole JSON has been written.
                var temp = new File(this.file.getParentFile(), this.file.getName() + ".tmp");

                try {
                    FileOutputStream outStream = new FileOutputStream(temp);
                    Throwable tracker = null;

                    try {
                        var json = jsonOutList.toString();
                        outStream.write(json.getBytes(Charsets.UTF_8));
                    } catch (Throwable writeFailure) {
                        tracker = writeFailure;
                        throw writeFailure;
                    } finally {
                        // Closes the stream. If writing failed, any error from closing is added to
                        // that failure instead of replacing it.
                        CloseableKt.closeFinally(outStream, tracker);
                    }

                    // If the rename over the existing file fails, the old file is deleted and the
                    // rename is tried once more. The result of the second attempt is not checked.
                    if (!temp.renameTo(this.file)) {
                        this.file.delete();
                        temp.renameTo(this.file);
                    }
                } catch (Throwable ignore) {
                    // A write or rename failure only removes the temp file and save still returns
                    // normally. The cached list already holds the merged entries even though the
                    // file may be stale.
                    temp.delete();
                }

                trimmedTransferList = trimmedHistory;
            }

            return trimmedTransferList;
        } catch (Throwable failure) {
            // JSONObject.put declares a checked JSONException; pass it on unchanged.
            throw HistoryStore.<RuntimeException>sneakyThrow(failure);
        }
    }

    /**
     * The cast to T is erased at run time, so the original exception, checked or not, propagates
     * unchanged. The RuntimeException return type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
