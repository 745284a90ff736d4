package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnIntegralNumberValueBase;
import ch.galretra.li.bi.asn.value.AsnReal;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * an integer must be zero or positive or negative
 */
public final class AsnConstraintSign
	extends AsnConstraintBase
	{
	/**
	 * a constant for positive integers including zero
	 */
	public static final AsnConstraintSign POSITIVE_INCLUDING_ZERO = new AsnConstraintSign (true, true);

	/**
	 * a constant for positive integers excluding zero
	 */
	public static final AsnConstraintSign POSITIVE_EXCLUDING_ZERO = new AsnConstraintSign (true, false);

	/**
	 * a constant for negative integers including zero
	 */
	public static final AsnConstraintSign NEGATIVE_INCLUDING_ZERO = new AsnConstraintSign (false, true);

	/**
	 * a constant for negative integers excluding zero
	 */
	public static final AsnConstraintSign NEGATIVE_EXCLUDING_ZERO = new AsnConstraintSign (false, false);

	/**
	 * create a new sign constraint
	 *
	 * @param positive {@code true} for positive, {@code false} for negative
	 * @param includeZero whether zero is allowed or not
	 */
	private AsnConstraintSign (boolean positive,
							   boolean includeZero)
		{
		// The constructor is private, so the four constants are the only instances. equals still
		// compares the flags and allowExtensions.
		super ();
		this.positive = positive;
		this.includeZero = includeZero;
		}

	/**
	 * whether only positive numbers are allowed or not
	 *
	 * @return {@code true}, if only positive numbers are allowed, or {@code false}
	 */
	public final boolean isPositive ()
		{
		return this.positive;
		}

	/**
	 * whether zero is allowed or not
	 *
	 * @return {@code true}, if zero is allowed, or {@code false}
	 */
	public final boolean isIncludeZero ()
		{
		return this.includeZero;
		}

	@Override
	protected final boolean isValidationPossibleFor (AsnType forType)
		{
		AsnType rootType = forType.getRootType ();
		// 2, 9 and 10 are the universal tag numbers of INTEGER, REAL and ENUMERATED.
		switch (rootType.getTag ().getTagNumber ().getValueAsInt ())
			{
			case 2: // INTEGER
			case 9: // REAL
			case 10: // ENUMERATED
				{
				return true;
				}

			default:
				{
				return false;
				}
			}
		}

	@Override
	protected final void doValidate (AsnValue value,
									 ValidationInfoImpl validationInfo)
		{
		Number number = null;
		boolean numberIsValid = false;
		boolean numberIsZero = false;
		boolean numberIsPositive = false;
		// Any other value class leaves numberIsValid false and is reported as "not valid". An
		// integral value whose number is null is handled the same way.
		if (value instanceof AsnIntegralNumberValueBase)
			{
			AsnIntegralNumberValueBase val = (AsnIntegralNumberValueBase) value;
			number = val.getValue ();
			numberIsValid = (number != null);
			if (numberIsValid)
				{
				numberIsZero = val.isZero ();
				numberIsPositive = val.isPositive ();
				}
			}
		else if (value instanceof AsnReal)
			{
			AsnReal val = (AsnReal) value;
			number = val.getValue ();
			// For reals, isValidNumber decides validity rather than a null check on the number.
			numberIsValid = val.isValidNumber ();
			if (numberIsValid)
				{
				numberIsZero = val.isZero ();
				numberIsPositive = val.isPositive ();
				}
			}
		String failReason = null;
		if (numberIsValid)
			{
			// Zero is tested first, so it counts neither as positive nor as negative, and only
			// includeZero decides it. For example, POSITIVE_EXCLUDING_ZERO rejects 0 as "zero",
			// accepts 5 and rejects -3 as "negative".
			if (numberIsZero)
				{
				if (!this.includeZero)
					{
					failReason = "zero";
					}
				}
			else if (numberIsPositive)
				{
				if (!this.positive)
					{
					failReason = "positive";
					}
				}
			else if (this.positive)
				{
				failReason = "negative";
				}
			}
		else
			{
			failReason = "not valid";
			}
		// At most one message is added per value, for example "value '-3' is negative".
		if (failReason != null)
			{
			validationInfo.add (new StringBuilder ("value '")
									.append (number)
									.append ("' is ")
									.append (failReason)
									.toString ());
			}
		}

	@Override
	protected boolean isEqualTo (Object compare)
		{
		AsnConstraintSign comp = (AsnConstraintSign) compare;
		// Two sign constraints are equal only if both flags match and the base allowExtensions
		// flags match.
		if (super.isEqualTo (compare) &&
			(this.positive == comp.positive) &&
			(this.includeZero == comp.includeZero))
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
										 this.positive);
		hash = HashCodeTool.addHashCode (hash,
										 this.includeZero);

		return hash;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString ()
		{
		return new StringBuilder (this.positive ? "POSITIVE" : "NEGATIVE")
				.append (this.includeZero ? " INCLUDING" : " EXCLUDING")
				.append (" ZERO")
				.toString ();
		}

	/**
	 * whether positive numbers are allowed or not
	 */
	private final boolean positive;

	/**
	 * whether zero is allowed or not
	 */
	private final boolean includeZero;
	}
