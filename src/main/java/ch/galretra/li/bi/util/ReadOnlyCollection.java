/*
 * Query-only, index-addressable collection view, implemented by ShieldableArrayList.
 */
package ch.galretra.li.bi.util;

public interface ReadOnlyCollection<T> extends Iterable<T>{

  public boolean isEmpty();
  public int size();
  public T get(int index);
  public T[] itemsAsArray(T[] array);
}
