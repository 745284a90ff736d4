/*
 * Base for container values whose type must be complex.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;

public abstract class AsnComplexValueBase extends AsnContainerValueBase
{
    AsnComplexValueBase(final AsnType type)
    {
        // The check runs as the super argument, so a null or simple type is refused before any
        // base-class construction takes place.
        super(checkTypeIsComplex(type));
    }

    AsnComplexValueBase(final AsnComplexValueBase copy)
    {
        super(copy);
    }

    private static AsnType checkTypeIsComplex(final AsnType type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("type may not be null");
        }
        else if (type.isSimple())
        {
            throw new IllegalArgumentException("type '" + type + "' is simple but must be complex");
        }
        return type;
    }
}
