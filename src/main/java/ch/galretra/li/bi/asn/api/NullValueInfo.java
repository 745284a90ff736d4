/*
 * Read-only marker for a null value with no members.
 */
package ch.galretra.li.bi.asn.api;

public interface NullValueInfo {
    
}
