/*
 * Mutable null value that carries no data, only assign.
 */
package ch.galretra.li.bi.asn.api;

public interface NullValue extends NullValueInfo {
    
    void assign(NullValue other);
    
}
