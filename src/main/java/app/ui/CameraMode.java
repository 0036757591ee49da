package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * The camera mode menu: AUTO lets the reading choose the resolution, the others fix it. The menu
 * lists all in this order, each item's id being its index.
 */
public enum CameraMode {
    AUTO("Auto"),
    FULL_HD("Full HD"),
    MAX("Maximum resolution");

    /**
     * Menu item ids index this list, so reordering the constants changes which mode each id
     * selects.
     */
    public static final List<CameraMode> all = Arrays.asList(values());

    public final String label;

    CameraMode(String label) {
        this.label = label;
    }
}
