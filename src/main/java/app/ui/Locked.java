/*
 * Immutable ScanStatus value pairing a nullable name with a hint, compared field by field.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Locked extends ScanStatus {
    public final String name;
    public final Hint hint;

    public Locked(String name, Hint hint) {
        super();
        this.name = name;
        this.hint = hint;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Locked locked = obj instanceof Locked ? (Locked) obj : null;
        if (locked == null) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, locked.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hint, locked.hint)) {
            return false;
        }
        return true;
    }

    /**
     * A null name contributes 0; otherwise its hash is multiplied by 31 before the hint's hash is
     * added. hint is read directly, so it must be non-null; a null name gives just
     * hint.hashCode().
     */
    @Override
    public final int hashCode() {
        String name = this.name;
        return this.hint.hashCode() + ((name == null ? 0 : name.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "Locked(name=" + this.name + ", hint=" + this.hint + ")";
    }
}
