/*
 * Read-only view exposing a time value as a Date.
 */
package ch.galretra.li.bi.asn.api;

import java.util.Date;

public interface TimeValueInfo {
    
    Date getValue();
    
}
