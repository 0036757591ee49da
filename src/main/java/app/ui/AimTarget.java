package app.ui;

public final class AimTarget extends ScanStatus {
    public final Hint hint;

    public AimTarget(Hint hint) {
        super();
        r2.c_2.e(hint, "hint");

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
        return r2.c_2.a(this.hint, aimTarget.hint);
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
