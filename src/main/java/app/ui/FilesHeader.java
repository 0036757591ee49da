/*
 * Immutable snapshot of everything the files screen header displays: completion, title, summary,
 * save controls, save progress, transfer state and notes. It compares and hashes by value across
 * all seventeen fields, so two snapshots built from the same values are equal. The no-argument
 * constructor gives the starting state.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

// State shown in the header of the files screen.
public final class FilesHeader {
    /**
     * Starting state: not done, empty title and summary, saving enabled, state RECEIVING, donate
     * off, zero marks and not saving. Every other field is null.
     */
    public FilesHeader() {
        this(false, "", "", null, null, true, null, null, null, null, TransferState.RECEIVING, null, null, null,
                false, 0, false);
    }

    /**
     * Arguments map one to one, in order, onto the fields declared below, and nothing beyond the
     * two null checks is validated.
     */
    public FilesHeader(boolean done, String title, String summary, String meta, String saveLabel,
            boolean saveEnabled, String folder, String saved, String saveLine, Float saveProgress,
            TransferState state, String saveProblem, Boolean arrive, String note, boolean donate,
            int marks, boolean saving) {
        // Only title and summary are checked for null. State is not checked, but hashCode calls
        // its hashCode directly, so state must be non-null for a header to be hashed.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(summary, "summary");
        this.done = done;
        this.title = title;
        this.summary = summary;
        this.meta = meta;
        this.saveLabel = saveLabel;
        this.saveEnabled = saveEnabled;
        this.folder = folder;
        this.saved = saved;
        this.saveLine = saveLine;
        this.saveProgress = saveProgress;
        this.state = state;
        this.saveProblem = saveProblem;
        this.arrive = arrive;
        this.note = note;
        this.donate = donate;
        this.marks = marks;
        this.saving = saving;
    }

    public final boolean done;
    public final String title;
    public final String summary;
    public final String meta;
    public final String saveLabel;
    public final boolean saveEnabled;
    public final String folder;
    public final String saved;
    public final String saveLine;
    /**
     * Boxed Float, so a missing value is distinct from 0. Equality goes through Float.equals,
     * under which NaN equals NaN and 0.0 differs from -0.0.
     */
    public final Float saveProgress;
    public final TransferState state;
    public final String saveProblem;
    /**
     * Boxed Boolean with three states, in which null is distinct from false.
     */
    public final Boolean arrive;
    public final String note;
    public final boolean donate;
    public final int marks;
    public final boolean saving;

    /**
     * Compares all seventeen fields in declaration order. Nullable ones go through
     * Intrinsics.areEqual, so two nulls match, and state is compared by identity, which is exact
     * for an enum.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilesHeader)) {
            return false;
        }
        FilesHeader filesHeader = (FilesHeader) o;
        if (this.done != filesHeader.done) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, filesHeader.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, filesHeader.summary)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.meta, filesHeader.meta)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.saveLabel, filesHeader.saveLabel)) {
            return false;
        }
        if (this.saveEnabled != filesHeader.saveEnabled) {
            return false;
        }
        if (!Intrinsics.areEqual(this.folder, filesHeader.folder)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.saved, filesHeader.saved)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.saveLine, filesHeader.saveLine)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.saveProgress, filesHeader.saveProgress)) {
            return false;
        }
        if (this.state != filesHeader.state) {
            return false;
        }
        if (!Intrinsics.areEqual(this.saveProblem, filesHeader.saveProblem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.arrive, filesHeader.arrive)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.note, filesHeader.note)) {
            return false;
        }
        if (this.donate != filesHeader.donate) {
            return false;
        }
        if (this.marks != filesHeader.marks) {
            return false;
        }
        if (this.saving != filesHeader.saving) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds fields in declaration order with multiplier 31, and each null nullable field adds
        // 0. Title, summary and state are hashed directly, and equal headers hash equally.
        int hashCode = Boolean.hashCode(this.done) * 31;
        int hashCode2 = ((this.summary.hashCode() + ((this.title.hashCode() + hashCode) * 31)) * 31) + (this.meta == null ? 0 : this.meta.hashCode());
        int hashCode3 = ((((hashCode2 * 31) + (this.saveLabel == null ? 0 : this.saveLabel.hashCode())) * 31) + Boolean.hashCode(this.saveEnabled)) * 31;
        String folder = this.folder;
        int hashCode4 = (hashCode3 + (folder == null ? 0 : folder.hashCode())) * 31;
        String saved = this.saved;
        int hashCode5 = (hashCode4 + (saved == null ? 0 : saved.hashCode())) * 31;
        String saveLine = this.saveLine;
        int hashCode6 = (hashCode5 + (saveLine == null ? 0 : saveLine.hashCode())) * 31;
        Float saveProgress = this.saveProgress;
        int hashCode7 = ((((hashCode6 + (saveProgress == null ? 0 : saveProgress.hashCode())) * 31) + this.state.hashCode()) * 31) + (this.saveProblem == null ? 0 : this.saveProblem.hashCode());
        int hashCode8 = ((hashCode7 * 31) + (this.arrive == null ? 0 : this.arrive.hashCode())) * 31;
        return Boolean.hashCode(this.saving) + ((((((hashCode8 + (this.note != null ? this.note.hashCode() : 0)) * 31) + Boolean.hashCode(this.donate)) * 31) + Integer.hashCode(this.marks)) * 31);
    }

    @Override
    public final String toString() {
        // Lists every field by name in declaration order.
        return "FilesHeader(done=" + this.done + ", title=" + this.title + ", summary=" + this.summary + ", meta=" + this.meta + ", saveLabel=" + this.saveLabel + ", saveEnabled=" + this.saveEnabled + ", folder=" + this.folder + ", saved=" + this.saved + ", saveLine=" + this.saveLine + ", saveProgress=" + this.saveProgress + ", state=" + this.state + ", saveProblem=" + this.saveProblem + ", arrive=" + this.arrive + ", note=" + this.note + ", donate=" + this.donate + ", marks=" + this.marks + ", saving=" + this.saving + ")";
    }
}
