/*
 * A ScanStatus case that carries one non-null Hint, checked at construction. Two instances are
 * equal exactly when their hints are equal, and the hash is the hint's own hash, so equal values
 * collapse in sets and map keys.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AimTarget extends ScanStatus {
    public final Hint hint;

    public AimTarget(Hint hint) {
        super();
        Intrinsics.checkNotNullParameter(hint, "hint");

        this.hint = hint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AimTarget)) {
            return false;
        }
        AimTarget aimTarget = (AimTarget) o;
        return Intrinsics.areEqual(this.hint, aimTarget.hint);
    }

    @Override
    public int hashCode() {
        return this.hint.hashCode();
    }

    @Override
    public String toString() {
        return "Aim(hint=" + this.hint + ")";
    }
}
