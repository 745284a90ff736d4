/*
 * Adds peek to the query-only collection view.
 */
package ch.galretra.li.bi.util;

public interface ReadOnlyStack<T> extends ReadOnlyCollection<T>{

  public T peek();
}
