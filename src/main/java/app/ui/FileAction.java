package app.ui;

import java.util.Arrays;
import java.util.List;

/**
 * What a file row's popup offers. A menu item's id is the action's ordinal, so byMenuId maps it
 * back; ordinals 4 and 5 are the two hash toggles (ClickHandler).
 */
public enum FileAction {
    SAVE("Save"),
    OPEN("Open"),
    SHARE("Share"),
    COPY_SHA("Copy SHA-256"),
    SHOW_SHA("Show SHA-256"),
    HIDE_SHA("Hide SHA-256");

    /**
     * Menu item ids index this list, so the constants' order is part of the menu: reordering them
     * changes which action an id runs.
     */
    public static final List<FileAction> byMenuId = Arrays.asList(values());

    public final String label;

    FileAction(String label) {
        this.label = label;
    }
}
