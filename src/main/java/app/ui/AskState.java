/*
 * An immutable value holding a pending question's title, message, keep text and whether a save is
 * running. Only message is null-checked at construction. Equality compares all four fields, and
 * hashCode combines the same four, so equal values give equal hashes.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

/** A question waiting for an answer. */
public final class AskState {
    public final String title;
    public final String message;
    public final String keep;
    public final boolean saving;

    public AskState(String title, String message, String keep, boolean saving) {
        Intrinsics.checkNotNullParameter(message, "message");

        this.title = title;
        this.message = message;
        this.keep = keep;
        this.saving = saving;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AskState) {
                AskState askState = (AskState) o;
                return this.title.equals(askState.title) && Intrinsics.areEqual(this.message, askState.message) && this.keep.equals(askState.keep) && this.saving == askState.saving;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int iHashCode = this.title.hashCode();
        // Folds the fields in equals order: ((title·31 + message)·31 + keep)·31 + the boolean hash
        // of saving.
        return Boolean.hashCode(this.saving) + ((this.keep.hashCode() + ((this.message.hashCode() + (iHashCode * 31)) * 31)) * 31);
    }

    @Override
    public String toString() {
        return "Ask(title=" + this.title + ", message=" + this.message + ", keep=" + this.keep + ", saving=" + this.saving + ")";
    }
}
