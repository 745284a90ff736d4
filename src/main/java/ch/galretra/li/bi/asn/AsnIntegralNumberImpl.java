/*
 * Holds a non-negative whole number in one canonical form: an int when it fits in 31 bits, a Long
 * up to 63 bits, and a BigInteger beyond that. The setters choose the form, so equals and hashCode
 * can compare the two fields directly, and compareTo can rank values of different forms without
 * converting them. createCorrespondingInstance puts an arbitrary Java Number into the same form,
 * which is how hasSameNumericalValue and compareTo deal with plain numbers.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class AsnIntegralNumberImpl implements AsnIntegralNumber
{
	/**
	 * Holds the value while valueLarge is null; otherwise it is kept at 0, so equals and hashCode
	 * depend on valueLarge alone.
	 */
	private int valueAsInt;
	/**
	 * Null for values in int range; otherwise a Long above Integer.MAX_VALUE or a BigInteger
	 * longer than 63 bits.
	 */
	private Number valueLarge;
	
	/**
	 * Leaves the value at 0 in int form.
	 */
	public AsnIntegralNumberImpl ()
	{
	}
	
	public AsnIntegralNumberImpl (int value)
	{
		setValueAsInt(value);
	}
	
	public AsnIntegralNumberImpl (long value)
	{
		// Goes through the Long setter, so a small long such as 7L ends up in int form.
		setValueLarge(Long.valueOf(value));
	}
	
	public AsnIntegralNumberImpl (BigInteger value)
	{
		setValueLarge(value);
	}
	
	public AsnIntegralNumberImpl (AsnIntegralNumber copy)
	{
		// Copies whichever form the source reports, reading it through the source's getters.
		if (copy.isValueAnInt())
			valueAsInt = copy.getValueAsInt();
		else
			valueLarge = copy.getValueLarge();
	}
	
	//returns Integer or Long or BigInteger
	public final Number getValue ()
	{
		return valueLarge == null ? Integer.valueOf(valueAsInt) : valueLarge;
	}
	
	private static AsnIntegralNumber createCorrespondingInstance (Number compare)
	{
		AsnIntegralNumber comp = null;
		// Negative numbers get no instance because every instance is non-negative; returning null
		// sends equals and compareTo to their fallbacks.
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
		else if (compare instanceof Float)
		{
			// A floating value counts only if it is whole: 3.0f gives long 3, Float 3.0 equals the
			// input, and an instance of 3 is made; 3.5f also gives 3, which does not match, so the
			// result is null.
			long floatLong = compare.longValue();
			if (compare.equals(Float.valueOf(floatLong)))
				comp = new AsnIntegralNumberImpl(floatLong);
		}
		else if (compare instanceof Double)
		{
			long doubleLong = compare.longValue();
			if (compare.equals(Double.valueOf(doubleLong)))
				comp = new AsnIntegralNumberImpl(doubleLong);
		}
		else if (compare instanceof BigDecimal)
		{
			long bigLong = compare.longValue();
			// compareTo is used instead of equals so that a different scale still matches, as with
			// 4.00 against 4.
			if (((BigDecimal) compare).compareTo(new BigDecimal(bigLong)) == 0)
				comp = new AsnIntegralNumberImpl(bigLong);
		}
		// Null also results for any Number type not listed above.
		return comp;
	}
	
	public final boolean hasSameNumericalValue (Number compare)
	{
		// Integer 5 and Long 5L both normalise to int form 5, so both match; a null instance never
		// equals this.
		return equals(createCorrespondingInstance(compare));
	}
	
	public final boolean isValueAnInt ()
	{
		return valueLarge == null;
	}
	
	public final int getValueAsInt ()
	{
		if (valueLarge != null)
			throw new IllegalStateException("value is too large for a java int");
		return valueAsInt;
	}
	
	public final void setValueAsInt (int value)
	{
		if (value < 0)
			throw new IllegalArgumentException("value may not be below zero: " + value);
		valueAsInt = value;
		valueLarge = null;
	}
	
	//returns Long or BigInteger
	public final Number getValueLarge ()
	{
		if (valueLarge == null)
			throw new IllegalStateException("value is a java int");
		return valueLarge;
	}
	
	public final void setValueLarge (Long valueLarge)
	{
		if (valueLarge == null)
			throw new IllegalArgumentException("value may not be null");
		if (valueLarge.longValue() < 0)
			throw new IllegalArgumentException("value may not be below zero: " + valueLarge);
		// Values up to Integer.MAX_VALUE are stored as an int, so each value keeps a single form.
		if (valueLarge.longValue() <= Integer.MAX_VALUE)
		{
			valueAsInt = valueLarge.intValue();
			this.valueLarge = null;
		}
		else
		{
			valueAsInt = 0;
			this.valueLarge = valueLarge;
		}
	}
	
	public final void setValueLarge (BigInteger valueLarge)
	{
		if (valueLarge == null)
			throw new IllegalArgumentException("value may not be null");
		if (valueLarge.signum() < 0)
			throw new IllegalArgumentException("value may not be below zero: " + valueLarge);
		int bitLength = valueLarge.bitLength();
		// Bit length ignores the sign, so 31 bits reach Integer.MAX_VALUE and 63 bits reach
		// Long.MAX_VALUE; 2^40 becomes a Long, while 2^70 stays a BigInteger.
		if (bitLength <= 31)
		{
			valueAsInt = valueLarge.intValue();
			this.valueLarge = null;
		}
		else if (bitLength <= 63)
		{
			valueAsInt = 0;
			this.valueLarge = Long.valueOf(valueLarge.longValue());
		}
		else
		{
			valueAsInt = 0;
			this.valueLarge = valueLarge;
		}
	}
	
	public int compareTo (Object compare)
	{
		if (compare == null)
			return 1;
		
		AsnIntegralNumber comp;
		// Objects that are not numbers are ranked by comparing their class names.
		if (compare instanceof AsnIntegralNumber)
		{
			comp = (AsnIntegralNumber) compare;
		}
		else if (compare instanceof Number)
		{
			// Whole non-negative numbers become instances; for any other number, such as this 3
			// against 2.5, BigDecimal 3 is compared with 2.5, which gives 1.
			comp = createCorrespondingInstance((Number) compare);
			if (comp == null) // negative, or not a whole number
				return new BigDecimal(toString()).compareTo(new BigDecimal(compare.toString()));
		}
		else
			return this.getClass().getName().compareTo(compare.getClass().getName());
		
		int comparison;
		// With both sides in canonical form, a smaller form means a smaller value, so only pairs
		// of the same form need a numeric comparison.
		if (valueLarge == null)
		{
			if (comp.isValueAnInt())
			{
				comparison = Integer.valueOf(valueAsInt).compareTo(Integer.valueOf(comp.getValueAsInt()));
			}
			else
			{
				Number compValue = comp.getValueLarge();
				if (compValue instanceof Long)
				{
					comparison = Long.valueOf(valueAsInt).compareTo((Long) compValue);
				}
				else if (compValue instanceof BigInteger)
				{
					comparison = BigInteger.valueOf(valueAsInt).compareTo((BigInteger) compValue);
				}
				else
					throw new RuntimeException("unsupported large value: " + compValue.getClass());
			}
		}
		else if (valueLarge instanceof Long)
		{
			// A Long-form value is above Integer.MAX_VALUE, so it is larger than any int-form
			// value.
			if (comp.isValueAnInt())
				comparison = 1;
			else
			{
				Number compValue = comp.getValueLarge();
				if (compValue instanceof Long)
				{
					comparison = ((Long) valueLarge).compareTo((Long) compValue);
				}
				else
				{
					//a BigInteger value is always larger than any Long value
					comparison = -1;
				}
			}
		}
		else //valueLarge is a BigInteger
		{
			if (comp.isValueAnInt())
				comparison = 1;
			else
			{
				Number compValue = comp.getValueLarge();
				// A BigInteger-form value needs more than 63 bits, so it is larger than any
				// Long-form value.
				if (compValue instanceof Long)
					comparison = 1;
				else
					comparison = ((BigInteger) valueLarge).compareTo((BigInteger) compValue);
			}
		}
		return comparison;
	}
	
	@Override
	public final boolean equals (Object compare)
	{
		if (this == compare)
			return true;
		if ((compare == null) || (this.getClass() != compare.getClass()))
			return false;
		
		AsnIntegralNumberImpl comp = (AsnIntegralNumberImpl) compare;
		// Comparing the fields is enough because the setters keep one canonical form per value.
		if ((this.valueAsInt != comp.valueAsInt)
			|| (!CompareTool.areEqual(this.valueLarge, comp.valueLarge)))
			return false;
		return true;
	}
	
	@Override
	public final int hashCode ()
	{
		int hash = this.getClass().hashCode();
		hash = HashCodeTool.addHashCode(hash, valueAsInt);
		hash = HashCodeTool.addHashCode(hash, valueLarge);
		
		return hash;
	}
	
	@Override
	public String toString ()
	{
		StringBuilder buf = new StringBuilder();
		if (valueLarge == null)
			buf.append(valueAsInt);
		else
			buf.append(valueLarge);
		
		return buf.toString();
	}
	
	public String toHexString ()
	{
		StringBuilder buf = new StringBuilder();
		// Hex digits are lowercase with no prefix, so 255 gives ff; AsnTagImpl.toString uses this.
		if (valueLarge == null)
			buf.append(Integer.toHexString(valueAsInt));
		else if (valueLarge instanceof BigInteger)
			buf.append(((BigInteger) valueLarge).toString(16));
		else
			buf.append(Long.toHexString(((Long) valueLarge).longValue()));
		
		return buf.toString();
	}
}
