/*
 * Read-only view of a boxed Boolean, so the value may be null.
 */
package ch.galretra.li.bi.asn.api;

public interface BooleanValueInfo {
    
    Boolean getValue();
    
}
