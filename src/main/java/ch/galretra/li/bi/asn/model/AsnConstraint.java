package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;

/**
 * a constraint defines additional limits for a specific type or field.
 */
public interface AsnConstraint
	{
	/**
	 * check if this constraint can be used to validate a value of this type
	 *
	 * @param forType the type which is to be validated
	 * @return {@code true}, if this constraint can be used to validate a value of that type, or {@code false}
	 */
	public boolean canValidate (AsnType forType);

	/**
	 * validate a value against this constraint
	 *
	 * @param value the value to validate
	 * @param validationInfo used to collect information about violations
	 */
	public void validate (AsnValue value, ValidationInfoImpl validationInfo);
	}
