/*
 * A ScanStatus case that carries one non-null name, checked at construction. Equality and hashing
 * use only that name, so two instances with the same name are interchangeable as set members or
 * map keys.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class BatchDoneTarget extends ScanStatus {
    public final String name;

    public BatchDoneTarget(String name) {
        super();
        Intrinsics.checkNotNullParameter(name, "name");

        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BatchDoneTarget)) {
            return false;
        }
        BatchDoneTarget batchDoneTarget = (BatchDoneTarget) o;
        return Intrinsics.areEqual(this.name, batchDoneTarget.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return "BatchDone(name=" + this.name + ")";
    }
}
