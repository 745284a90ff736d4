/*
 * Mutable typed list adding, inserting, creating, removing and clearing items, or copying another
 * list.
 */
package ch.galretra.li.bi.asn.api;

public interface ListValue<T> extends ListValueInfo<T> {
    
    void add(T value);
    void add(int index, T value);
    T addNewItem();
    T addNewItem(int index);
    void clear();
    void remove(T value);
    void remove(int index);
    
    void assign(ListValue<T> other);
    
}
