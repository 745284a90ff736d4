/*
 * Read-only view exposing a value's raw byte content.
 */
package ch.galretra.li.bi.asn.api;

public interface BinaryValueInfo {
    
    byte[] getContent();
    
}
