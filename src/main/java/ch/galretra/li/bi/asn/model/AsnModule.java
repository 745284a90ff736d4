package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.util.NamedItem;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/** ASN.1 module hosting named types. */
public interface AsnModule
    extends NamedItem
{
    /** Returns all {@linkplain AsnType types} this module is holding in a read-only collection, if present, or
        {@code null} in case there are no types in this module. */
    ReadOnlyNamedItemMap<AsnType> getTypes();
}
