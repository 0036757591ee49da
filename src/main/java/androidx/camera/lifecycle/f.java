package androidx.camera.lifecycle;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Three slots. As MainActivity.uriCounts it keeps the save folders' grants: M counts the saves
 * running in each folder (HashMap, uri to Integer), N holds folders to release once no save runs
 * in them (LinkedHashSet), O the saved folder that could no longer be written (String).
 */
public final class f {
    public Object M;
    public Object N;
    public Object O;

    public f() {
        this.M = new HashMap();
        this.N = new LinkedHashSet();
    }
}
