package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.model.AsnTypeImpl;

/**
 * An unknown structured value.
 * <p>Unlike {@link AsnUnknownExtension}, instances of this
 * type are containers of further values.</p>
 */
public final class AsnUnknownStructure extends AsnContainerValueBase {

	/**
	 * Creates an instance of this class for the
	 * specified tag, not marked as 'extension'
	 * @param tag The unknown structure's {@link AsnTag}.
	 */
	public AsnUnknownStructure(AsnTag tag) {
		// The false flag leaves the type unmarked as extension, unlike AsnUnknownExtension, which
		// passes true; the value holds further child values.
		super(AsnTypeImpl.createUnknownType(tag, false));
	}

	/**
	 * Copy constructor
	 * @param copy The instance to be copied
	 */
	public AsnUnknownStructure(AsnUnknownStructure copy) {
		super(copy);
	}

	/**
	 * Returns a copy of this instance
	 */
	@Override
	public AsnUnknownStructure copyAsnValue() {
		return new AsnUnknownStructure(this);
	}
}
