/*
 * Limits INTEGER values to an inclusive long range fixed at construction. doValidate reads the
 * number and handles a BigInteger too large for a long separately. It compares every other number
 * as a long against min and max. The bounds also feed equality, hashing and toString.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigInteger;

/**
 * allowed integer range
 */
public final class AsnConstraintRange
	extends AsnConstraintBase
	{
	/**
	 * create a new range constraint for an exact value
	 *
	 * @param exact the exact intended value
	 */
	public AsnConstraintRange (long exact)
		{
		// An exact value is the one-element range exact..exact, so AsnConstraintRange(5) accepts
		// only 5.
		this (exact,
			  exact);
		}

	/**
	 * create a new range constraint
	 *
	 * @param min the allowed minimum value
	 * @param max the allowed maximum value
	 */
	public AsnConstraintRange (long min,
							   long max)
		{
		super ();
		// Equal bounds are allowed and only a reversed pair is rejected; for example (10, 1)
		// throws.
		if (max < min)
			{
			throw new IllegalArgumentException (new StringBuilder ("max must be >= min but is ")
													.append (max)
													.append (" with min ")
													.append (min)
													.toString ());
			}

		this.min = min;
		this.max = max;
		}

	/**
	 * the allowed minimum value
	 *
	 * @return the min value
	 */
	public final long getMin ()
		{
		return this.min;
		}

	/**
	 * the allowed maximum value
	 *
	 * @return the max value
	 */
	public final long getMax ()
		{
		return this.max;
		}

	@Override
	protected final boolean isValidationPossibleFor (AsnType forType)
		{
		AsnType rootType = forType.getRootType ();
		if (2 == rootType.getTag ().getTagNumber ().getValueAsInt ()) // INTEGER
			{
			return true;
			}
		return false;
		}

	@Override
	protected final void doValidate (AsnValue value,
									 ValidationInfoImpl validationInfo)
		{
		// The cast relies on values whose root tag is 2 being AsnInteger, since validate calls
		// this only after canValidate succeeds.
		AsnInteger val = (AsnInteger) value;
		Number valueNumber = val.getValue ();
		if (valueNumber == null)
			{
			validationInfo.add (new StringBuilder ("value null is not in range ")
									.append (this.min)
									.append ("..")
									.append (this.max)
									.toString ());
			}
		else
			{
			// A BigInteger needing more than 63 value bits cannot fit in a long, so it lies
			// outside any long range and only its sign decides which bound it breaks; 2^63 has
			// bitLength 64 and is reported above max.
			if ((valueNumber instanceof BigInteger) &&
				(((BigInteger) valueNumber).bitLength () > 63))
				{
				boolean belowMin = ((BigInteger) valueNumber).signum () < 0;
				validationInfo.add (new StringBuilder ("value ")
										.append (valueNumber)
										.append (belowMin ? " < minimum of " : " > maximum of ")
										.append (belowMin ? this.min : this.max)
										.toString ());
				}
			else
				{
				// All other numbers are narrowed with longValue and tested against min first, so
				// at most one message is added.
				long longNumber = valueNumber.longValue ();
				if (longNumber < this.min)
					{
					validationInfo.add (new StringBuilder ("value ")
											.append (longNumber)
											.append (" < minimum of ")
											.append (this.min)
											.toString ());
					}
				else if (longNumber > this.max)
					{
					validationInfo.add (new StringBuilder ("value ")
											.append (longNumber)
											.append (" > maximum of ")
											.append (this.max)
											.toString ());
					}
				}
			}
		}

	@Override
	protected boolean isEqualTo (Object compare)
		{
		AsnConstraintRange comp = (AsnConstraintRange) compare;
		if (super.isEqualTo (compare) &&
			(this.min == comp.min) &&
			(this.max == comp.max))
			{
			return true;
			}
		return false;
		}

	@Override
	protected int computeHashCode (int baseHash)
		{
		int hash = super.computeHashCode (baseHash);

		hash = HashCodeTool.addHashCode (hash,
										 this.min);
		hash = HashCodeTool.addHashCode (hash,
										 this.max);

		return hash;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString ()
		{
		StringBuffer buf = new StringBuffer ("(");

		buf.append (this.min);

		// An exact range prints as (5) and a span as (1..10).
		if (this.max > this.min)
			{
			buf.append ("..");
			buf.append (this.max);
			}

		buf.append (")");

		return buf.toString ();
		}

	/**
	 * the allowed minimum value
	 */
	private final long min;

	/**
	 * the allowed maximum value
	 */
	private final long max;
	}
