package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigInteger;

/**
 * restricts the value range of INTEGER values
 * 
 */
public final class AsnConstraintRange extends AsnConstraintBase
{
    /**
     * creates a new INTEGER range constraint
     * 
     * @param exact is the exact number of the possible value
     */
    public AsnConstraintRange (final long exact)
    {
        // min equal to max allows exactly one value
        this(exact, exact);
    }

    /**
     * creates a new INTEGER range constraint
     * 
     * @param min is the inclusive minimum value
     * @param max is the inclusive maximum value
     * @throws IllegalArgumentException in case {@code max < min}
     */
    public AsnConstraintRange (final long min, final long max)
    {
        // min equal to max is allowed
        if (max < min)
        {
            throw new IllegalArgumentException("max must be >= min but is " + max + " with min " +
                min);
        }
        this.min = min;
        this.max = max;
    }

    /**
     * gets the inclusive minimum value
     * 
     * @return the inclusive minimum value
     */
    public final long getMin ()
    {
        return min;
    }

    /**
     * gets the inclusive maximum value
     * 
     * @return the inclusive maximum value
     */
    public final long getMax ()
    {
        return max;
    }

    @Override
    protected final boolean isValidationPossibleFor (final AsnType type)
    {
        // 2 is the universal tag number of INTEGER
        return (2 == type.getRootType().getTag().getTagNumber()
            .getValueAsInt());
    }

    @Override
    protected final void doValidate (final AsnValue value, final ValidationInfoImpl info)
    {
        final AsnInteger val = (AsnInteger)value;
        final Number valueNumber = val.getValue();
        // a null value is reported as outside the range
        if (valueNumber == null)
        {
            info.add("value null is not in range " + min + ".." + max);
        }
        else if ((valueNumber instanceof BigInteger) && (((BigInteger)valueNumber).bitLength() >
            ((Long.SIZE - 1))))
        {
            final boolean belowMin = ((BigInteger)valueNumber).signum() < 0;
            info.add("value " + valueNumber + (belowMin ? " < minimum of " + min : " > maximum of " + max));
        }
        else
        {
            // the value fits a long here, so both bounds can be checked directly
            final long longNumber = valueNumber.longValue();
            if (longNumber < min)
            {
                info.add("value " + longNumber + " < minimum of " + min);
            }
            else if (longNumber > max)
            {
                info.add("value " + longNumber + " > maximum of " + max);
            }
        }
    }

    @Override
    protected boolean isEqualTo (final Object compare)
    {
        final AsnConstraintRange comp = (AsnConstraintRange)compare;
        return (super.isEqualTo(compare) && (min == comp.min) && (max == comp.max));
    }

    @Override
    protected int computeHashCode (final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, min);
        hash = HashCodeTool.addHashCode(hash, max);
        return hash;
    }

    @Override
    public String toString ()
    {
        final StringBuffer buf = new StringBuffer("(");
        buf.append(min);
        // prints "(5)" for an exact value and "(1..10)" for a range
        if (max > min)
        {
            buf.append("..");
            buf.append(max);
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * the inclusive minimum value
     */
    private final long min;
    /**
     * the inclusive maximum value
     */
    private final long max;
}
