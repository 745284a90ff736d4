/*
 * Checks the component structure of OBJECT IDENTIFIER and RELATIVE-OID values. It has no fields,
 * so equality comes down to the class and the extension flag from its base. The type check looks
 * at the universal tag of the root type, and each value class is then checked by its own rule.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnRelativeOID;
import ch.galretra.li.bi.util.ReadOnlyCollection;

/**
 * validates an OBJECT IDENTIFIER or RELATIVE-OID value for correctness
 * 
 */
public final class AsnConstraintOID extends AsnConstraintBase
{
    @Override
    protected final boolean isValidationPossibleFor (final AsnType type)
    {
        final AsnType rootType = type.getRootType();
        // The tag numbers are the universal ASN.1 tags of the two identifier types.
        switch (rootType.getTag().getTagNumber().getValueAsInt())
        {
            case 6 : // OBJECT IDENTIFIER
            case 13 : // RELATIVE-OID
                return true;

            default :
                return false;
        }
    }

    @Override
    protected final void doValidate (final AsnValue value, final ValidationInfoImpl info)
    {
        if (value instanceof AsnObjectIdentifier)
        {
            final AsnObjectIdentifier val = (AsnObjectIdentifier)value;
            final ReadOnlyCollection<AsnIntegralNumber> oid = val.getComponents();
            // The first two components decide the root arc, so both must be present.
            if (oid.size() < 2)
            {
                info.add("OBJECT IDENTIFIER requires at least 2 components but has only " +
                    oid.size());
            }
            else
            {
                final AsnIntegralNumber firstComponent = oid.get(0);
                // The root component may only be 0, 1 or 2, and a value too large for an int is
                // rejected as well.
                if (!firstComponent.isValueAnInt() || (firstComponent.getValueAsInt() > 2))
                {
                    info.add("first component of an OBJECT IDENTIFIER can only be 0, 1 or 2 but it is " +
                        firstComponent.getValue());
                }
                // Under roots 0 and 1 the second component must be at most 39, while root 2 has no
                // such limit. For example, 1.3.6 passes, 1.40 fails, and 2.100 passes.
                if (firstComponent.getValueAsInt() != 2)
                {
                    final AsnIntegralNumber secondComponent = oid.get(1);
                    if (!secondComponent.isValueAnInt() || (secondComponent.getValueAsInt() > 39))
                    {
                        info.add("second component of an OBJECT IDENTIFIER under the root " +
                            firstComponent.getValue() + " must be below 40 but it is " +
                            secondComponent.getValue());
                    }
                }
            }
        }
        else if (value instanceof AsnRelativeOID)
        {
            final AsnRelativeOID val = (AsnRelativeOID)value;
            final ReadOnlyCollection<AsnIntegralNumber> oid = val.getComponents();
            // A relative identifier only needs to be non-empty. Its component values are not
            // checked.
            if (oid.size() < 1)
            {
                info.add("RELATIVE-OID requires at least 1 component but has none");
            }
        }
    }
}
