package app.entries;

/** An object kept in DialogBuilder's pool (its pool-mode constructor takes an array of them). */
public class Entry {
}
