/*
 * Read-only object identifier exposing its components and whether it is absolute or relative.
 */
package ch.galretra.li.bi.asn.api;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public interface OIDValueInfo {
    
    boolean isAbsolute();
    boolean isRelative();
    ReadOnlyCollection<AsnIntegralNumber> getComponents();
    
}
