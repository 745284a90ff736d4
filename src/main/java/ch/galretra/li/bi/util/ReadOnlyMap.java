/*
 * Query-only view of a map whose iteration yields values; ShieldableLinkedMap implements it mostly
 * through inherited LinkedHashMap methods.
 */
package ch.galretra.li.bi.util;

import java.util.Iterator;

public interface ReadOnlyMap<K,V> extends Iterable<V>{

  public boolean containsKey(K key);
  
  public V get(K key); 
  
  public Iterator<K> keyIterator();
  
  public Iterator<V> valueIterator();
  
  public boolean isEmpty();
  
  public int size();
  
  public K[] keysAsArray(K[] array);
  
  public V[] valuesAsArray(V[] array);
  
}
