package androidx.camera.lifecycle;

import kotlin.jvm.functions.Function1;

/**
 * Maps one entry of a file list (a JSONObject) to its JSON text, for a page of the list
 * (CallbackAdapter kind 5, kind 9 here).
 */
public final class MappingFunction implements Function1 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object entry) {
        // String.valueOf turns a null entry into the text "null" rather than throwing.
        return String.valueOf(entry);
    }
}
