package app.ui;

/** The finish words last announced, so the same words are not read out again. */
public final class AnnouncedWords {
    /**
     * Starts null, so the first finish words never match it.
     */
    public String last;
}
