package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnStringValueBase;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * allowed collection or string size. this also works for bit strings and octet strings.
 */
public final class AsnConstraintSize
	extends AsnConstraintBase
	{
	/**
	 * create a new size constraint for an exact value
	 *
	 * @param exact the exact intended size
	 */
	public AsnConstraintSize (long exact)
		{
		// An exact size is stored as min == max, which toString prints as "SIZE(n)" with no range.
		this (exact,
			  exact);
		}

	/**
	 * create a new size constraint
	 *
	 * @param min the allowed minimum size
	 * @param max the allowed maximum size
	 */
	public AsnConstraintSize (long min,
							  long max)
		{
		super ();
		// A minimum of 0 is allowed. Because min is never negative, a count of -1 always fails the
		// minimum check in doValidate.
		if (min < 0)
			{
			throw new IllegalArgumentException (new StringBuilder ("min must be >= 0 but is ")
													.append (min)
													.toString ());
			}
		// max == min is allowed and means an exact size.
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
	 * the allowed minimum size
	 *
	 * @return the min value
	 */
	public final long getMin ()
		{
		return this.min;
		}

	/**
	 * the allowed maximum size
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

		// The match is made on the root type's universal tag number, so derived and retagged types
		// are handled like their root.
		switch (rootType.getTag ().getTagNumber ().getValueAsInt ())
			{
			case 3: // BIT STRING
			case 4: // OCTET STRING
			case 12: // UTF8 STRING
			case 16: // SEQUENCE
			case 17: // SET
			case 18: // NUMERIC STRING
			case 19: // PRINTABLE STRING
			case 20: // T61 STRING
			case 21: // VIDEOTEX STRING
			case 22: // IA5 STRING
			case 25: // GRAPHIC STRING
			case 26: // VISIBLE STRING
			case 27: // GENERAL STRING
			case 28: // UNIVERSAL STRING
			case 29: // CHARACTER STRING
			case 30: // BMP STRING
				{
				return true;
				}

			default:
				{
				// CHOICE has no universal tag number here, so it is recognised by the root type's
				// name instead.
				return AsnTypeNames.CHOICE.equals (rootType.getName ());
				}
			}
		}

	@Override
	protected final void doValidate (AsnValue value,
									 ValidationInfoImpl validationInfo)
		{
		// A value of none of the four kinds below keeps -1 and an empty prefix, so it is always
		// reported as below the minimum.
		int count = -1;
		String prefix = "";
		if (value instanceof AsnStringValueBase)
			{
			AsnStringValueBase val = (AsnStringValueBase) value;
			String content = val.getValue ();
			// A null string counts as length 0. length() counts UTF-16 code units, so a character
			// outside the BMP counts as two.
			count = (content != null) ? content.length () : 0;
			prefix = "string length ";
			}
		else if (value instanceof AsnContainerValueBase)
			{
			AsnContainerValueBase val = (AsnContainerValueBase) value;
			count = val.getItems ().size ();
			prefix = "item count ";
			}
		else if (value instanceof AsnOctetString)
			{
			AsnOctetString val = (AsnOctetString) value;
			byte[] content = val.getContent ();
			count = (content != null) ? content.length : 0;
			prefix = "content length ";
			}
		else if (value instanceof AsnBitString)
			{
			AsnBitString val = (AsnBitString) value;
			count = val.getBitCount ();
			prefix = "bit count ";
			}
		// Only one message is possible, because min <= max means a count cannot be below the
		// minimum and above the maximum at once.
		if (count < this.min)
			{
			validationInfo.add (new StringBuilder (prefix)
									.append (count)
									.append (" < minimum of ")
									.append (this.min)
									.toString ());
			}
		else if (count > this.max)
			{
			validationInfo.add (new StringBuilder (prefix)
									.append (count)
									.append (" > maximum of ")
									.append (this.max)
									.toString ());
			}
		}

	@Override
	protected boolean isEqualTo (Object compare)
		{
		AsnConstraintSize comp = (AsnConstraintSize) compare;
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
		StringBuffer buf = new StringBuffer ("SIZE(");

		buf.append (this.min);

		// Ranges print as "SIZE(0..10)", and exact sizes as "SIZE(5)".
		if (this.max > this.min)
			{
			buf.append ("..");
			buf.append (this.max);
			}

		buf.append (")");

		return buf.toString ();
		}

	/**
	 * the allowed minimum size
	 */
	private final long min;

	/**
	 * the allowed maximum size
	 */
	private final long max;
	}
