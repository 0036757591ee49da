// Stand-in for part of the emoji library's insides (not served here): the helper that builds the
// emoji typeface from a fetched font.
package typeface;

public class TypefaceHelper {
}
