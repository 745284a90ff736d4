/*
 * Requires every child of a SEQUENCE or SET value to have exactly one given type, compared with
 * AsnType.equals. The type is set once in the constructor and also drives equality, hashing and
 * toString.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * restrict the type of children
 */
public final class AsnConstraintType
	extends AsnConstraintBase
	{
	/**
	 * create a new type constraint
	 *
	 * @param requiredType the required child type
	 */
	public AsnConstraintType (AsnType requiredType)
		{
		super ();
		// getRequiredType documents a non-null result; the argument passes through
		// ArgumentTool.nonNullArgument before it is stored.
		this.requiredType = ArgumentTool.nonNullArgument (requiredType);
		}

	/**
	 * the required child type
	 *
	 * @return the requiredType, not {@code null}
	 */
	public final AsnType getRequiredType ()
		{
		return this.requiredType;
		}

	@Override
	protected final boolean isValidationPossibleFor (AsnType forType)
		{
		switch (forType.getRootType ().getTag ().getTagNumber ().getValueAsInt ())
			{
			case 16: // SEQUENCE
			case 17: // SET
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
		// Values with root tag 16 or 17 are read as AsnContainerValueBase; validate calls this
		// only after canValidate accepts the type.
		AsnContainerValueBase val = (AsnContainerValueBase) value;

		for (AsnValue childValue : val.getItems ())
			{
			AsnType childType = childValue.getType ();
			// Each mismatching child adds its own message and the loop continues, so three wrong
			// children give three messages; an empty container passes.
			if (!this.requiredType.equals (childType))
				{
				validationInfo.add (new StringBuilder ("child has invalid type '")
										.append (childType.getName ())
										.append ("'")
										.toString ());

				}
			}
		}

	@Override
	protected boolean isEqualTo (Object compare)
		{
		AsnConstraintType comp = (AsnConstraintType) compare;
		if (super.isEqualTo (compare) &&
			CompareTool.areEqual (this.requiredType,
								  comp.requiredType))
			{
			return true;
			}
		return false;
		}

	@Override
	protected int computeHashCode (int baseHash)
		{
		int hash = super.computeHashCode (baseHash);

		// Hashing requiredType matches its use in isEqualTo, so equal constraints hash alike.
		hash = HashCodeTool.addHashCode (hash,
										 this.requiredType);

		return hash;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString ()
		{
		return new StringBuilder ("TYPE(")
				.append (this.requiredType.getName ())
				.append (")")
				.toString ();
		}

	/**
	 * the required child type
	 */
	private final AsnType requiredType;
	}
