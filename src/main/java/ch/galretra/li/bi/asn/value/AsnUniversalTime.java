/*
 * Time value for UNIVERSAL-TIME types, backed by a single Date kept in the time base class.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

import java.util.Date;

/**
 * Value implementation for UNIVERSAL-TIME types
 */
public class AsnUniversalTime extends AsnTimeValueBase {
	public AsnUniversalTime() {
		super(AsnTypes.UNIVERSAL_TIME);
	}
	public AsnUniversalTime(Date time) {
		this();
		// setValue stores a fresh Date copy, so later changes to the caller's Date object do not
		// alter this value.
		setValue(time);
	}	
	public AsnUniversalTime(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.UNIVERSAL_TIME));
	}	
	public AsnUniversalTime(AsnUniversalTime copy) {
		super(copy);
	}

	@Override
	public AsnUniversalTime copyAsnValue() {
		return new AsnUniversalTime(this);
	}
}
