/*
 * Container value for SET types; a caller-supplied type is first passed through
 * checkTypeDerivedFrom against SET, and copyAsnValue duplicates via the copy constructor.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Complex value implementation for SET types
 */
public class AsnSet extends AsnComplexValueBase {
	public AsnSet() {
		super(AsnTypes.SET);
	}
	public AsnSet(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.SET));
	}
	public AsnSet(AsnSet copy) {
		super(copy);
	}

	@Override
	public AsnSet copyAsnValue() {
		return new AsnSet(this);
	}
}
