/*
 * Serializes a tree of ASN.1 values into BER bytes. encode walks the tree depth-first through
 * encodeInto, which sends container values to encodeContainerValue and simple values through
 * encodeSimpleValue to a type-specific encodeValue overload. Each step appends byte[] pieces to
 * one shared list and returns how many bytes it added. A length is only known once the content is
 * built, so containers and OIDs first record the list position and later insert their
 * tag-and-length header there. encode then sums the pieces and copies them into one array. The
 * only per-instance state is the flag that lets Float REAL values use a shorter single-precision
 * form; the static date formatters are cloned before each use.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnException;
import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.AsnIntegralNumberImpl;
import ch.galretra.li.bi.asn.AsnInternalException;
import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnTagClass;
import ch.galretra.li.bi.asn.AsnTags;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.asn.value.AsnBMPString;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnCharacterString;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.asn.value.AsnGeneralString;
import ch.galretra.li.bi.asn.value.AsnGeneralizedTime;
import ch.galretra.li.bi.asn.value.AsnGraphicString;
import ch.galretra.li.bi.asn.value.AsnIA5String;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnIntegralNumberValueBase;
import ch.galretra.li.bi.asn.value.AsnNull;
import ch.galretra.li.bi.asn.value.AsnNumericString;
import ch.galretra.li.bi.asn.value.AsnObjectDescriptor;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnPrintableString;
import ch.galretra.li.bi.asn.value.AsnReal;
import ch.galretra.li.bi.asn.value.AsnRelativeOID;
import ch.galretra.li.bi.asn.value.AsnSimpleValueBase;
import ch.galretra.li.bi.asn.value.AsnTeletexString;
import ch.galretra.li.bi.asn.value.AsnUTF8String;
import ch.galretra.li.bi.asn.value.AsnUniversalString;
import ch.galretra.li.bi.asn.value.AsnUniversalTime;
import ch.galretra.li.bi.asn.value.AsnUnknownExtension;
import ch.galretra.li.bi.asn.value.AsnVideotexString;
import ch.galretra.li.bi.asn.value.AsnVisibleString;
import ch.galretra.li.bi.util.ArrayTool;
import ch.galretra.li.bi.util.Log;
import ch.galretra.li.bi.util.LogFactory;
import ch.galretra.li.bi.util.ReadOnlyCollection;

import static ch.galretra.li.bi.asn.ber.AsnBerConstants.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds no state besides encodeToFloatIfPossible, so one instance can serve many encode calls.
 */
public final class AsnBerEncoderImpl implements AsnBerEncoder {
	/**
	 * Used only to warn when a REAL cannot be written exactly: NaN, or a binary value that is not
	 * a Double.
	 */
	private static final Log log = LogFactory.getLog(AsnBerEncoderImpl.class);

	/**
	 * UTCTime pattern with a two-digit year and whole seconds; encodeDate may drop zero seconds
	 * and always appends Z.
	 */
	private static final String universalTimePattern = "yyMMddHHmmss";
	private static final SimpleDateFormat universalTimeFormat = new SimpleDateFormat(universalTimePattern);

	/**
	 * GeneralizedTime pattern with a fixed three-digit fraction, which encodeDate trims back to
	 * its significant digits.
	 */
	private static final String generalizedTimePattern = "yyyyMMddHHmmss.SSS";
	private static final SimpleDateFormat generalizedTimeFormat = new SimpleDateFormat(generalizedTimePattern);

	/**
	 * When true, a binary REAL whose value is a Float gets a three-octet mantissa instead of the
	 * seven-octet double form; false by default, so every binary REAL takes the double path unless
	 * a caller sets it.
	 */
	private boolean encodeToFloatIfPossible = false;

	static {
		// Both formatters print in GMT, so the Z suffix that encodeDate appends holds whatever the
		// JVM's default zone is.
		final TimeZone gmt = TimeZone.getTimeZone("GMT");
		universalTimeFormat.setTimeZone(gmt);
		generalizedTimeFormat.setTimeZone(gmt);
	}

	public AsnBerEncoderImpl() { }

	public final boolean isEncodeToFloatIfPossible() {
		return encodeToFloatIfPossible;
	}

	public final void setEncodeToFloatIfPossible(final boolean encodeToFloatIfPossible) {
		this.encodeToFloatIfPossible = encodeToFloatIfPossible;
	}

	public final byte[] encode(final AsnValue value) throws AsnException {
		// Pieces are collected in a list rather than written to a stream because headers must
		// later be inserted ahead of content whose length is only known afterwards.
		final ArrayList<byte[]> encodings = new ArrayList<>();
		this.encodeInto(value, encodings);

		// Java has a maximum array/collection size of Integer.MAX_VALUE elements
		long totalLength = 0;
		for (final byte[] encoding : encodings) {
			totalLength += encoding.length;
		}
		// The sum is kept in a long, so this check works even where an int sum would have wrapped
		// to a negative number.
		if (totalLength > Integer.MAX_VALUE) {
			throw new AsnException("complete encoding got larger than can be represented in a java byte[]");
		}

		// Copying in list order gives the final byte order, because every header has already been
		// inserted at its place.
		final byte[] completeEncoding = new byte[(int) totalLength];
		int offset = 0;
		for (final byte[] encoding : encodings) {
			System.arraycopy(encoding, 0, completeEncoding, offset, encoding.length);
			offset += encoding.length;
		}

		return completeEncoding;
	}

	/**
	 * Returns the number of bytes this value added to the list, header included, so a parent can
	 * sum its children's lengths.
	 */
	private int encodeInto(final AsnValue value, final ArrayList<byte[]> encodings) throws AsnException {
		if (value instanceof AsnSimpleValueBase) {
			return this.encodeSimpleValue((AsnSimpleValueBase) value, encodings);
		} else if (value instanceof AsnContainerValueBase) {
			return this.encodeContainerValue((AsnContainerValueBase) value, encodings);
		} else {
			// A null value also lands here and is reported as "null" instead of causing a
			// NullPointerException.
			throw new AsnInternalException("unsupported value kind: " + (value == null ? "null" : value.getClass().getName()));
		}
	}

	/**
	 * Children are encoded first. One header covering their summed length is then inserted at the
	 * list size recorded before the first child, so it lands ahead of all child bytes. Nested
	 * containers do the same at their own positions, and an insert never disturbs a position
	 * recorded earlier because only items after it move. Example: a container holding a BOOLEAN (3
	 * bytes) and a NULL (2 bytes) gets content length 5.
	 */
	private int encodeContainerValue(final AsnContainerValueBase value, final ArrayList<byte[]> encodings) throws AsnException {
		final int tagAndLengthInsertPos = encodings.size();
		int totalContentLength = 0;
		
		for (final AsnValue child : value.getItems()) {
			totalContentLength += this.encodeInto(child, encodings);
		}

		final AsnType valueType = value.getType();
		// Only a CHOICE gets special handling: it may hold at most one alternative, and it writes
		// no header of its own when it carries the generic CHOICE tag.
		if (valueType.getRootType() == AsnTypes.CHOICE) {
			if (value.getItems().size() > 1) {
				throw new AsnInternalException("CHOICE value contains more than one child");
			}
			if (AsnTags.CHOICE_GENERIC_TAG.equals(value.getTag())) {
				// an untagged CHOICE is encoded as its chosen alternative alone
				return totalContentLength;
			}
		}
		
		// value.getTag(), not the root type's tag, supplies the class, number and constructed bit
		// written here.
		final byte[] tagAndLengthEncoding = this.encodeTagAndLength(value.getTag(), totalContentLength);
		encodings.add(tagAndLengthInsertPos, tagAndLengthEncoding);

		// The header's size is added so the parent's total counts these bytes too.
		return (totalContentLength + tagAndLengthEncoding.length);
	}

	/** The implementation is encoding the tag number to the value; it is not abstracting that away to generic content. */
	private int encodeSimpleValue(final AsnSimpleValueBase value, final ArrayList<byte[]> encodings) throws AsnException {
		// Dispatch uses the root type's tag, not the value's own tag. A retagged INTEGER therefore
		// still reaches the integer encoder, while its header still uses value.getTag().
		final AsnTag rootTypeTag = value.getType().getRootType().getTag();

		// Any root tag outside the universal class is treated as an unknown extension whose raw
		// content bytes are copied through.
		if (rootTypeTag.getTagClass() != AsnTagClass.Universal) {
			// there are no value types for unknown extensions
			return this.encodeValue((AsnUnknownExtension) value, encodings);
		}

		switch (rootTypeTag.getTagNumber().getValueAsInt()) {
				// Root tag number 0 has no value class here. It is written as a bare header with
				// length zero and no content bytes.
				case 0:
					final byte[] tagAndLength = this.encodeTagAndLength(value.getTag(), 0);
					encodings.add(tagAndLength);
					return tagAndLength.length;
			case 1:   return this.encodeValue((AsnBoolean) value,				encodings);
			// The INTEGER and ENUMERATED casts both resolve to the shared integral-number
			// overload, since neither has an overload of its own.
			case 2:   return this.encodeValue((AsnInteger) value,				encodings);
			case 5:   return this.encodeValue((AsnNull) value,					encodings);
			case 9:   return this.encodeValue((AsnReal) value,					encodings);
			case 10:  return this.encodeValue((AsnEnumerated) value,			encodings);
			case 3:   return this.encodeValue((AsnBitString) value,				encodings);
			case 4:   return this.encodeValue((AsnOctetString) value,			encodings);
			case 30:  return this.encodeValue((AsnBMPString) value,				encodings);
			case 7:   return this.encodeValue((AsnObjectDescriptor) value,		encodings);
			case 12:  return this.encodeValue((AsnUTF8String) value,			encodings);
			case 18:  return this.encodeValue((AsnNumericString) value,			encodings);
			case 19:  return this.encodeValue((AsnPrintableString) value,		encodings);
			case 20:  return this.encodeValue((AsnTeletexString) value,			encodings);
			case 21:  return this.encodeValue((AsnVideotexString) value,		encodings);
			case 22:  return this.encodeValue((AsnIA5String) value,				encodings);
			case 23:  return this.encodeValue((AsnUniversalTime) value,			encodings);
			case 24:  return this.encodeValue((AsnGeneralizedTime) value,		encodings);
			case 25:  return this.encodeValue((AsnGraphicString) value,			encodings);
			case 26:  return this.encodeValue((AsnVisibleString) value,			encodings);
			case 6:   return this.encodeValue((AsnObjectIdentifier) value,		encodings);
			case 27:  return this.encodeValue((AsnGeneralString) value,			encodings);
			case 28:  return this.encodeValue((AsnUniversalString) value,		encodings);
			case 29:  return this.encodeValue((AsnCharacterString) value,		encodings);
			case 13:  return this.encodeValue((AsnRelativeOID) value,		encodings);

			// Any universal tag number not listed, for example 8 or 11, is rejected.
			default: throw new AsnInternalException("missing support for primitive tag '" + rootTypeTag + "'");
		}
	}

	/**
	 * Builds the identifier octets followed by the length octets; tagLength is the content length.
	 * The first byte combines the class bits, the constructed bit and either the tag number itself
	 * (0 to 30) or the all-ones marker meaning that the number follows in base-128 octets.
	 * Example: context-specific tag 200 gives the marker byte, then 0x81 0x48, then the length
	 * octets.
	 */
	private byte[] encodeTagAndLength(final AsnTag tag, final int tagLength) throws AsnException {
		// encode tag into BER
		final int tagClassBits;
		switch (tag.getTagClass()) {
		case Universal:        tagClassBits = TAG_CLASS_UNIVERSAL; break;
		case Application:      tagClassBits = TAG_CLASS_APPLICATION; break;
		case ContextSpecific:  tagClassBits = TAG_CLASS_CONTEXT_SPECIFIC; break;
		case Private:          tagClassBits = TAG_CLASS_PRIVATE; break;
		// An unrecognized class falls back to the universal bits instead of failing.
		default:               tagClassBits = TAG_CLASS_UNIVERSAL; break;
		}

		final int tagStructureBit = tag.isConstructed() ? MASK_STRUCTURE : 0x00;

		final AsnIntegralNumber tagNumber = tag.getTagNumber();
		final boolean isInt = tagNumber.isValueAnInt();
		// A tag number too large for an int is never small, so it always takes the multi-byte
		// path.
		final int tagNumberAsInt = isInt ? tagNumber.getValueAsInt() : 0;
		// 31 is excluded because the all-ones pattern in the low bits is reserved to announce the
		// long form.
		final boolean isSmall = isInt && (tagNumberAsInt < 31);

		final int firstTagNumberBits = isSmall ? tagNumberAsInt & MASK_TAG_NUMBER : MASK_TAG_NUMBER;
		final byte firstByte = (byte) (tagClassBits | tagStructureBit | firstTagNumberBits);

		// tagNumberBytes stays null in the short form; every later use of it is guarded by
		// isSmall.
		byte[] tagNumberBytes = isSmall ? null : this.encodeIntegralNumber(tagNumber);
		final byte[] tagLengthBytes = this.encodeTagLength(tagLength);

		final int combinedLength = 1
				+ (isSmall ? 0 : tagNumberBytes.length)
				+ tagLengthBytes.length;

		byte[] tagAndLengthBytes = new byte[combinedLength];
		tagAndLengthBytes[0] = firstByte;
		if (!isSmall) {
			System.arraycopy(tagNumberBytes, 0, tagAndLengthBytes, 1, tagNumberBytes.length);
		}
		// The length octets start right after the first byte, or after the base-128 tag number
		// bytes when there are any.
		System.arraycopy(tagLengthBytes, 0, tagAndLengthBytes, 1 + (isSmall ? 0 : tagNumberBytes.length), tagLengthBytes.length);
		return tagAndLengthBytes;
	}

	/**
	 * Writes a non-negative number in base 128, most significant group first, with the high bit
	 * set on every octet except the last. This form serves long tag numbers and OID
	 * subidentifiers. Fixed-size branches cover ints and longs. Example: 840 splits into the
	 * groups 6 and 72 and is written as 0x86 0x48.
	 */
	private byte[] encodeIntegralNumber(final AsnIntegralNumber number) throws AsnException {
		if (number.isValueAnInt()) {
			// values up to Integer.MAX_VALUE which should be enough for BER tag
			// numbers
			final int intNumber = number.getValueAsInt();

			// 7 bit
			if (intNumber <= 0x7F) {
				// Values up to 127 need one octet with the continuation bit clear.
				return new byte[] { (byte) (intNumber & 0x7F) };
			}

			// 14 bit
			if (intNumber <= 0x3FFF) {
				return new byte[] { (byte) (((intNumber >> 7) & 0x7F) | 0x80), (byte) (intNumber & 0x7F) };
			}

			// 21 bit
			if (intNumber <= 0x1FFFFF) {
				return new byte[] { (byte) (((intNumber >> 14) & 0x7F) | 0x80), (byte) (((intNumber >> 7) & 0x7F) | 0x80), (byte) (intNumber & 0x7F) };
			}

			// 28 bit
			if (intNumber <= 0xFFFFFFF) {
				return new byte[] {
						(byte) (((intNumber >> 21) & 0x7F) | 0x80),
						(byte) (((intNumber >> 14) & 0x7F) | 0x80),
						(byte) (((intNumber >> 7) & 0x7F) | 0x80),
						(byte) (intNumber & 0x7F) };
			}

			// more than 28 bit but it is an int, so it cannot be more than 32 bit
			return new byte[] {
					(byte) (((intNumber >> 28) & 0x7F) | 0x80),
					(byte) (((intNumber >> 21) & 0x7F) | 0x80),
					(byte) (((intNumber >> 14) & 0x7F) | 0x80),
					(byte) (((intNumber >> 7) & 0x7F) | 0x80),
					(byte) (intNumber & 0x7F) };
		} else {
			// extremely large numbers or java longs
			final Number largeNumber = number.getValueLarge();

			// Each further branch below adds one 7-bit group; the last uses nine groups, enough
			// for all 63 value bits of a non-negative long.
			if (largeNumber instanceof Long) {
				final Long longNumber = (Long) largeNumber;

				// 35
				if (longNumber <= 0x7FFFFFFFFL) {
					return new byte[] {
						(byte) (((longNumber >> 28) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 21) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 14) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 7) & 0x7FL) | 0x80L),
						(byte) (longNumber & 0x7FL)
					};
				}

				// 42
				if (longNumber <= 0x3FFFFFFFFFFL) {
					return new byte[] {
						(byte) (((longNumber >> 35) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 28) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 21) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 14) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 7) & 0x7FL) | 0x80L),
						(byte) (longNumber & 0x7FL)
					};
				}

				// 49
				if (longNumber <= 0x1FFFFFFFFFFFFL) {
					return new byte[] {
						(byte) (((longNumber >> 42) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 35) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 28) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 21) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 14) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 7) & 0x7FL) | 0x80L),
						(byte) (longNumber & 0x7FL)
					};
				}

				// 56
				if (longNumber <= 0xFFFFFFFFFFFFFFL) {
					return new byte[] {
						(byte) (((longNumber >> 49) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 42) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 35) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 28) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 21) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 14) & 0x7FL) | 0x80L),
						(byte) (((longNumber >> 7) & 0x7FL) | 0x80L),
						(byte) (longNumber & 0x7FL)
					};
				}

				// more than 56 but it is a long, so it can not be
				// more than 64
				return new byte[] {
					(byte) (((longNumber >> 56) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 49) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 42) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 35) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 28) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 21) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 14) & 0x7FL) | 0x80L),
					(byte) (((longNumber >> 7) & 0x7FL) | 0x80L),
					(byte) (longNumber & 0x7FL)
				};
			} else {
				// arbitrarily large numbers, 7 bits per pass

				BigInteger bigNumber = (BigInteger) largeNumber;
				// Mask of the lowest seven bits, applied on every pass.
				final BigInteger lower7Bits = new BigInteger(new byte[] { (byte) 0x7F });
				final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				try {
					// The first pass yields the final octet, which keeps its high bit clear; later
					// passes set the continuation bit. Octets are gathered least significant first
					// and reversed after the loop.
					boolean lastByte = true;
					do {
						// each pass results in up to 7 bits of encoded data
						final BigInteger next7Bits = bigNumber.and(lower7Bits);
						// For a masked value from 0 to 127, toByteArray returns exactly one byte,
						// so the OR below sets the only element.
						final byte[] bits = next7Bits.toByteArray();
						if (lastByte) {
							lastByte = false;
						} else {
							bits[0] |= 0x80;
						}
						// A zero input still produces one zero octet, because the loop body runs
						// before the test.
						buffer.write(bits);
						bigNumber = bigNumber.shiftRight(7);
					} while (!BigInteger.ZERO.equals(bigNumber));
				} catch (final IOException e) {
					// ByteArrayOutputStream does not fail on write, but write(byte[]) is declared
					// with IOException, so the catch is required to compile.
					throw new AsnInternalException("cannot encode BigNumber as integral number", e);
				}

				final byte[] integralNumberBytes = buffer.toByteArray();
				ArrayTool.reverseElementOrderInPlace(integralNumberBytes);
				return integralNumberBytes;
			}
		}
	}

	/**
	 * Writes the definite length: one octet for 0 to 127, otherwise 0x82, 0x83 or 0x84 followed by
	 * two, three or four big-endian octets. Lengths from 128 to 255 also take the two-octet form,
	 * so 200 becomes 0x82 0x00 0xC8 and 300 becomes 0x82 0x01 0x2C.
	 */
	private byte[] encodeTagLength(final int tagLength) {
		if (tagLength <= 127) {
			// short form, up to 127
			return new byte[] { (byte) (tagLength & 0x7F) };
		} else if (tagLength <= 65535) {
			// 2-byte lengths up to 65535
			return new byte[] {
				(byte) 0x82,
				(byte) ((tagLength >> 8) & 0xFF),
				(byte) (tagLength & 0xFF) };
		} else if (tagLength <= 16777215) {
			// 3-byte lengths up to 16777215
			return new byte[] {
				(byte) 0x83,
				(byte) ((tagLength >> 16) & 0xFF),
				(byte) ((tagLength >> 8) & 0xFF),
				(byte)  (tagLength & 0xFF) };
		} else {
			// 4-byte lengths up to 2147483647
			return new byte[] {
				(byte) 0x84,
				(byte) ((tagLength >> 24) & 0xFF),
				(byte) ((tagLength >> 16) & 0xFF),
				(byte) ((tagLength >> 8) & 0xFF),
				(byte)  (tagLength & 0xFF) };
		}
	}

	/**
	 * Appends the header and then the content, in that order, and returns their combined size.
	 * Null content gives length zero and no content piece, which is how NULL and null string
	 * values become a bare header.
	 */
	private int encodeContent(final AsnValue value, final byte[] content, final ArrayList<byte[]> encodings) throws AsnException {
		final int contentLength = (content != null) ? content.length : 0;
		final byte[] tagAndLength = this.encodeTagAndLength(value.getTag(), contentLength);

		encodings.add(tagAndLength);

		if (content != null) {
			encodings.add(content);
		}

		return (tagAndLength.length + contentLength);
	}

	/**
	 * Returns null for a null string, so callers emit an empty value. A null charset would fall
	 * back to the platform default, but every call in this class passes a charset name.
	 */
	private byte[] encodeString(final String value, final String encoding) throws AsnException {
		try {
			return (value == null)
				? null
				: (encoding != null)
					? value.getBytes(encoding)
					: value.getBytes();
		} catch (final UnsupportedEncodingException e) {
			// Reachable only if the runtime lacks one of the named charsets.
			throw new AsnInternalException("unsupported encoding for a string value: '" + encoding + "'", e);
		}
	}

	/**
	 * The content is one octet giving the count of unused bits in the last octet, followed by the
	 * bit octets. Example: 10 bits held in 2 octets give 16 - 10 = 6, so the content is 0x06
	 * followed by both octets. With no bit array only the count octet is written.
	 */
	private int encodeValue(final AsnBitString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] bits = value.getBits();
		final int octetCount = (bits != null) ? bits.length : 0;
		final int unusedBitsInTrailingOctet = (octetCount * 8) - value.getBitCount();

		final byte[] encoding = new byte[octetCount + 1];
		encoding[0] = (byte) unusedBitsInTrailingOctet;
		if (bits != null) {
			System.arraycopy(bits, 0, encoding, 1, octetCount);
		}

		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnBMPString value, final ArrayList<byte[]> encodings) throws AsnException {
		// BMPString content is two big-endian bytes per UTF-16 code unit.
		final byte[] encoding = this.encodeString(value.getValue(), "UTF-16BE");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnBoolean value, final ArrayList<byte[]> encodings) throws AsnException {
		// TRUE is written as 0xFF and FALSE as 0x00, always as a single content octet.
		final byte[] encoding = new byte[] { (value.getValue()) ? ((byte) 0xFF) : ((byte) 0) };
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnCharacterString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnGeneralizedTime value, final ArrayList<byte[]> encodings) throws AsnException {
		// UTC will always be used

		final byte[] encoding = this.encodeDate(value.getValue(), true, "US-ASCII");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnGeneralString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnGraphicString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnIA5String value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}

	/**
	 * Shared by INTEGER and ENUMERATED. The content is big-endian two's complement; the boxed type
	 * picks the widest form and each helper narrows it by range. Example: 200 as an Integer falls
	 * through to encodeShort and becomes 0x00 0xC8, the leading zero keeping it positive; -129
	 * becomes 0xFF 0x7F.
	 */
	private int encodeValue(final AsnIntegralNumberValueBase value, final ArrayList<byte[]> encodings) throws AsnException {
		final Number number = value.getValue();
		final byte[] encoding;

		if (number instanceof Byte) {
			encoding = this.encodeByte(number);
		} else if (number instanceof Short) {
			encoding = this.encodeShort(number);
		} else if (number instanceof Integer) {
			encoding = this.encodeInteger(number);
		} else if (number instanceof Long) {
			encoding = this.encodeLong(number);
		} else if (number instanceof BigInteger) {
			// BigInteger.toByteArray already gives the minimal two's complement form, so no range
			// steps are needed.
			encoding = ((BigInteger) number).toByteArray();
		} else {
			// Any other Number subclass, such as Double, is rejected.
			throw new AsnInternalException("unsupported number value: " + number.getClass().getName());
		}

		return this.encodeContent(value, encoding, encodings);
	}

	/**
	 * A Byte is always one octet.
	 */
	private byte[] encodeByte(final Number number) {
		return new byte[] { number.byteValue() };
	}

	/**
	 * Values from -128 to 127 shrink to one octet; anything else takes both octets.
	 */
	private byte[] encodeShort(final Number number) {
		short shortValue = number.shortValue();

		if ((-128 <= shortValue) && (shortValue <= 127)) {
			return this.encodeByte(number);
		} else {
			return new byte[] {
				(byte) ((shortValue >> 8) & 0xFF),
				(byte) (shortValue & 0xFF)
			};
		}
	}

	/**
	 * Each range is the signed span of that many octets: two octets for up to ±32768, three for up
	 * to ±8388608 (2^23), four otherwise.
	 */
	private byte[] encodeInteger(final Number number) {
		int intValue = number.intValue();

		if ((-32768 <= intValue) && (intValue <= 32767)) {
			return this.encodeShort(number);
		} else if ((-8388608 <= intValue) && (intValue <= 8388607)) {
			return new byte[] {
				(byte) ((intValue >> 16) & 0xFF),
				(byte) ((intValue >> 8) & 0xFF),
				(byte) (intValue & 0xFF)
			};
		} else {
			return new byte[] {
				(byte) ((intValue >> 24) & 0xFF),
				(byte) ((intValue >> 16) & 0xFF),
				(byte) ((intValue >> 8) & 0xFF),
				(byte) (intValue & 0xFF)
			};
		}
	}

	/**
	 * Ranges step one octet at a time: four via encodeInteger, then five (±2^39), six (±2^47),
	 * seven (±2^55) and eight for the rest.
	 */
	private byte[] encodeLong(final Number number) {
		long longValue = number.longValue();

		if ((-2147483648L <= longValue) && (longValue <= 2147483647L)) {
			return this.encodeInteger(number);
		} else if ((-549755813888L <= longValue) && (longValue <= 549755813887L)) {
			return new byte[] {
				(byte) ((longValue >> 32) & 0xFFL),
				(byte) ((longValue >> 24) & 0xFFL),
				(byte) ((longValue >> 16) & 0xFFL),
				(byte) ((longValue >> 8) & 0xFFL),
				(byte) (longValue & 0xFFL)
			};
		} else if ((-140737488355328L <= longValue) && (longValue <= 140737488355327L)) {
			return new byte[] {
				(byte) ((longValue >> 40) & 0xFFL),
				(byte) ((longValue >> 32) & 0xFFL),
				(byte) ((longValue >> 24) & 0xFFL),
				(byte) ((longValue >> 16) & 0xFFL),
				(byte) ((longValue >> 8) & 0xFFL),
				(byte) (longValue & 0xFFL)
			};
		} else if ((-36028797018963968L <= longValue) && (longValue <= 36028797018963967L)) {
			return new byte[] {
				(byte) ((longValue >> 48) & 0xFFL),
				(byte) ((longValue >> 40) & 0xFFL),
				(byte) ((longValue >> 32) & 0xFFL),
				(byte) ((longValue >> 24) & 0xFFL),
				(byte) ((longValue >> 16) & 0xFFL),
				(byte) ((longValue >> 8) & 0xFFL),
				(byte) (longValue & 0xFFL)
			};
		} else {
			return new byte[] {
				(byte) ((longValue >> 56) & 0xFFL),
				(byte) ((longValue >> 48) & 0xFFL),
				(byte) ((longValue >> 40) & 0xFFL),
				(byte) ((longValue >> 32) & 0xFFL),
				(byte) ((longValue >> 24) & 0xFFL),
				(byte) ((longValue >> 16) & 0xFFL),
				(byte) ((longValue >> 8) & 0xFFL),
				(byte) (longValue & 0xFFL)
			};
		}
	}

	private int encodeValue(final AsnNull value, final ArrayList<byte[]> encodings) throws AsnException {
		// NULL has no content octets, so its encoding is only the header with length zero.
		return this.encodeContent(value, null, encodings);
	}

	private int encodeValue(final AsnNumericString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "US-ASCII");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnObjectDescriptor value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "UTF-8");
		return this.encodeContent(value, encoding, encodings);
	}

	/**
	 * Checks the first two components and folds them into one subidentifier, first * 40 + second,
	 * then writes each later component in base 128. The header is inserted ahead of the
	 * subidentifiers once their total length is known. Example: 1.2.840 gives 42 (0x2A), then 840
	 * as 0x86 0x48, for a content length of 3.
	 */
	private int encodeValue(final AsnObjectIdentifier value, final ArrayList<byte[]> encodings) throws AsnException {
		final ReadOnlyCollection<AsnIntegralNumber> oid = value.getComponents();
		final int oidSize = oid.size();

		if (oidSize < 2) {
			throw new AsnException("an OID must contain at least two components but has only " + oidSize);
		}

		final AsnIntegralNumber firstComponent = oid.get(0);
		final AsnIntegralNumber secondComponent = oid.get(1);

		// Only 0, 1 and 2 are accepted as the first arc.
		if (!firstComponent.isValueAnInt() || (firstComponent.getValueAsInt() > 2)) {
			throw new AsnException("first component of an OID must be 0, 1 or 2 but is " + firstComponent);
		}

		final int firstInt = firstComponent.getValueAsInt();
		// Under arcs 0 and 1 the second component must stay below 40, so that first * 40 + second
		// decodes back to a single pair; under arc 2 this check does not apply.
		if ((firstInt != 2) && (!secondComponent.isValueAnInt() || (secondComponent.compareTo(40) >= 0))) {
			throw new AsnException("second component of an OID must be below 40 if the first component is 0 or 1, but it is " + secondComponent);
		}

		// The position is recorded before any subidentifier is added, so the later insert puts the
		// header first.
		final int tagInsertPos = encodings.size();
		final int firstSubIdentifierValue = (firstInt * 40) + secondComponent.getValueAsInt();
		byte[] subIdentifierEncoding = this.encodeIntegralNumber(new AsnIntegralNumberImpl(firstSubIdentifierValue));
		encodings.add(subIdentifierEncoding);

		int combinedContentLength = subIdentifierEncoding.length;
		for (int i = 2; i < oidSize; i++) {
			subIdentifierEncoding = this.encodeIntegralNumber(oid.get(i));
			encodings.add(subIdentifierEncoding);
			combinedContentLength += subIdentifierEncoding.length;
		}

		final byte[] tagAndLength = this.encodeTagAndLength(value.getTag(), combinedContentLength);
		encodings.add(tagInsertPos, tagAndLength);

		return (combinedContentLength + tagAndLength.length);
	}

	private int encodeValue(final AsnOctetString value, final ArrayList<byte[]> encodings) throws AsnException {
		// Octet string bytes are passed through as given; a null array gives an empty value.
		final byte[] encoding = value.getContent();
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnPrintableString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "US-ASCII");
		return this.encodeContent(value, encoding, encodings);
	}

	/**
	 * The content depends on the kind of number. Zero gives empty content and each infinity a
	 * single special octet. A binary value gets a header octet with sign flag, two exponent octets
	 * and a mantissa. A decimal value gets a form octet followed by its ASCII text.
	 */
	private int encodeValue(final AsnReal value, final ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = null;

		// NaN cannot be written here; leaving encoding null yields the same empty content as zero.
		if (!value.isValidNumber()) {
			log.warn("cannot encode NaN values into ASN.1 REAL: will be encoded as zero");
		} else if (!value.isZero()) {
			if (value.isNegativeInfinity()) {
				encoding = new byte[] { REAL_NEGATIVE_INFINITY };
			} else if (value.isPositiveInfinity()) {
				encoding = new byte[] { REAL_POSITIVE_INFINITY };
			} else if (value.isBinary()) {
				// The following decomposition of Double and Float bit patterns
				// does not incorporate, for example, 0x8000 0000 0000 0000 -0.0
				// nor denormalized values. It should however incorporate
				// normalized binary floating point numbers.
				final Number number = value.getValue();
				// The float form is used only when the value is a Float and the flag is set; every
				// other binary number goes through the double form below.
				if ((number instanceof Float) && encodeToFloatIfPossible) {
					final float floatValue = number.floatValue();
					final int floatBits = Float.floatToIntBits(floatValue);
					final int S = (floatBits >> IEEE754_SINGLE_SIGN_OFFSET) & 1;                                     // sign bit
					final int E = (floatBits >> IEEE754_SINGLE_EXPONENT_OFFSET) & IEEE754_SINGLE_EXPONENT_MASK_LOW;  // exponent with bias of 127
					final int M = floatBits & IEEE754_SINGLE_MANTISSA_MASK;                                          // mantissa
					final int e = E - IEEE754_SINGLE_EXPONENT_BIAS;                                                  // exponent
					final float m = 1 + (M / IEEE754_SINGLE_MANTISSA_SHIFT);                                         // mantissa
					// m_ and e_ are stored so that the magnitude is m_ times two to the power e_:
					// the mantissa is scaled up to an integer and the exponent lowered by the
					// mantissa width to match.
					final int m_ = (int) (m * IEEE754_SINGLE_MANTISSA_SHIFT);                                        // integer representation of mantissa
					final int e_ = e - IEEE754_SINGLE_MANTISSA_BITS;                                                 // integer representation of exponent
					final boolean isNegative = (S == 1);
					final int E_size = 2;
					final int M_size = 3;
					final int E_off = 1;
					final int M_off = E_off + E_size;
					final int encodingSize = 1 + E_size + M_size;   // header byte, exponent and mantissa
					encoding = new byte[encodingSize];
					encoding[0] = (byte) 0x81; /* binary encoding, base 2, two exponent octets */
					if (isNegative) {
						encoding[0] |= REAL_FLAG_NEGATIVE;
					}
					// The exponent is written as a 16-bit big-endian value and the mantissa as
					// three octets, enough for a 24-bit single-precision significand.
					encoding[E_off + 0] = (byte) ((e_ >> 8) & 0xFF);
					encoding[E_off + 1] = (byte) (e_ & 0xFF);
					encoding[M_off + 0] = (byte) ((m_ >> 16) & 0xFF);
					encoding[M_off + 1] = (byte) ((m_ >> 8) & 0xFF);
					encoding[M_off + 2] = (byte) (m_ & 0xFF);
				} else {
					// BigDecimal and other binary numbers that are not Doubles pass through
					// double, so digits beyond double precision are lost.
					if (!(number instanceof Double)) {
						log.warn("possible precision loss upon encoding BigDecimal as ordinary Double into ASN.1 REAL");
					}
					final double doubleValue = number.doubleValue();
					final long doubleBits = Double.doubleToLongBits(doubleValue);
					final long S = (doubleBits >> IEEE754_DOUBLE_SIGN_OFFSET) & 1;                                     // sign bit
					final long E = (doubleBits >> IEEE754_DOUBLE_EXPONENT_OFFSET) & IEEE754_DOUBLE_EXPONENT_MASK_LOW;  // exponent with bias of 1023
					final long M = doubleBits & IEEE754_DOUBLE_MANTISSA_MASK;                                          // mantissa
					final long e = E - IEEE754_DOUBLE_EXPONENT_BIAS;                                                   // exponent
					final double m = 1 + (M / IEEE754_DOUBLE_MANTISSA_SHIFT);                                          // mantissa
					final long m_ = (long) (m * IEEE754_DOUBLE_MANTISSA_SHIFT);                                        // integer representation of mantissa
					final long e_ = e - IEEE754_DOUBLE_MANTISSA_BITS;                                                  // integer representation of exponent
					final boolean isNegative = (S == 1);
					final int E_size = 2;
					final int M_size = 7;
					final int E_off = 1;
					final int M_off = E_off + E_size;
					final int encodingSize = 1 + E_size + M_size;   // header byte, exponent and mantissa
					encoding = new byte[encodingSize];
					encoding[0] = (byte) 0x81; /* binary encoding, base 2, two exponent octets */
					if (isNegative) {
						encoding[0] |= REAL_FLAG_NEGATIVE;
					}
					// Same layout as the float case, but with a seven-octet mantissa, enough for a
					// 53-bit double significand.
					encoding[E_off + 0] = (byte) ((e_ >> 8) & 0xFFL);
					encoding[E_off + 1] = (byte) (e_ & 0xFFL);
					encoding[M_off + 0] = (byte) ((m_ >> 48) & 0xFFL);
					encoding[M_off + 1] = (byte) ((m_ >> 40) & 0xFFL);
					encoding[M_off + 2] = (byte) ((m_ >> 32) & 0xFFL);
					encoding[M_off + 3] = (byte) ((m_ >> 24) & 0xFFL);
					encoding[M_off + 4] = (byte) ((m_ >> 16) & 0xFFL);
					encoding[M_off + 5] = (byte) ((m_ >> 8) & 0xFFL);
					encoding[M_off + 6] = (byte) (m_ & 0xFFL);
				}
			} else {
				// get encoding for decimal value
				final String decimal = value.getValue().toString();
				final byte[] decimalEncoding = this.encodeString(decimal, "US-ASCII");

				// get type of decimal value
				final int posOfe = decimal.indexOf('e');
				final int posOfE = decimal.indexOf('E');
				final int posOfDot = decimal.indexOf('.');
				final boolean isExponential = (posOfe >= 0) || (posOfE >= 0);
				final boolean isInteger = (posOfDot < 0) && !isExponential;
				// No dot and no exponent gives NR1, any e or E gives NR3, anything else gives NR2.
				// So "42" is NR1, "12.5" is NR2 and "1.25E+2" is NR3.
				final byte typeByte = isInteger ? REAL_DECIMAL_FORMAT_ISO_6093_NR1 : isExponential ? REAL_DECIMAL_FORMAT_ISO_6093_NR3 : REAL_DECIMAL_FORMAT_ISO_6093_NR2;

				// put encoding together
				encoding = new byte[decimalEncoding.length + 1];
				encoding[0] = typeByte;
				System.arraycopy(decimalEncoding, 0, encoding, 1, decimalEncoding.length);
			}
		}

		return this.encodeContent(value, encoding, encodings);
	}
	
	/**
	 * Unlike a full OID, each component becomes its own subidentifier with no folding of the first
	 * two, and one component is the minimum. Example: components 5 and 200 give 0x05, then 0x81
	 * 0x48, for a content length of 3.
	 */
	private int encodeValue(final AsnRelativeOID value, final ArrayList<byte[]> encodings) throws AsnException {
		final ReadOnlyCollection<AsnIntegralNumber> oid = value.getComponents();
		final int oidSize = oid.size();

		if (oidSize <= 0) {
			throw new AsnException("a relative OID must contain at least one component but has none");
		}

		// As for OIDs, the header is inserted at this position once all subidentifier lengths are
		// summed.
		final int tagInsertPos = encodings.size();
		int combinedContentLength = 0;
		
		for (int i = 0; i < oidSize; i++) {
			byte[] subIdentifierEncoding = this.encodeIntegralNumber(oid.get(i));
			encodings.add(subIdentifierEncoding);
			combinedContentLength += subIdentifierEncoding.length;
		}

		final byte[] tagAndLength = this.encodeTagAndLength(value.getTag(), combinedContentLength);
		encodings.add(tagInsertPos, tagAndLength);

		return (combinedContentLength + tagAndLength.length);
	}
	
	private int encodeValue(final AsnTeletexString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnUniversalString value, final ArrayList<byte[]> encodings) throws AsnException {
		// UniversalString uses four big-endian bytes per character.
		final byte[] encoding = this.encodeString(value.getValue(), "UTF-32BE");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnUniversalTime value, final ArrayList<byte[]> encodings) throws AsnException {
		// no milliseconds or timezones at the moment
		final byte[] encoding = this.encodeDate(value.getValue(), false, "US-ASCII");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnUnknownExtension value, final ArrayList<byte[]> encodings) throws AsnException {
		// Unknown extensions carry their raw content bytes, which are written back unchanged under
		// the value's tag.
		final byte[] encoding = value.getUnknownContentEncoding();
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnUTF8String value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "UTF-8");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnVideotexString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}

	private int encodeValue(final AsnVisibleString value, final ArrayList<byte[]> encodings) throws AsnException {
		final byte[] encoding = this.encodeString(value.getValue(), "ISO-8859-1");
		return this.encodeContent(value, encoding, encodings);
	}
	
	/**
	 * Formats the date in GMT, trims the fraction to its significant digits, drops a trailing "00"
	 * seconds field, appends Z and converts the text to bytes in the given charset. Example: a
	 * GeneralizedTime fraction ".500" becomes ".5" and ".120" becomes ".12".
	 */
	private byte[] encodeDate(final Date value, final boolean generalized, final String encoding) throws AsnException {
		// Each call uses a clone because SimpleDateFormat keeps mutable state and must not be
		// shared between threads; the static instances serve only as templates.
		final SimpleDateFormat format = (SimpleDateFormat) (generalized ? generalizedTimeFormat : universalTimeFormat).clone();
		String encoded = format.format(value);

		// zero padded end
		if (encoded.indexOf('.') > 0) {
			if (encoded.endsWith(".000")) {
				encoded = encoded.substring(0, encoded.length() - 4);
			} else if (encoded.endsWith("00")) {
				encoded = encoded.substring(0, encoded.length() - 2);
			} else if (encoded.endsWith("0")) {
				encoded = encoded.substring(0, encoded.length() - 1);
			}
		}

		// drop zero seconds
		if (encoded.endsWith("00")) {
			encoded = encoded.substring(0, encoded.length() - 2);
		}

		// add timezone indicator
		encoded = encoded + "Z";
		
		// convert
		return encodeString(encoded, encoding);
	}
}
