/*
 * Read-only typed list with size, indexed access, iteration and item creation.
 */
package ch.galretra.li.bi.asn.api;

import java.util.Iterator;

public interface ListValueInfo<T> {
    
    boolean isEmpty();
    int size();
    Iterator<T> iterator();
    T get(int index);
    T newItem();
    
}
