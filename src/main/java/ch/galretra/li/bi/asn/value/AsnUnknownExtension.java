package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.model.AsnTypeImpl;

/**
 * This class represents a single extension field which is
 * completely unknown; unlike {@link AsnUnknownStructure},
 * instances of this type are not structured and are treated
 * like byte streams.
 * 
 * @see AsnUnknownStructure
 */
public final class AsnUnknownExtension extends AsnByteArrayValueBase {

	/**
	 * Creates an instance of this class, marking the
	 * specified tag as 'extension'
	 * @param tag The unknown extension's {@link AsnTag}.
	 */
	public AsnUnknownExtension(AsnTag tag) {
		// The true flag marks the created unknown type as an extension; AsnUnknownStructure makes
		// the same call with false.
		super(AsnTypeImpl.createUnknownType(tag, true));
	}

	/**
	 * Copy constructor
	 * @param copy The instance to be copied
	 */
	public AsnUnknownExtension(AsnUnknownExtension copy) {
		super(copy);
	}

	/**
	 * Returns a copy of this instance
	 */
	@Override
	public AsnUnknownExtension copyAsnValue() {
		return new AsnUnknownExtension(this);
	}
	
	/**
	 * Returns the underlying content encoding
	 * of this unknown extension
	 */
	public final byte[] getUnknownContentEncoding() {
		// This is the same array getData returns from the byte-array base.
		return getData();
	}

	/**
	 * Sets the underlying content encoding
	 * of this unknown extension
	 * @param unknownContentEncoding The encoded content data
	 */
	public final void setUnknownContentEncoding(byte[] unknownContentEncoding) {
		// The content is kept as an opaque byte stream and is never parsed into child values.
		setData(unknownContentEncoding);
	}
}
