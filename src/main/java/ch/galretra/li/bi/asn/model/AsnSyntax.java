package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/** Complete ASN.1 syntax composed of types hosted in modules. */
public interface AsnSyntax
{
    /** Returns all {@linkplain AsnModule modules} contained in this syntax in a read-only collection, or {@code null}
        in case this syntax does not hold any modules yet. */
    ReadOnlyNamedItemMap<AsnModule> getModules();
}
