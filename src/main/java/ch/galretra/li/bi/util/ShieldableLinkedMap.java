/*
 * Insertion-ordered LinkedHashMap that can be handed out as a ReadOnlyMap. containsKey, get, size
 * and isEmpty come from the inherited methods, and iterating it yields values rather than entries.
 */
package ch.galretra.li.bi.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class ShieldableLinkedMap<K,V> extends LinkedHashMap<K, V> implements ReadOnlyMap<K, V>{

    public Iterator<K> keyIterator(){
        return super.keySet().iterator();
    }

    public Iterator<V> valueIterator() {
        return super.values().iterator();
    }

    public K[] keysAsArray(K[] array) {
        return super.keySet().toArray(array);
    }

    public V[] valuesAsArray(V[] array) {
        return super.values().toArray(array);
    }
    
    public Iterator<V> iterator(){
    	return valueIterator();
    }
}
