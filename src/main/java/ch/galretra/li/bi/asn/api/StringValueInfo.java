/*
 * Read-only view exposing a value's string content.
 */
package ch.galretra.li.bi.asn.api;

public interface StringValueInfo {
    
    String getValue();
    
}
