package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnIntegralNumberValueBase;
import ch.galretra.li.bi.asn.value.AsnReal;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * restricts values to being positive or negative; it is not allowed to create
 * new instances or to call the constructor; the predefined constant
 * instances have to be used instead
 * 
 */
public final class AsnConstraintSign extends AsnConstraintBase
{
    /**
     * value must be positive including zero
     */
    public static final AsnConstraintSign POSITIVE_INCLUDING_ZERO =
        new AsnConstraintSign(true, true);
    /**
     * value must be positive excluding zero
     */
    public static final AsnConstraintSign POSITIVE_EXCLUDING_ZERO =
        new AsnConstraintSign(true, false);
    /**
     * value must be negative including zero
     */
    public static final AsnConstraintSign NEGATIVE_INCLUDING_ZERO =
        new AsnConstraintSign(false, true);
    /**
     * value must be negative excluding zero
     */
    public static final AsnConstraintSign NEGATIVE_EXCLUDING_ZERO =
        new AsnConstraintSign(false, false);

    /**
     * creates a new sign constraint
     * 
     * @param positive is {@code true} if the value should be positive,
     *            {@code false} if it should be negative
     * @param includeZero is {@code true} if zero is accepted, {@code false} if
     *            zero is not accepted (and the value must be either positive
     *            or negative)
     */
    private AsnConstraintSign (final boolean positive, final boolean includeZero)
    {
        // the constructor is private, so only the four constants above can exist
        this.positive = positive;
        this.includeZero = includeZero;
    }

    /**
     * whether it is required that the value must be positive
     */
    public final boolean isPositive ()
    {
        return positive;
    }

    /**
     * whether the constraint includes zero, allowing a value to be zero
     */
    public final boolean isIncludeZero ()
    {
        return includeZero;
    }

    @Override
    protected final boolean isValidationPossibleFor (final AsnType type)
    {
        final AsnType rootType = type.getRootType();
        switch (rootType.getTag().getTagNumber().getValueAsInt())
        {
            case 2 : // INTEGER
            case 9 : // REAL
            case 10 : // ENUMERATED
                return true;

            default :
                return false;
        }
    }

    @Override
    protected final void doValidate (final AsnValue value, final ValidationInfoImpl info)
    {
        // number stays null for any other value class, which is then reported as "not valid"
        Number number = null;
        boolean numberIsValid = false;
        boolean numberIsZero = false;
        boolean numberIsPositive = false;
        // integral values count as valid whenever they are non-null
        if (value instanceof AsnIntegralNumberValueBase)
        {
            final AsnIntegralNumberValueBase val = (AsnIntegralNumberValueBase)value;
            number = val.getValue();
            numberIsValid = (number != null);
            if (numberIsValid)
            {
                numberIsZero = val.isZero();
                numberIsPositive = val.isPositive();
            }
        }
        else if (value instanceof AsnReal)
        {
            final AsnReal val = (AsnReal)value;
            number = val.getValue();
            // a REAL counts only if isValidNumber reports it valid; otherwise it is reported as
            // not valid with its number
            numberIsValid = val.isValidNumber();
            if (numberIsValid)
            {
                numberIsZero = val.isZero();
                numberIsPositive = val.isPositive();
            }
        }
        String failReason = null;
        if (numberIsValid)
        {
            // zero is checked first, so a zero value is judged only by includeZero, whatever the
            // sign setting
            if (numberIsZero)
            {
                if (!includeZero)
                {
                    failReason = "zero";
                }
            }
            else if (numberIsPositive)
            {
                if (!positive)
                {
                    failReason = "positive";
                }
            }
            else     
            {
                if (positive)
                {
                    failReason = "negative";
                }
            }
        }
        else
        {
            failReason = "not valid";
        }
        if (failReason != null)
        {
            // e.g. POSITIVE_EXCLUDING_ZERO on 0 adds "value '0' is zero"
            info.add("value '" + number + "' is " + failReason);
        }
    }

    @Override
    protected boolean isEqualTo (final Object compare)
    {
        final AsnConstraintSign comp = (AsnConstraintSign)compare;
        return (super.isEqualTo(compare) && (positive == comp.positive) && (includeZero == comp.includeZero));
    }

    @Override
    protected int computeHashCode (final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, positive);
        hash = HashCodeTool.addHashCode(hash, includeZero);
        return hash;
    }

    @Override
    public String toString ()
    {
        // e.g. "POSITIVE INCLUDING ZERO"
        return ((positive ? "POSITIVE" : "NEGATIVE") +
            (includeZero ? " INCLUDING" : " EXCLUDING") + " ZERO");
    }

    /**
     * whether it is required that the value must be positive
     */
    private final boolean positive;
    /**
     * whether the constraint includes zero, allowing a value to be zero
     */
    private final boolean includeZero;
}
