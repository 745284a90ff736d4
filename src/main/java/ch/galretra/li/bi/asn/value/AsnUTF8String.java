/*
 * String value for UTF8-STRING types, built on the default UTF8STRING type, on a caller type
 * passed through checkTypeDerivedFrom, with an initial String, or as a copy.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Value implementation for UTF8-STRING types
 */
public class AsnUTF8String extends AsnStringValueBase {
	public AsnUTF8String() {
		super(AsnTypes.UTF8STRING);
	}
	public AsnUTF8String(String value) {
		this();
		setValue(value);
	}
	public AsnUTF8String(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.UTF8STRING));
	}
	public AsnUTF8String(AsnUTF8String copy) {
		super(copy);
	}

	@Override
	public AsnUTF8String copyAsnValue() {
		return new AsnUTF8String(this);
	}
}
