// Stand-in for part of the lifecycle library's insides: a linked map its callers walk and extend
// by hand (head, tail, size).
package iteration;

public class LinkedEntryMap {
    public MapEntry head;
    public MapEntry tail;
    public int size;

    public MapEntry getEntry(Object key) {
        for (MapEntry e = head; e != null; e = e.next) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }
}
