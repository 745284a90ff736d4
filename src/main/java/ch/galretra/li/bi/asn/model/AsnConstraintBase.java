package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * base implementation for a {@link AsnConstraint}
 */
public abstract class AsnConstraintBase
	implements AsnConstraint
	{
	/**
	 * create a new constraint
	 */
	protected AsnConstraintBase()
		{
		super();
		}

	@Override
	public final boolean canValidate (AsnType forType)
		{
		// A null type never validates. Because this method is final, subclasses only ever receive
		// non-null types in isValidationPossibleFor.
		if (forType != null)
			{
			if (this.isValidationPossibleFor (forType))
				{
				return true;
				}
			}
		return false;
		}

	@Override
	public final void validate (AsnValue value, ValidationInfoImpl validationInfo)
		{
		// A null value is recorded as a violation instead of throwing, but validationInfo itself
		// must not be null.
		if (value == null)
			{
			validationInfo.add ("value is null");
			}
		else
			{
			// The type check runs before doValidate, so subclasses may cast the value to their
			// value class without checking it again.
			if (!this.canValidate (value.getType ()))
				{
				validationInfo.add (new StringBuilder ("cannot validate value of type '")
						.append (value.getType ())
						.append ("'")
						.toString ());
				}
			else
				{
				this.doValidate (value,
								 validationInfo);
				}
			}
		}

	/**
	 * check if extensions are allowed to be present in case they haven't been declared
	 *
	 * @return {@code true}, if unknown extensions are allowed to be present, or {@code false}
	 */
	public final boolean isAllowExtensions ()
		{
		return this.allowExtensions;
		}

	/**
	 * set if extensions are allowed to be present in case they haven't been declared
	 *
	 * @param allowExtensions {@code true}, if unknown extensions are allowed to be present, or {@code false}
	 */
	public final void setAllowExtensions (boolean allowExtensions)
		{
		this.allowExtensions = allowExtensions;
		}

	/**
	 * check if validation is possible for this type
	 *
	 * @param forType the type to validate
	 * @return {@code true}, if this constraint can be validated, or {@code false}
	 */
	protected abstract boolean isValidationPossibleFor (AsnType forType);

	/**
	 * perform the actual validation
	 *
	 * @param value the value to be validated
	 * @param validationInfo used to collect information about violations
	 */
	protected abstract void doValidate (AsnValue value,
										ValidationInfoImpl validationInfo);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals (Object compare)
		{
		if (this == compare)
			{
			return true;
			}
		// Comparing getClass rather than using instanceof keeps equals symmetric between
		// subclasses, and it makes the cast in each isEqualTo valid.
		if ((compare == null) ||
			(this.getClass () != compare.getClass ()))
			{
			return false;
			}
		final AsnConstraintBase comp = (AsnConstraintBase) compare;
		if ((this.allowExtensions != comp.allowExtensions) ||
			!this.isEqualTo (comp))
			{
			return false;
			}
		return true;
		}

	/**
	 * the actual implementation of equals
	 *
	 * @param compare not {@code null}, assured to have the same class as this object, {@code compare != this}
	 * @return {@code true}, if both objects are equal, or {@code false}
	 */
	protected boolean isEqualTo (Object compare)
		{
		return true;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode ()
		{
		// The class hash is the seed, so constraints of different classes with equal flags hash
		// apart. Every field compared in isEqualTo must also be added in computeHashCode.
		int hash = this.getClass ().hashCode ();

		hash = HashCodeTool.addHashCode (hash,
										 this.allowExtensions);

		return this.computeHashCode (hash);
		}

	/**
	 * compute the hash code of this object
	 *
	 * @param baseHash the base hash code
	 * @return an adjusted hash code
	 */
	protected int computeHashCode (int baseHash)
		{
		return baseHash;
		}

	/**
	 * whether or not extension can be used in addition to the defined children
	 */
	private boolean allowExtensions = false;
	}
