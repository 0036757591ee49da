// Stand-in for part of the lifecycle library's insides: one entry of a LinkedEntryMap.
package iteration;

public class MapEntry {
    public final Object key;
    public final Object value;
    public MapEntry next;
    public MapEntry previous;

    public MapEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
