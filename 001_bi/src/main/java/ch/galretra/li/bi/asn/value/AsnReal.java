/*
 * Holds a REAL value of class Float, Double or BigDecimal, enforced by validateValueObject on
 * every setter, together with a binary flag that starts true. Numeric comparison allows a
 * tolerance and treats null and NaN as the same missing number. The sign and infinity queries
 * branch on the stored class, so Float and Double follow IEEE rules, while a BigDecimal is never
 * infinite or NaN.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.DecimalValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigDecimal;

public class AsnReal
    extends AsnObjectValueBase
    implements DecimalValue
{
    public AsnReal()
    {
        super(AsnTypes.REAL);
    }

    /**
     * Each value constructor starts from the REAL type via this(), then validates and stores the
     * number; the binary flag stays true.
     */
    public AsnReal(Float value)
    {
        this();
        setValue(value);
    }

    public AsnReal(Double value)
    {
        this();
        setValue(value);
    }

    public AsnReal(BigDecimal value)
    {
        this();
        setValue(value);
    }

    public AsnReal(DecimalValue value)
    {
        this();
        setValue(value);
    }

    public AsnReal(AsnType type)
    {
        super(checkTypeDerivedFrom(type, AsnTypes.REAL));
    }

    public AsnReal(final AsnReal copy)
    {
        super(copy);

        // super(copy) shares the stored number, which works because Float, Double and BigDecimal
        // are immutable. The flag lives outside the object slot, so it is copied here.
        binary = copy.binary;
    }

    @Override
    public AsnReal copyAsnValue()
    {
        return new AsnReal(this);
    }

    @Override
    public final boolean hasSameNumericalValue(DecimalValue compare)
    {
        // A null DecimalValue is compared as a null number, with VALUE_COMPARISON_RANGE as the
        // default tolerance.
        Number comp = (compare != null) ? compare.getValue() : null;
        return hasSameNumericalValue(comp, VALUE_COMPARISON_RANGE);
    }

    @Override
    public final boolean hasSameNumericalValue(DecimalValue compare, double range)
    {
        Number comp = (compare != null) ? compare.getValue() : null;
        return hasSameNumericalValue(comp, range);
    }

    @Override
    public final boolean hasSameNumericalValue(Number compare)
    {
        return hasSameNumericalValue(compare, VALUE_COMPARISON_RANGE);
    }

    @Override
    public final boolean hasSameNumericalValue(Number compare, double range)
    {
        Number value = getValue();
        boolean same;

        // Null and NaN count as the same absent number: null matches null, or a NaN Float or
        // Double on either side.
        if (compare == null)
        {
            same = (value == null) ||
                   ((value instanceof Float ) && ((Float) value).isNaN()) ||
                   ((value instanceof Double) && ((Double) value).isNaN());
        }
        else if (value == null)
        {
            same = ((compare instanceof Float ) && ((Float) compare).isNaN()) ||
                   ((compare instanceof Double) && ((Double) compare).isNaN());
        }
        else
        {
            // The stored class picks the precision. With a Float value the argument is narrowed by
            // floatValue, so a Double argument loses bits before the difference is taken.
            if (value instanceof Float)
            {
                float val = value.floatValue();
                float cmp = compare.floatValue();
                // The exact test comes first because two equal infinities give NaN when subtracted
                // and would fail the range test.
                if (val == cmp)
                {
                    same = true;
                }
                else if (Float.isNaN(val) || Float.isNaN(cmp))
                {
                    // NaN never equals itself, and any difference involving NaN is NaN, so this
                    // branch is the only way two NaNs match; NaN against a number gives false.
                    same = Float.isNaN(val) && Float.isNaN(cmp);
                }
                else
                {
                    // The tolerance is inclusive. With range 0.1, 1.0f against 1.05 differs by
                    // about 0.05 and matches, while range 0 requires equality. An infinity against
                    // a finite number gives an infinite difference and never matches.
                    float diff = Math.abs(val - cmp);
                    same = (diff <= range);
                }
            }
            else if (value instanceof Double)
            {
                double val = value.doubleValue();
                double cmp = compare.doubleValue();
                if (val == cmp)
                {
                    same = true;
                }
                else if (Double.isNaN(val) || Double.isNaN(cmp))
                {
                    same = Double.isNaN(val) && Double.isNaN(cmp);
                }
                else
                {
                    double diff = Math.abs(val - cmp);
                    same = (diff <= range);
                }
            }
            else
            {
                // Reached for BigDecimal, whose equals also compares scale. So 2.0 and 2.00 fail
                // equals but match through their double values, with a difference of 0.
                same = value.equals(compare) ||
                       Math.abs(value.doubleValue() - compare.doubleValue()) <= range;
            }
        }

        return same;
    }

    @Override
    public final boolean isZero()
    {
        boolean zero = false;
        Number val = getValue();
        if (val != null)
        {
            if (val instanceof Float)
            {
                // -0.0 == 0 is true, so negative zero counts as zero.
                zero = val.floatValue() == 0F;
            }
            else if (val instanceof Double)
            {
                zero = val.doubleValue() == 0D;
            }
            else
            {
                // compareTo ignores scale, so 0.00 is zero here, while equals against
                // BigDecimal.ZERO would say it is not.
                zero = BigDecimal.ZERO.compareTo((BigDecimal) val) == 0;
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
            if (val instanceof Float)
            {
                // NaN fails both > and <, so a NaN value is neither positive, negative nor zero.
                positive = val.floatValue() > 0F;
            }
            else if (val instanceof Double)
            {
                positive = val.doubleValue() > 0D;
            }
            else
            {
                positive = BigDecimal.ZERO.compareTo((BigDecimal) val) < 0;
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
            if (val instanceof Float)
            {
                negative = val.floatValue() < 0F;
            }
            else if (val instanceof Double)
            {
                negative = val.doubleValue() < 0D;
            }
            else
            {
                negative = BigDecimal.ZERO.compareTo((BigDecimal) val) > 0;
            }
        }
        return negative;
    }

    @Override
    public final boolean isNegativeInfinity()
    {
        // Only Float and Double can hold infinities; null or a BigDecimal gives false.
        boolean isInfinity = false;
        Number val = getValue();
        if (val != null)
        {
            if (val instanceof Float)
            {
                isInfinity = val.floatValue() == Float.NEGATIVE_INFINITY;
            }
            else if (val instanceof Double)
            {
                isInfinity= val.doubleValue() == Double.NEGATIVE_INFINITY;
            }
        }
        return isInfinity;
    }

    @Override
    public final boolean isPositiveInfinity()
    {
        boolean isInfinity = false;
        Number val = getValue();
        if (val != null)
        {
            if (val instanceof Float)
            {
                isInfinity = val.floatValue() == Float.POSITIVE_INFINITY;
            }
            else if (val instanceof Double)
            {
                isInfinity = val.doubleValue() == Double.POSITIVE_INFINITY;
            }
        }
        return isInfinity;
    }

    @Override
    public final boolean isInfinity()
    {
        Number val = getValue();
        return ((val instanceof Float) && ((Float) val).isInfinite()) ||
               ((val instanceof Double) && ((Double) val).isInfinite());
    }

    @Override
    public final boolean isValidNumber()
    {
        Number val = getValue();
        // Only null and NaN are invalid; infinities and every BigDecimal count as valid numbers.
        boolean isNaN = (val == null) ||
                        ((val instanceof Float) && ((Float) val).isNaN()) ||
                        ((val instanceof Double) && ((Double) val).isNaN());
        return !isNaN;
    }

    public final Number getValue()
    {
        return (Number) getValueObject();
    }

    @Override
    protected final void validateValueObject(final Object value)
    {
        super.validateValueObject(value);
        if (value != null)
        {
            boolean isSupportedType = (value instanceof Double)
                || (value instanceof Float)
                || (value instanceof BigDecimal);
            if (!isSupportedType)
            {
                throw new IllegalArgumentException("unsupported value class: "
                    + value.getClass().getName());
            }
        }
    }

    public final void setValue(final Float value)
    {
        setValueObject(value);
    }

    public final void setValue(final Double value)
    {
        setValueObject(value);
    }

    public final void setValue(final BigDecimal value)
    {
        setValueObject(value);
    }

    public final void setValue(final DecimalValue value)
    {
        // Unwraps the other value's number, so a null argument clears the value. The binary flag
        // is not touched.
        setValueObject((value == null) ? null : value.getValue());
    }

    @Override
    public void assign(final DecimalValue other)
    {
        setValue(other);
    }

    /**
     * binary flag of this REAL, true by default
     */
    public final boolean isBinary()
    {
        return binary;
    }

    /**
     * sets the binary flag of this REAL
     */
    public final void setBinary(final boolean binary)
    {
        this.binary = binary;
    }

    @Override
    protected boolean isEqualTo(Object compare)
    {
        final AsnReal comp = (AsnReal) compare;
        // Two REALs with the same number but different binary flags are unequal.
        return super.isEqualTo(compare)
            && (binary == comp.binary);
    }

    @Override
    protected int computeHashCode(int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, binary);
        return hash;
    }

    /**
     * Only setBinary and the copy constructor change this after construction.
     */
    private boolean binary = true;
}
