/*
 * Checks the component structure of OBJECT IDENTIFIER and RELATIVE-OID values, the two root tags
 * accepted by isValidationPossibleFor. doValidate picks its branch from the value's class and adds
 * a message for each problem it finds.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnRelativeOID;
import ch.galretra.li.bi.util.ReadOnlyCollection;

/**
 * validate object identifiers
 */
public final class AsnConstraintOID
	extends AsnConstraintBase
	{
	@Override
	protected final boolean isValidationPossibleFor (AsnType forType)
		{
		AsnType rootType = forType.getRootType ();
		switch (rootType.getTag ().getTagNumber ().getValueAsInt ())
			{
			case 6:  // OBJECT IDENTIFIER
			case 13: // RELATIVE-OID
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
		if (value instanceof AsnObjectIdentifier)
			{
			AsnObjectIdentifier oidValue = (AsnObjectIdentifier) value;

			ReadOnlyCollection<AsnIntegralNumber> oid = oidValue.getComponents ();
			// An absolute identifier needs a root arc and a second arc; with fewer components,
			// none of the arc checks run.
			if (oid.size () < 2)
				{
				validationInfo.add (new StringBuilder ("OBJECT IDENTIFIER requires at least 2 components but has only ")
										.append (oid.size ())
										.toString ());
				}
			else
				{
				AsnIntegralNumber firstComponent = oid.get (0);
				// The root arc must be readable as an int and be at most 2; anything else is
				// reported.
				if (!firstComponent.isValueAnInt () ||
					(firstComponent.getValueAsInt () > 2))
					{
					validationInfo.add (new StringBuilder ("first component of an OBJECT IDENTIFIER can only be 0, 1 or 2 but it is ")
											.append (firstComponent.getValue ())
											.toString ());
					}
				// Under roots 0 and 1 the second arc must be 39 or less, so 1.2.840 passes while
				// 1.40 is reported; under root 2 the second arc has no upper bound here.
				if (firstComponent.getValueAsInt () != 2)
					{
					AsnIntegralNumber secondComponent = oid.get (1);
					if (!secondComponent.isValueAnInt () ||
						(secondComponent.getValueAsInt () > 39))
						{
						validationInfo.add (new StringBuilder ("second component of an OBJECT IDENTIFIER under the root ")
												.append (firstComponent.getValue ())
												.append (" must be below 40 but it is ")
												.append (secondComponent.getValue ())
												.toString ());
						}
					}
				}
			}
		else if (value instanceof AsnRelativeOID)
			{
			AsnRelativeOID relValue = (AsnRelativeOID) value;

			ReadOnlyCollection<AsnIntegralNumber> oid = relValue.getComponents ();
			// A relative identifier only needs one component; the component values themselves are
			// not checked.
			if (oid.size () < 1)
				{
				validationInfo.add ("RELATIVE-OID requires at least 1 component but has none");
				}
			}
		}
	}
