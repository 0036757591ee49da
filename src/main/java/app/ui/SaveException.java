package app.ui;

/** A save that the folder refused; the message is the short reason shown to the user. */
public final class SaveException extends RuntimeException {
    /**
     * The message is shown to the user as it stands.
     */
    public SaveException(String message) {
        super(message);
    }
}
