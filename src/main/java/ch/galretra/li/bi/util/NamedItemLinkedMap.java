/*
 * Insertion-ordered map from an item's name to the item, exposed read-only through
 * ReadOnlyNamedItemMap. Iterating it yields the items, not entries.
 */
package ch.galretra.li.bi.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class NamedItemLinkedMap<V extends NamedItem> extends LinkedHashMap<String, V> implements ReadOnlyNamedItemMap<V>{

    /**
     * The String overloads of containsKey and get are needed because the inherited
     * Object-parameter versions do not implement the interface's String methods.
     */
    @Override
    public boolean containsKey(String key) {
        return super.containsKey(key);
    }

    @Override    
    public V get(String key) {
        return super.get(key);
    }

    @Override
    public final V put(String key, V item) {
        // Rejects a key that differs from the item's own name; CompareTool lets a null name match
        // only a null key.
        if(CompareTool.areEqual(item.getName(), key)==false){
          throw new IllegalArgumentException("the given key doesn't match the items name");
        }
        return super.put(key, item);
    }
    
    /**
     * Keys the item by its own name, so no mismatch check is needed.
     */
    public V put(V item){
        return super.put(item.getName(), item);
    }
    
    public Iterator<String> keyIterator(){
        return super.keySet().iterator();
    }

    public Iterator<V> valueIterator() {
        return super.values().iterator();
    }

    public String[] keysAsArray(String[] array) {
        return super.keySet().toArray(array);
    }

    public V[] valuesAsArray(V[] array) {
        return super.values().toArray(array);
    }

    public Iterator<V> iterator(){
    	return valueIterator();
    }
    
}
