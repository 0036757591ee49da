package app.ui;

import java.util.function.Supplier;

/**
 * Supplies a new 1 MB byte buffer.
 */
public final class BufferFactory implements Supplier {
    @Override
    public final Object get() {
        // 1048576 bytes = 1024 * 1024, a new array on each call.
        return new byte[1048576];
    }
}
