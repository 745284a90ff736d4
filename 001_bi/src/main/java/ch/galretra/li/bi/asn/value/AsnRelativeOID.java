/*
 * Fixes the OID base to relative form: isRelative is true, so isAbsolute is false. Each
 * convenience constructor starts from RELATIVE_OID via this() before filling the components.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public class AsnRelativeOID
    extends AsnOIDValueBase
{
    public AsnRelativeOID()
    {
        super(AsnTypes.RELATIVE_OID);
    }

    public AsnRelativeOID(ReadOnlyCollection<AsnIntegralNumber> components)
    {
        this();
        setComponents(components);
    }

    public AsnRelativeOID(AsnIntegralNumber... components)
    {
        this();
        setComponents(components);
    }

    public AsnRelativeOID(int... components)
    {
        this();
        setComponents(components);
    }

    public AsnRelativeOID(String components)
    {
        this();
        // A string such as "3.7" is parsed by the base, and invalid input throws
        // IllegalArgumentException out of this constructor.
        setComponents(components);
    }

    public AsnRelativeOID(AsnType type)
    {
        super(checkTypeDerivedFrom(type, AsnTypes.RELATIVE_OID));
    }

    public AsnRelativeOID(final AsnRelativeOID copy)
    {
        super(copy);
    }

    @Override
    public AsnRelativeOID copyAsnValue()
    {
        return new AsnRelativeOID(this);
    }

    @Override
    public final boolean isRelative()
    {
        return true;
    }

    @Override
    public String toString()
    {
        // Components 3 and 7 print as ".3.7", and no components print as ".[empty]".
        return "." + super.toString();
    }
}
