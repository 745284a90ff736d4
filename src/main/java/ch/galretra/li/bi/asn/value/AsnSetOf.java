/*
 * Container value for SET-OF types whose covariant copyAsnValue returns an AsnSetOf built by the
 * copy constructor, so callers need no cast.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Complex value implementation for SET-OF types
 */
public class AsnSetOf extends AsnComplexValueBase {
	public AsnSetOf() {
		super(AsnTypes.SET_OF);
	}
	public AsnSetOf(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.SET_OF));
	}
	public AsnSetOf(AsnSetOf copy) {
		super(copy);
	}

	@Override
	public AsnSetOf copyAsnValue() {
		return new AsnSetOf(this);
	}
}
