/*
 * Mutable Date-based time value that can be set or copied from another.
 */
package ch.galretra.li.bi.asn.api;

import java.util.Date;

public interface TimeValue extends TimeValueInfo {
    
    void setValue(Date value);
    
    void assign(TimeValue other);
    
}
