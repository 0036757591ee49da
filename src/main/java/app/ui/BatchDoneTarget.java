package app.ui;

public final class BatchDoneTarget extends ScanStatus {
    public final String name;

    public BatchDoneTarget(String name) {
        super();
        r2.c_2.e(name, "name");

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
        return r2.c_2.a(this.name, batchDoneTarget.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        // Formats as "BatchDone(name=...)".
        return l0.e_2.b("BatchDone(name=", this.name, ")");
    }
}
