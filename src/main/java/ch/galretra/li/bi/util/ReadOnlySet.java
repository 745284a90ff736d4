/*
 * Query-only view of a set, implemented by ShieldableSet over a HashSet.
 */
package ch.galretra.li.bi.util;

import java.util.Iterator;

public interface ReadOnlySet<T> extends Iterable<T>{

  public boolean isEmpty();

  public int size();

  public boolean contains(Object item);

  public Iterator<T> iterator();

  public T[] itemsAsArray(T[] array);

}
