/*
 * Read-only single validation finding exposing its message text.
 */
package ch.galretra.li.bi.asn.api;

public interface ValidationItem {
    
    String getMessage();
    
}
