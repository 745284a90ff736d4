/*
 * String value for TELETEX-STRING types, held as a single String by the string base class.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Value implementation for TELETEX-STRING types
 */
public class AsnTeletexString extends AsnStringValueBase {
	public AsnTeletexString() {
		super(AsnTypes.TELETEX_STRING);
	}
	public AsnTeletexString(String value) {
		// Chains to the no-argument constructor first so the default TELETEX_STRING type is fixed
		// before setValue stores the text.
		this();
		setValue(value);
	}
	public AsnTeletexString(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.TELETEX_STRING));
	}
	public AsnTeletexString(AsnTeletexString copy) {
		super(copy);
	}

	@Override
	public AsnTeletexString copyAsnValue() {
		return new AsnTeletexString(this);
	}
}
