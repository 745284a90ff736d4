/*
 * Represents an ENUMERATED value as an integral number. Storage, validation and the numeric
 * queries all come from AsnIntegralNumberValueBase; this class adds copying and a readable
 * toString. Each value constructor first runs the no-argument constructor to fix the type to
 * ENUMERATED and then stores the number, so the number's class must pass the base's validation.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.IntegralValue;
import ch.galretra.li.bi.asn.model.AsnConstraint;
import ch.galretra.li.bi.asn.model.AsnConstraintEnum;
import ch.galretra.li.bi.asn.model.AsnEnumValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

import java.math.BigInteger;
import java.util.Iterator;

public class AsnEnumerated extends AsnIntegralNumberValueBase
{
    public AsnEnumerated()
    {
        super(AsnTypes.ENUMERATED);
    }

    public AsnEnumerated(Byte value)
    {
        this();
        setValue(value);
    }

    public AsnEnumerated(Short value)
    {
        this();
        setValue(value);
    }

    public AsnEnumerated(Integer value)
    {
        this();
        setValue(value);
    }

    public AsnEnumerated(Long value)
    {
        this();
        setValue(value);
    }

    public AsnEnumerated(BigInteger value)
    {
        this();
        setValue(value);
    }

    public AsnEnumerated(IntegralValue value)
    {
        this();
        setValue(value);
    }

    /**
     * The caller's type is first checked by checkTypeDerivedFrom against ENUMERATED, and the
     * simple-type check in AsnSimpleValueBase then runs on the result.
     */
    public AsnEnumerated(AsnType type)
    {
        super(checkTypeDerivedFrom(type, AsnTypes.ENUMERATED));
    }

    public AsnEnumerated(final AsnEnumerated copy)
    {
        super(copy);
    }

    @Override
    public AsnEnumerated copyAsnValue()
    {
        return new AsnEnumerated(this);
    }

    @Override
    public String toString()
    {
        String name = null;

        String number = super.toString();

        // Looks up a name for the number by walking from this type through each base type and
        // every AsnConstraintEnum on them. The first constraint that yields a name ends both
        // loops. Within one enum constraint, a later matching known value overwrites an earlier
        // one. For value 2 with a known value b at 2 the result is "2 -> 'b'"; with no match it is
        // "2 -> '[unknown enum value]'".
        AsnType type = getType();
        if (type.hasAnyConstraints())
        {
            AsnType t = type;
            do
            {
                if (t.hasConstraints())
                {
                    Iterator<AsnConstraint> constraintIterator = t.getConstraints().iterator();
                    do
                    {
                        if (!constraintIterator.hasNext())
                        {
                            break;
                        }
                        AsnConstraint constraint = constraintIterator.next();
                        if (constraint instanceof AsnConstraintEnum)
                        {
                            for (AsnEnumValue enumValue : ((AsnConstraintEnum) constraint).getKnownValues())
                            {
                                if (enumValue.getValue().hasSameNumericalValue(this.getValue()))
                                {
                                    name = enumValue.getName();
                                }
                            }
                        }
                    } while (name == null);
                }
                t = t.getBaseType();
            } while (t != null && name == null);
        }

        if (name == null)
        {
            name = "[unknown enum value]";
        }

        return number + " -> '" + name + "'";
    }

}
