/*
 * Holds an integer of class Byte, Short, Integer, Long or BigInteger in the object slot of
 * AsnObjectValueBase, and answers sign and int-range questions about it. Every setter goes through
 * setValueObject, which calls the overridden validateValueObject before storing, so the stored
 * value is always one of those five classes or null. The sign queries test the class in turn and
 * treat null as neither zero, positive nor negative.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.IntegralValue;
import ch.galretra.li.bi.asn.model.AsnType;

import java.math.BigInteger;

public abstract class AsnIntegralNumberValueBase
    extends AsnObjectValueBase
    implements IntegralValue
{
    AsnIntegralNumberValueBase(AsnType type)
    {
        super(type);
    }

    AsnIntegralNumberValueBase(final AsnIntegralNumberValueBase copy)
    {
        super(copy);
    }

    @Override
    public final Number getValue()
    {
        return (Number) getValueObject();
    }

    @Override
    public final boolean isZero()
    {
        boolean zero = false;
        Number val = getValue();
        if (val != null)
        {
            if (val instanceof Byte)
            {
                zero = val.byteValue() == 0;
            }
            else if (val instanceof Short)
            {
                zero = val.shortValue() == 0;
            }
            else if (val instanceof Integer)
            {
                zero = val.intValue() == 0;
            }
            else if (val instanceof Long)
            {
                zero = val.longValue() == 0L;
            }
            else
            {
                // Validation leaves BigInteger as the only class that reaches this branch, which
                // is why it can be compared with equals here and cast in the sibling methods.
                zero = BigInteger.ZERO.equals(val);
            }
        }
        return zero;
    }

    @Override
    public final boolean isPositive()
    {
        boolean positive = false;
        Number val = getValue();
        if (val != null)
        {
            if (val instanceof Byte)
            {
                positive = val.byteValue() > 0;
            }
            else if (val instanceof Short)
            {
                positive = val.shortValue() > 0;
            }
            else if (val instanceof Integer)
            {
                positive = val.intValue() > 0;
            }
            else if (val instanceof Long)
            {
                positive = val.longValue() > 0L;
            }
            else
            {
                positive = BigInteger.ZERO.compareTo((BigInteger) val) < 0;
            }
        }
        return positive;
    }

    @Override
    public final boolean isNegative()
    {
        boolean negative = false;
        Number val = getValue();
        if (val != null)
        {
            if (val instanceof Byte)
            {
                negative = val.byteValue() < 0;
            }
            else if (val instanceof Short)
            {
                negative = val.shortValue() < 0;
            }
            else if (val instanceof Integer)
            {
                negative = val.intValue() < 0;
            }
            else if (val instanceof Long)
            {
                negative = val.longValue() < 0L;
            }
            else
            {
                negative = BigInteger.ZERO.compareTo((BigInteger) val) > 0;
            }
        }
        return negative;
    }

    @Override
    public final boolean isValueAnInt()
    {
        // True only when the value fits in an int; null gives false. BigInteger.bitLength excludes
        // the sign bit, so bitLength <= 31 accepts exactly -2147483648 through 2147483647: -2^31
        // has bitLength 31, while 2^31 has 32.
        Number number = getValue();
        return (number instanceof Integer) ||
               (number instanceof Short) ||
               (number instanceof Byte) ||
               (number instanceof Long && number.longValue() >= Integer.MIN_VALUE
                   && number.longValue() <= Integer.MAX_VALUE) ||
               (number instanceof BigInteger && ((BigInteger) number).bitLength() <= 31);
    }

    @Override
    public final int getValueAsInt()
    {
        // Check isValueAnInt first. A null value throws NullPointerException, and intValue on a
        // larger Long or BigInteger keeps only the low 32 bits, so 4294967297L becomes 1.
        return getValue().intValue();
    }

    @Override
    protected final void validateValueObject(final Object value)
    {
        // The superclass check runs first, as its contract requires. Null passes, which lets
        // setValue(null) clear the value.
        super.validateValueObject(value);
        if (value != null)
        {
            boolean isSupportedType = (value instanceof Integer)
                || (value instanceof Long)
                || (value instanceof BigInteger)
                || (value instanceof Short)
                || (value instanceof Byte);
            if (!isSupportedType)
            {
                throw new IllegalArgumentException("unsupported value class: " + value.getClass().getName());
            }
        }
    }

    public final void setValue(final Byte value)
    {
        setValueObject(value);
    }

    public final void setValue(final Short value)
    {
        setValueObject(value);
    }

    public final void setValue(final Integer value)
    {
        setValueObject(value);
    }

    public final void setValue(final Long value)
    {
        setValueObject(value);
    }

    public final void setValue(final BigInteger value)
    {
        setValueObject(value);
    }

    public final void setValue(final IntegralValue value)
    {
        // Unwraps the other value's number. A null argument stores null, and a number of any class
        // outside the five is rejected by validation.
        setValueObject((value == null) ? null : value.getValue());
    }

    @Override
    public void assign(final IntegralValue other)
    {
        setValue(other);
    }
}
