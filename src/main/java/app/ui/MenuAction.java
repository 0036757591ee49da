package app.ui;

/** What the overflow menu reports back. */
public enum MenuAction { CLOSE, SAVE_ALL, CHANGE_FOLDER, ARRIVE_ON, ARRIVE_OFF, NEW_TRANSFER, CLEAR_HISTORY }
