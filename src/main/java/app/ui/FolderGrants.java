package app.ui;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * The save folders' grants (MainActivity.folderGrants): runningSaves counts the saves running in
 * each folder (HashMap, uri to Integer), releaseLater holds folders to release once no save runs
 * in them (LinkedHashSet), lostFolder the saved folder that could no longer be written (String).
 */
public final class FolderGrants {
    /**
     * The fields are typed Object, so readers cast them to the collection types named above.
     */
    public Object runningSaves;
    public Object releaseLater;
    /**
     * lostFolder starts as null, meaning no folder has been lost.
     */
    public Object lostFolder;

    public FolderGrants() {
        this.runningSaves = new HashMap();
        this.releaseLater = new LinkedHashSet();
    }
}
