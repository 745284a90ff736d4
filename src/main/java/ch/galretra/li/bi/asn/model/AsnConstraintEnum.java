/*
 * Restricts ENUMERATED values to a fixed list of named numbers given at construction. The
 * constructor rejects repeated names or numbers. The inherited validate reaches doValidate only
 * for types accepted by isValidationPossibleFor, and doValidate then searches the list for a
 * numerically equal entry. The same list drives equality, hashing and the text shown in violation
 * messages.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

import java.util.HashMap;

/**
 * allowed value enumeration
 */
public final class AsnConstraintEnum
	extends AsnConstraintBase
	{
	/**
	 * create a new enum constraint
	 *
	 * @param knownValues the known values
	 */
	public AsnConstraintEnum (AsnEnumValue...knownValues)
		{
		super ();
		// A null varargs array leaves the list empty, so every value then fails unless extensions
		// are permitted.
		if (knownValues != null)
			{
			// Names and numbers share one map as keys, so one lookup per kind finds a clash with
			// any earlier entry; for example a second entry reusing number 3 throws even under a
			// new name.
			HashMap<Object,AsnEnumValue> uniquenessMap = new HashMap<> ();
			for (AsnEnumValue enumValue : knownValues)
				{
				if (uniquenessMap.containsKey (enumValue.getName ()))
					{
					throw new IllegalArgumentException (new StringBuilder ("duplicate enum name: ")
															.append (enumValue.getName ())
															.toString ());
					}

				if (uniquenessMap.containsKey (enumValue.getValue ()))
					{
					throw new IllegalArgumentException (new StringBuilder ("duplicate enum value: ")
															.append (enumValue.getValue ())
															.toString ());
					}

				uniquenessMap.put (enumValue.getName (),
								   enumValue);
				uniquenessMap.put (enumValue.getValue (),
								   enumValue);

				// Entries keep the order they were passed in, and toString shows them in that
				// order.
				this.knownValues.add (enumValue);
				}
			}
		}

	/**
	 * the known enum values
	 *
	 * @return the fixed set of known values
	 */
	public final ReadOnlyCollection<AsnEnumValue> getKnownValues ()
		{
		return this.knownValues;
		}

	@Override
	protected final boolean isValidationPossibleFor (AsnType forType)
		{
		AsnType rootType = forType.getRootType ();
		if (10 == rootType.getTag ().getTagNumber ().getValueAsInt ()) // ENUMERATED
			{
			return true;
			}
		return false;
		}

	@Override
	protected final void doValidate (AsnValue value,
									 ValidationInfoImpl validationInfo)
		{
		AsnEnumerated enumValue = (AsnEnumerated) value;
		Number enumNumber = enumValue.getValue ();
		try
			{
			// Returns at the first numerically equal entry, so a known value adds no message.
			for (AsnEnumValue knownEnumValue : this.knownValues)
				{
				AsnIntegralNumber knownValue = knownEnumValue.getValue ();
				if (knownValue.hasSameNumericalValue (enumNumber))
					{
					return;
					}
				}
			}
		catch (IllegalArgumentException ex)
			{
			// If the comparison throws IllegalArgumentException, the loop is left, this message is
			// added and control falls through to the extension check below.
			validationInfo.add (new StringBuilder ("enum value '")
									.append (enumNumber)
									.append ("' is negative which is not allowed for enums")
									.toString ());
			}

		// A value that is not listed passes only when both this constraint and the value's type
		// allow extensions; with allowExtensions left at false, any unlisted value is reported.
		if (!this.isAllowExtensions () ||
			!value.getType ().isExtensionAllowed ())
			{
			validationInfo.add (new StringBuilder ("enum value '")
									.append (enumNumber)
									.append ("' is not one of the known values ")
									.append (this.toString ())
									.toString ());
			}
		}

	@Override
	protected boolean isEqualTo (Object compare)
		{
		AsnConstraintEnum comp = (AsnConstraintEnum) compare;
		if (super.isEqualTo (compare) &&
			CompareTool.areEqual (this.knownValues,
								  comp.knownValues))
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
										 this.knownValues);

		return hash;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString ()
		{
		return this.knownValues.toString ();
		}

	/**
	 * the known values
	 */
	private final ShieldableArrayList<AsnEnumValue> knownValues = new ShieldableArrayList<AsnEnumValue> ();
	}
