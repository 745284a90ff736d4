/*
 * String value for UNIVERSAL-STRING types, storing its text as one String through the inherited
 * getValue and setValue.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Value implementation for UNIVERSAL-STRING types
 */
public class AsnUniversalString extends AsnStringValueBase {
	public AsnUniversalString() {
		super(AsnTypes.UNIVERSAL_STRING);
	}
	public AsnUniversalString(String value) {
		this();
		setValue(value);
	}
	/**
	 * The caller's type goes through checkTypeDerivedFrom against UNIVERSAL_STRING before it
	 * reaches the base constructors.
	 */
	public AsnUniversalString(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.UNIVERSAL_STRING));
	}
	public AsnUniversalString(AsnUniversalString copy) {
		super(copy);
	}

	@Override
	public AsnUniversalString copyAsnValue() {
		return new AsnUniversalString(this);
	}
}
