/*
 * Mutable boxed Boolean value that can be set or copied from another.
 */
package ch.galretra.li.bi.asn.api;

public interface BooleanValue extends BooleanValueInfo {
    
    void setValue(Boolean value);
    
    void assign(BooleanValue other);
    
}
