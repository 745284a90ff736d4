/*
 * Mutable byte-content value that can be set or copied from another.
 */
package ch.galretra.li.bi.asn.api;

public interface BinaryValue extends BinaryValueInfo {
    
    void setContent(byte[] content);
    
    void assign(BinaryValue other);
    
}
