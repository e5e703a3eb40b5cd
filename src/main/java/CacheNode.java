/**
 * Plain holder for a key, index, size and value, with a next link.
 */
public class CacheNode {
   public volatile int flags = 0;
   CacheNode next;
   public int key;
   int index;
   Object value;
   public volatile Object cachedValue;
   int size;
}
