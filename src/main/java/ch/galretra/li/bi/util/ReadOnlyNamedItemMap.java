/*
 * Query-only view of a map keyed by String names, as implemented by NamedItemLinkedMap; iterating
 * it yields the values.
 */
package ch.galretra.li.bi.util;

import java.util.Iterator;

public interface ReadOnlyNamedItemMap<V> extends Iterable<V>{

  public boolean containsKey(String key);
  
  public V get(String key); 
  
  public Iterator<String> keyIterator();
  
  public Iterator<V> valueIterator();
  
  public boolean isEmpty();
  
  public int size();
  
  public String[] keysAsArray(String[] array);
  
  public V[] valuesAsArray(V[] array);
  
}
