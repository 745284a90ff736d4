/*
 * Mutable string value that can be set or copied from another.
 */
package ch.galretra.li.bi.asn.api;

public interface StringValue extends StringValueInfo {
    
    void setValue(String value);
    
    void assign(StringValue other);
    
}
