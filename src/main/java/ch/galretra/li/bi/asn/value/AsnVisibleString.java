/*
 * String value for VISIBLE-STRING types, usable with the default VISIBLE_STRING type or a
 * caller-supplied type passed through checkTypeDerivedFrom.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Value implementation for VISIBLE-STRING types
 */
public class AsnVisibleString extends AsnStringValueBase {
	public AsnVisibleString() {
		super(AsnTypes.VISIBLE_STRING);
	}
	public AsnVisibleString(String value) {
		// The type is set by this() before setValue stores the text.
		this();
		setValue(value);
	}
	public AsnVisibleString(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.VISIBLE_STRING));
	}
	public AsnVisibleString(AsnVisibleString copy) {
		super(copy);
	}

	@Override
	public AsnVisibleString copyAsnValue() {
		return new AsnVisibleString(this);
	}
}
