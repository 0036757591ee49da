/*
 * Immutable ScanStatus value for a finished item, with value equality over all ten fields. equals
 * and hashCode walk the fields in the same order, so equal instances hash alike, and toString
 * prints every field by name.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Done extends ScanStatus {
    public final String name;
    public final long size;
    public final double seconds;
    public final double mbit;
    public final String savedAs;
    public final int savingPct;
    public final String note;
    public final boolean available;
    public final boolean donate;
    public final String sha;

    public Done(String name, long size, double seconds, double mbit, String savedAs, int savingPct, String note, boolean available, boolean donate, String sha) {
        super();
        this.name = name;
        this.size = size;
        this.seconds = seconds;
        this.mbit = mbit;
        this.savedAs = savedAs;
        this.savingPct = savingPct;
        this.note = note;
        this.available = available;
        this.donate = donate;
        this.sha = sha;
    }

    /**
     * seconds and mbit are compared with Double.compare, so two NaN values count as equal and 0.0
     * differs from -0.0, in line with what Double.hashCode gives for them.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Done done = obj instanceof Done ? (Done) obj : null;
        if (done == null) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, done.name)) {
            return false;
        }
        if (this.size != done.size) {
            return false;
        }
        if (Double.compare(this.seconds, done.seconds) != 0) {
            return false;
        }
        if (Double.compare(this.mbit, done.mbit) != 0) {
            return false;
        }
        if (!Intrinsics.areEqual(this.savedAs, done.savedAs)) {
            return false;
        }
        if (this.savingPct != done.savingPct) {
            return false;
        }
        if (!Intrinsics.areEqual(this.note, done.note)) {
            return false;
        }
        if (this.available != done.available) {
            return false;
        }
        if (this.donate != done.donate) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sha, done.sha)) {
            return false;
        }
        return true;
    }

    /**
     * Each step adds one field's hash and multiplies the running total by 31, with no multiply
     * after the last field. name is read without a null check, so it must be non-null, while
     * savedAs, note and sha add 0 when null.
     */
    @Override
    public final int hashCode() {
        // Example: name "a" (hash 97) and size 5 give (97*31 + 5)*31 = 93372 before the seconds
        // hash is added.
        int nameSizeHash = ((this.name.hashCode() * 31) + Long.hashCode(this.size)) * 31;
        int secondsHash = Double.hashCode(this.seconds);
        int withSeconds = (nameSizeHash + secondsHash) * 31;
        int mbitHash = Double.hashCode(this.mbit);
        int withMbit = (withSeconds + mbitHash) * 31;
        String savedAs = this.savedAs;
        int withSavedAs = (withMbit + (savedAs == null ? 0 : savedAs.hashCode())) * 31;
        int savingPctHash = Integer.hashCode(this.savingPct);
        int withSavingPct = (withSavedAs + savingPctHash) * 31;
        String note = this.note;
        int withNote = (withSavingPct + (note == null ? 0 : note.hashCode())) * 31;
        int availableHash = Boolean.hashCode(this.available);
        int withAvailable = (withNote + availableHash) * 31;
        int donateHash = Boolean.hashCode(this.donate);
        int withDonate = (withAvailable + donateHash) * 31;
        String sha = this.sha;
        return withDonate + (sha != null ? sha.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Done(name=" + this.name + ", size=" + this.size + ", seconds=" + this.seconds + ", mbit=" + this.mbit + ", savedAs=" + this.savedAs + ", savingPct=" + this.savingPct + ", note=" + this.note + ", available=" + this.available + ", donate=" + this.donate + ", sha=" + this.sha + ")";
    }
}
