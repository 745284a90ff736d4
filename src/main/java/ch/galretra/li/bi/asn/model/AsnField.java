package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.util.NamedItem;
import ch.galretra.li.bi.util.ReadOnlyCollection;

/** ASN.1 field as it can occur in constructed types.
    <p>
    Each field is either a possible choice within a choice, or an element of a sequence or set.
*/
public interface AsnField extends NamedItem
{
    /** Returns the tag marking this field is associated with. */
    AsnTag getTag();

    /** Returns the type denoting the closed set of values this field may possibly contain. */
    AsnType getType();

    /** Determines whether this field is optional. */
    boolean isOptional();

    /** Determines whether this field has a default value or is lacking one. */
    boolean hasDefaultValue();

    /** Returns a copy of the default value of this field, if it has such, or {@code null} in case it has no
        default. */
    AsnValue getDefaultValue();

    /** Determines whether this field is associated with any constraints, or is lacking them. */
    boolean hasConstraints();

    /** Returns the constraints associated with this field in a read-only collection. */
    ReadOnlyCollection<AsnConstraint> getConstraints();
}
