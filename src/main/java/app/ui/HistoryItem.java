/*
 * Immutable value record for one history entry, with field-by-field equality, a matching hash and
 * a readable string form. HistoryStore.load builds these from JSON records. HistoryStore.save
 * writes them back, using a non-null id to replace older entries. A second constructor fills
 * defaults for the trailing fields from a bitmask.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryItem {
    public final String name;
    public final long size;
    public final long date;
    public final String savedTo;
    public final String uri;
    public final String batch;
    public final String sha;
    /**
     * HistoryStore clamps this to zero or more on load and writes it only when it is positive.
     */
    public final int files;
    /**
     * When saved, a new entry replaces stored entries with the same non-null id. Null ids never
     * replace anything.
     */
    public final String id;

    public HistoryItem(String name, long size, long date, String savedTo, String uri, String batch, String sha,
            int files, String id) {
        this.name = name;
        this.size = size;
        this.date = date;
        this.savedTo = savedTo;
        this.uri = uri;
        this.batch = batch;
        this.sha = sha;
        this.files = files;
        this.id = id;
    }

    /**
     * Compares all nine fields in declaration order and stops at the first difference. String
     * fields compare null-safely, so two nulls match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryItem)) {
            return false;
        }
        HistoryItem other = (HistoryItem) o;
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (size != other.size) {
            return false;
        }
        if (date != other.date) {
            return false;
        }
        if (!Intrinsics.areEqual(savedTo, other.savedTo)) {
            return false;
        }
        if (!Intrinsics.areEqual(uri, other.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(batch, other.batch)) {
            return false;
        }
        if (!Intrinsics.areEqual(sha, other.sha)) {
            return false;
        }
        if (files != other.files) {
            return false;
        }
        return Intrinsics.areEqual(id, other.id);
    }

    @Override
    public final int hashCode() {
        // Calls hashCode on name and savedTo directly, so both must be non-null here. A null uri,
        // batch, sha or id adds 0.
        int result = name.hashCode() * 31;
        result = (Long.hashCode(size) + result) * 31;
        result = (Long.hashCode(date) + result) * 31;
        result = (savedTo.hashCode() + result) * 31;
        result = (result + (uri == null ? 0 : uri.hashCode())) * 31;
        result = (result + (batch == null ? 0 : batch.hashCode())) * 31;
        result = (result + (sha == null ? 0 : sha.hashCode())) * 31;
        result = (Integer.hashCode(files) + result) * 31;
        return result + (id != null ? id.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "HistoryItem(name=" + name + ", size=" + size + ", date=" + date + ", savedTo=" + savedTo + ", uri="
                + uri + ", batch=" + batch + ", sha=" + sha + ", files=" + files + ", id=" + id + ")";
    }

    // Mask bits 0x40, 0x80 and 0x100 default sha to null, files to 0 (else 1) and id to null.
    public HistoryItem(String name, long size, long date, String savedTo, String uri, String batch, String sha,
            String id, int mask) {
        // The files count is never passed in: it becomes 0 when bit 0x80 is set and 1 otherwise.
        // For example, mask 0x40 gives sha null, files 1 and keeps id. Mask 0x1C0 gives sha null,
        // files 0 and id null.
        this(name, size, date, savedTo, uri, batch, (mask & 0x40) != 0 ? null : sha, (mask & 0x80) != 0 ? 0 : 1,
                (mask & 0x100) != 0 ? null : id);
    }
}
