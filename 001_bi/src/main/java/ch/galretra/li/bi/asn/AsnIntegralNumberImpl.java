/*
 * Holds a non-negative whole number, such as a tag number, in the smallest of three forms. Values
 * up to Integer.MAX_VALUE are a plain int, values up to 63 bits are a Long, and larger values are
 * a BigInteger. The setters, used by the value constructors, normalize to that form and reject
 * negatives. Because of this, equals and hashCode can compare fields directly, and compareTo can
 * decide mixed forms by form alone. Other Number types are converted into the same form before
 * they are compared.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class AsnIntegralNumberImpl implements AsnIntegralNumber {

    /**
     * Holds the value when valueLarge is null; the setters reset it to 0 whenever the value is
     * large, so equal numbers match field by field.
     */
    private int valueAsInt;

    /**
     * Null for int-sized values; otherwise a Long of 32 to 63 bits or a BigInteger of 64 bits or
     * more, as chosen by the setters.
     */
    private Number valueLarge;

    /**
     * Leaves the value at 0, held in int form.
     */
    public AsnIntegralNumberImpl() {
    }

    public AsnIntegralNumberImpl(final int value) {
        setValueAsInt(value);
    }

    /**
     * Values up to Integer.MAX_VALUE end up as an int: 5L is stored in valueAsInt, while
     * 3000000000L stays a Long.
     */
    public AsnIntegralNumberImpl(final long value) {
        setValueLarge(Long.valueOf(value));
    }

    public AsnIntegralNumberImpl(final BigInteger value) {
        setValueLarge(value);
    }

    /**
     * Copies whichever form the other number reports, without normalizing it again; the field that
     * is not set keeps its default of 0 or null.
     */
    public AsnIntegralNumberImpl(final AsnIntegralNumber copy) {
        if (copy.isValueAnInt())
            this.valueAsInt = copy.getValueAsInt();
        else
            this.valueLarge = copy.getValueLarge();
    }

    @Override
    public final Number getValue() {
        // Boxes the int form so callers always receive a Number.
        return (this.valueLarge == null) ? Integer.valueOf(this.valueAsInt) : this.valueLarge;
    }

    /**
     * Maps a Number to an instance with the same value in normalized form. Returns null when the
     * number is negative, not whole, or of a Number type not listed here.
     */
    private static AsnIntegralNumber createCorrespondingInstance(final Number compare) {
        AsnIntegralNumber comp = null;
        if (compare.doubleValue() < 0)
            return null;
        if (compare instanceof Integer)
            comp = new AsnIntegralNumberImpl(compare.intValue());
        else if (compare instanceof Long)
            comp = new AsnIntegralNumberImpl(compare.longValue());
        else if (compare instanceof BigInteger)
            comp = new AsnIntegralNumberImpl((BigInteger) compare);
        else if (compare instanceof Short)
            comp = new AsnIntegralNumberImpl(compare.intValue());
        else if (compare instanceof Byte)
            comp = new AsnIntegralNumberImpl(compare.intValue());
        else if (compare instanceof Float) {
            // Keeps a Float only if its truncated long converts back to the same Float: 3.0f gives
            // 3, but 3.5f truncates to 3, which becomes 3.0f and differs, so the result stays
            // null.
            final long floatLong = compare.longValue();
            if (compare.equals(Float.valueOf(floatLong)))
                comp = new AsnIntegralNumberImpl(floatLong);
        }
        else if (compare instanceof Double) {
            // Same whole-number test for Double: 7.0 maps to 7, while 7.25 yields null.
            final long doubleLong = compare.longValue();
            if (compare.equals(Double.valueOf(doubleLong)))
                comp = new AsnIntegralNumberImpl(doubleLong);
        }
        else if (compare instanceof BigDecimal) {
            final long bigLong = compare.longValue();
            // Uses compareTo rather than equals because BigDecimal.equals also compares scale, so
            // 5.00 would not equal 5.
            if (((BigDecimal) compare).compareTo(new BigDecimal(bigLong)) == 0)
                comp = new AsnIntegralNumberImpl(bigLong);
        }

        return comp;
    }

    @Override
    public final boolean hasSameNumericalValue(final Number compare) {
        // A null from the conversion makes equals return false, so negative or fractional numbers
        // never match.
        return equals(createCorrespondingInstance(compare));
    }

    @Override
    public final boolean isValueAnInt() {
        return (this.valueLarge == null);
    }

    @Override
    public final int getValueAsInt() {
        // Callers must check isValueAnInt first; a large value is never returned as a truncated
        // int.
        if (this.valueLarge != null)
            throw new IllegalStateException("value is too large for a java int");

        return this.valueAsInt;
    }

    public final void setValueAsInt(final int value) {
        // Negative values are rejected here just as in both setValueLarge overloads.
        if (value < 0)
            throw new IllegalArgumentException("value may not be below zero: " + value);

        this.valueAsInt = value;
        this.valueLarge = null;
    }

    @Override
    public final Number getValueLarge() {
        if (this.valueLarge == null)
            throw new IllegalStateException("value is a java int");

        return this.valueLarge;
    }

    public final void setValueLarge(final Long valueLarge) {
        if (valueLarge == null)
            throw new IllegalArgumentException("value may not be null");
        else if (valueLarge.longValue() < 0)
            throw new IllegalArgumentException("value may not be below zero: " + valueLarge);
        else if (valueLarge.longValue() <= Integer.MAX_VALUE) {
            // A Long that fits into an int is moved to the int form, so Long 42 and int 42 are
            // stored alike and compare equal.
            this.valueAsInt = valueLarge.intValue();
            this.valueLarge = null;
        }
        else {
            // Clears the int so that equals, which compares both fields, does not depend on an
            // earlier value.
            this.valueAsInt = 0;
            this.valueLarge = valueLarge;
        }
    }

    public final void setValueLarge(final BigInteger valueLarge) {
        if (valueLarge == null)
            throw new IllegalArgumentException("value may not be null");
        else if (valueLarge.signum() < 0)
            throw new IllegalArgumentException("value may not be below zero: " + valueLarge);

        // bitLength ignores the sign, so 31 bits means at most Integer.MAX_VALUE. For example,
        // 2^31 has 32 bits and becomes a Long, and 2^63 has 64 bits and stays a BigInteger.
        final int bitLength = valueLarge.bitLength();
        if (bitLength <= 31) {
            this.valueAsInt = valueLarge.intValue();
            this.valueLarge = null;
        }
        else if (bitLength <= 63) {
            this.valueAsInt = 0;
            // Stored as a Long, so the same value built from a long or from a BigInteger gets the
            // same form.
            this.valueLarge = Long.valueOf(valueLarge.longValue());
        }
        else {
            this.valueAsInt = 0;
            this.valueLarge = valueLarge;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(final Object compare) {
        // Null sorts before every value.
        if (compare == null)
            return 1;

        int comparison;
        AsnIntegralNumber comp;
        // Anything that is neither an AsnIntegralNumber nor a Number is ordered by class name
        // only.
        if (compare instanceof AsnIntegralNumber)
            comp = (AsnIntegralNumber) compare;
        else if (compare instanceof Number) {
            // When no matching instance exists, both sides are compared as BigDecimals built from
            // their decimal strings: this 2 against -1 gives 1, and against 2.5 gives -1.
            comp = createCorrespondingInstance((Number) compare);
            if (comp == null) // negative, or not a whole number
                return new BigDecimal(toString()).compareTo(new BigDecimal(compare.toString()));
        }
        else
            return getClass().getName().compareTo(compare.getClass().getName());

        // The branches below rely on the forms produced by this class's setters. Any Long or
        // BigInteger value exceeds any int-form value, and any BigInteger value exceeds any Long
        // value, so mixed forms are decided without reading the numbers.
        if (this.valueLarge == null) {
            if (comp.isValueAnInt())
                comparison = Integer.valueOf(this.valueAsInt).compareTo(Integer.valueOf(comp.getValueAsInt()));
            else {
                // Widens the int to the other value's type before comparing.
                final Number compValue = comp.getValueLarge();
                if (compValue instanceof Long)
                    comparison = Long.valueOf(this.valueAsInt).compareTo(Long.valueOf(compValue.longValue()));
                else if (compValue instanceof BigInteger)
                    comparison = BigInteger.valueOf(this.valueAsInt).compareTo((BigInteger) compValue);
                else
                    throw new RuntimeException("unsupported large value: " + compValue.getClass());
            }
        }
        else {
            if (this.valueLarge instanceof Long) {
                if (comp.isValueAnInt())
                    comparison = 1;
                else {
                    final Number compValue = comp.getValueLarge();
                    // A Long is compared with a Long directly; otherwise the other value is taken
                    // to be a BigInteger.
                    if (compValue instanceof Long)
                        comparison = ((Long) this.valueLarge).compareTo((Long) compValue);
                    else
                        comparison = BigInteger.valueOf(((Long) this.valueLarge).longValue()).compareTo((BigInteger) compValue);
                }
            }
            else {
                if (comp.isValueAnInt())
                    comparison = 1;
                else {
                    final Number compValue = comp.getValueLarge();
                    if (compValue instanceof Long)
                        comparison = 1;
                    else
                        comparison = ((BigInteger) this.valueLarge).compareTo((BigInteger) compValue);
                }
            }
        }

        return comparison;
    }

    @Override
    public final boolean equals(final Object compare) {
        if (this == compare)
            return true;
        else if (compare == null || getClass() != compare.getClass())
            return false;

        final AsnIntegralNumberImpl comp = (AsnIntegralNumberImpl) compare;
        // Comparing fields works because the setters keep one form per value; hashCode mixes in
        // the same two fields.
        return this.valueAsInt == comp.valueAsInt
               && CompareTool.areEqual(this.valueLarge, comp.valueLarge);
    }

    @Override
    public final int hashCode() {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, this.valueAsInt);
        hash = HashCodeTool.addHashCode(hash, this.valueLarge);

        return hash;
    }

    @Override
    public String toString() {
        final StringBuffer buf = new StringBuffer();

        if (this.valueLarge == null)
            buf.append(this.valueAsInt);
        else
            buf.append(this.valueLarge);

        return buf.toString();
    }

    @Override
    public String toHexString() {
        final StringBuffer buf = new StringBuffer();

        // Lowercase hex without a prefix, so 255 gives ff.
        if (this.valueLarge == null)
            buf.append(Integer.toHexString(this.valueAsInt));
        else if (this.valueLarge instanceof BigInteger)
            buf.append(((BigInteger) this.valueLarge).toString(16));
        else
            buf.append(Long.toHexString(((Long) this.valueLarge).longValue()));

        return buf.toString();
    }
}
