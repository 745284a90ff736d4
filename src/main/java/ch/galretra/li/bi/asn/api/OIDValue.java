/*
 * Mutable object identifier whose components are replaced from a collection, varargs numbers, an
 * int array or a character sequence, appended one at a time, or cleared. assign copies another
 * identifier.
 */
package ch.galretra.li.bi.asn.api;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public interface OIDValue extends OIDValueInfo {
    
    void clearAllComponents();
    void setComponents(ReadOnlyCollection<AsnIntegralNumber> components);
    void setComponents(AsnIntegralNumber... components);
    void setComponents(int[] components);
    void setComponents(String characterSequence);
    void addComponent(AsnIntegralNumber component);
    void addComponent(int component);
    
    void assign(OIDValue other);
    
}
