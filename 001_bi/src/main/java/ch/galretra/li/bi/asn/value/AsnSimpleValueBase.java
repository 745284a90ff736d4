/*
 * Rejects a null or non-simple type with IllegalArgumentException before AsnValueBase receives it.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnValueBase;
import ch.galretra.li.bi.asn.model.AsnType;

public abstract class AsnSimpleValueBase
    extends AsnValueBase
{
    AsnSimpleValueBase(AsnType type)
    {
        // The check is a static call inside the super argument because nothing may run before
        // super in a constructor.
        super(checkTypeIsSimple(type));
    }

    AsnSimpleValueBase(final AsnSimpleValueBase copy)
    {
        super(copy);
    }

    private static AsnType checkTypeIsSimple(AsnType type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("type may not be null");
        }

        if (!type.isSimple())
        {
            throw new IllegalArgumentException("type '" + type + "' is complex but must be simple");
        }

        return type;
    }
}
