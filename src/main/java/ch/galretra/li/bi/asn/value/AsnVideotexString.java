/*
 * String value for VIDEOTEX-STRING types, whose text lives as a single String in the string base
 * class.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Value implementation for VIDEOTEX-STRING types
 */
public class AsnVideotexString extends AsnStringValueBase {
	public AsnVideotexString() {
		super(AsnTypes.VIDEOTEX_STRING);
	}
	public AsnVideotexString(String value) {
		this();
		setValue(value);
	}
	public AsnVideotexString(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.VIDEOTEX_STRING));
	}
	public AsnVideotexString(AsnVideotexString copy) {
		super(copy);
	}

	/**
	 * The covariant return type lets callers copy without casting back from the base value type.
	 */
	@Override
	public AsnVideotexString copyAsnValue() {
		return new AsnVideotexString(this);
	}
}
