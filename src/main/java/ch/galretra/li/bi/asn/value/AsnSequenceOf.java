/*
 * Container value for SEQUENCE-OF types, created on the default SEQUENCE_OF type, on a
 * caller-supplied type, or as a copy of another instance.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

/**
 * Complex value implementation for SEQUENCE-OF types
 */
public class AsnSequenceOf extends AsnComplexValueBase {
	public AsnSequenceOf() {
		super(AsnTypes.SEQUENCE_OF);
	}
	public AsnSequenceOf(AsnType type) {
		super(checkTypeDerivedFrom(type, AsnTypes.SEQUENCE_OF));
	}
	public AsnSequenceOf(AsnSequenceOf copy) {
		super(copy);
	}

	@Override
	public AsnSequenceOf copyAsnValue() {
		return new AsnSequenceOf(this);
	}
}
