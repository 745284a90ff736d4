/*
 * Encodes a tree of ASN.1 values into BER bytes, written as tag, then length, then content. encode
 * walks the tree through encodeInto. Container values go to encodeContainerValue, and primitive
 * values go through encodeSimpleValue to a per-type encodeValue overload. Each step appends byte
 * fragments to one shared list and returns how many bytes it added, so a parent can total its
 * content length without a second pass. Headers for constructed values and OIDs are inserted into
 * that list after their content is written, at the position recorded beforehand, and encode
 * concatenates the fragments at the end.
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
 * Apart from encodeToFloatIfPossible, an instance keeps no state between calls; each encode call
 * builds its own fragment list, and the static date formats are cloned before use.
 */
public final class AsnBerEncoderImpl implements AsnBerEncoder {

	/**
	 * Reports whether binary REAL values boxed as Float use the single-precision layout with a
	 * 3-byte mantissa instead of the double layout; false unless the setter changed it.
	 */
	public final boolean isEncodeToFloatIfPossible() {
		return encodeToFloatIfPossible;
	}

	/**
	 * Only AsnReal values that are binary and held as Float are affected by this flag; it applies
	 * to encode calls made after it is set.
	 */
	public final void setEncodeToFloatIfPossible(boolean encodeToFloatIfPossible) {
		this.encodeToFloatIfPossible = encodeToFloatIfPossible;
	}

	/**
	 * Collects fragments first, then sums their sizes in a long, so that an output beyond
	 * Integer.MAX_VALUE bytes raises AsnException instead of overflowing the array size.
	 */
	public final byte[] encode(AsnValue value) throws AsnException {

		ArrayList<byte[]> encodings = new ArrayList<byte[]>();
		encodeInto(value, encodings);

		long totalLength = 0;
		for (byte[] encoding : encodings) {
			totalLength += encoding.length;
		}
		if (totalLength > Integer.MAX_VALUE) {
			throw new AsnException("complete encoding got larger than can be represented in a java byte[]");
		}

		// Fragments are already in wire order because every header was inserted ahead of its
		// content, so a sequential copy yields the final encoding.
		byte[] completeEncoding = new byte[(int) totalLength];
		int offset = 0;
		for (byte[] encoding : encodings) {
			System.arraycopy(encoding, 0, completeEncoding, offset, encoding.length);
			offset += encoding.length;
		}
		return completeEncoding;
	}

	/**
	 * Returns the number of bytes this value added to encodings, which container callers sum into
	 * their own length field. A null value, or a value that is neither simple nor container,
	 * throws AsnInternalException.
	 */
	private int encodeInto(AsnValue value, ArrayList<byte[]> encodings) throws AsnException {
		if (value instanceof AsnSimpleValueBase) {
			return encodeSimpleValue((AsnSimpleValueBase) value, encodings);
		}
		if (value instanceof AsnContainerValueBase) {
			return encodeContainerValue((AsnContainerValueBase) value, encodings);
		}
		throw new AsnInternalException("unsupported value kind: " + (value == null ? "null" : value.getClass().getName()));
	}

	/**
	 * Encodes the children first so their total length is known, then inserts the tag and length
	 * at the position saved before the children were written. Example: a SEQUENCE whose children
	 * take 3 and 4 bytes gets a header with length 7 placed ahead of them, and the method returns
	 * 7 plus the header size.
	 */
	private int encodeContainerValue(AsnContainerValueBase value, ArrayList<byte[]> encodings) throws AsnException {
		int tagAndLengthInsertPos = encodings.size();
		int totalContentLength = 0;
		for (AsnValue child : value.getItems()) {
			totalContentLength += encodeInto(child, encodings);
		}

		AsnType valueType = value.getType();
		// A CHOICE may carry at most one chosen alternative. When it still has the generic CHOICE
		// tag, no header is written at all.
		if (valueType.getRootType() == AsnTypes.CHOICE) {
			if (value.getItems().size() > 1) {
				throw new AsnInternalException("CHOICE value contains more than one child");
			}
			if (AsnTags.CHOICE_GENERIC_TAG.equals(value.getTag())) {
				return totalContentLength; // an untagged CHOICE is encoded as its chosen alternative alone
			}
		}


		// Inserting at the saved position instead of appending keeps the header in front of the
		// child fragments, even though it is computed after them.
		byte[] tagAndLengthEncoding = encodeTagAndLength(value.getTag(), totalContentLength);
		encodings.add(tagAndLengthInsertPos, tagAndLengthEncoding);

		return totalContentLength + tagAndLengthEncoding.length;
	}


	/**
	 * Dispatches on the universal tag number of the value's root type rather than on the value's
	 * own tag. An implicitly re-tagged INTEGER is therefore still encoded as an integer, while
	 * encodeContent writes it under its own tag. Universal numbers missing from the switch throw
	 * AsnInternalException, and any non-universal root type falls through to the
	 * AsnUnknownExtension path.
	 */
	private int encodeSimpleValue(AsnSimpleValueBase value, ArrayList<byte[]> encodings) throws AsnException {
		AsnTag rootTypeTag = value.getType().getRootType().getTag();
		if (rootTypeTag.getTagClass() == AsnTagClass.Universal) {
			switch (rootTypeTag.getTagNumber().getValueAsInt()) {
			case 0: { // universal 0 Unspecified
				// An Unspecified value is written as a header with length zero and no content
				// fragment.
				byte[] tagAndLength = encodeTagAndLength(value.getTag(), 0);
				encodings.add(tagAndLength);
				return tagAndLength.length;
			}
			case 1: { // universal 1 BOOLEAN
				return encodeValue((AsnBoolean) value, encodings);
			}
			case 2: { // universal 2 INTEGER
				return encodeValue((AsnInteger) value, encodings);
			}
			case 3: { // universal 3 BIT STRING
				return encodeValue((AsnBitString) value, encodings);
			}
			case 4: { // universal 4 OCTET STRING
				return encodeValue((AsnOctetString) value, encodings);
			}
			case 5: { // universal 5 NULL
				return encodeValue((AsnNull) value, encodings);
			}
			case 6: { // universal 6 OBJECT IDENTIFIER
				return encodeValue((AsnObjectIdentifier) value, encodings);
			}
			case 7: { // universal 7 OBJECT DESCRIPTOR
				return encodeValue((AsnObjectDescriptor) value, encodings);
			}
			case 9: { // universal 9 REAL
				return encodeValue((AsnReal) value, encodings);
			}
			case 10: { // universal 10 ENUMERATED
				return encodeValue((AsnEnumerated) value, encodings);
			}
			case 12: { // universal 12 UTF8String
				return encodeValue((AsnUTF8String) value, encodings);
			}
			case 13: { // universal 13 RELATIVE OID
				return encodeValue((AsnRelativeOID) value, encodings);
			}
			case 18: { // universal 18 NumericString
				return encodeValue((AsnNumericString) value, encodings);
			}
			case 19: { // universal 19 PrintableString
				return encodeValue((AsnPrintableString) value, encodings);
			}
			case 20: { // universal 20 TeletexString
				return encodeValue((AsnTeletexString) value, encodings);
			}
			case 21: { // universal 21 VideotexString
				return encodeValue((AsnVideotexString) value, encodings);
			}
			case 22: { // universal 22 IA5String
				return encodeValue((AsnIA5String) value, encodings);
			}
			case 23: { // universal 23 UTCTime
				return encodeValue((AsnUniversalTime) value, encodings);
			}
			case 24: { // universal 24 GeneralizedTime
				return encodeValue((AsnGeneralizedTime) value, encodings);
			}
			case 25: { // universal 25 GraphicString
				return encodeValue((AsnGraphicString) value, encodings);
			}
			case 26: { // universal 26 VisibleString
				return encodeValue((AsnVisibleString) value, encodings);
			}
			case 27: { // universal 27 GeneralString
				return encodeValue((AsnGeneralString) value, encodings);
			}
			case 28: { // universal 28 UniversalString
				return encodeValue((AsnUniversalString) value, encodings);
			}
			case 29: {  // universal 29 CHARACTER STRING
				return encodeValue((AsnCharacterString) value, encodings);
			}
			case 30: { // universal 30 BMPString
				return encodeValue((AsnBMPString) value, encodings);
			}
			}

			throw new AsnInternalException("missing support for primitive tag '" + rootTypeTag + "'");
		}
		// The cast throws ClassCastException if a value with a non-universal root type is not an
		// AsnUnknownExtension.
		return encodeValue((AsnUnknownExtension) value, encodings);
	}


	/**
	 * Builds the identifier octets followed by the length octets. The first byte combines the
	 * class bits, the constructed bit and either the tag number itself or MASK_TAG_NUMBER; the
	 * latter signals that the number follows in base-128 bytes from encodeIntegralNumber. Example:
	 * a primitive context-specific tag 40 with length 5 gives the first byte, then 0x28, then
	 * 0x05.
	 */
	private byte[] encodeTagAndLength(AsnTag tag, int tagLength) throws AsnException {

		int tagClassBits = 0;
		switch (tag.getTagClass()) {
		case Universal:
			tagClassBits = TAG_CLASS_UNIVERSAL;
			break;
		case Application:
			tagClassBits = TAG_CLASS_APPLICATION;
			break;
		case ContextSpecific:
			tagClassBits = TAG_CLASS_CONTEXT_SPECIFIC;
			break;
		case Private:
			tagClassBits = TAG_CLASS_PRIVATE;
			break;
		}
		int tagStructureBit = tag.isConstructed() ? MASK_STRUCTURE : 0x00;

		AsnIntegralNumber tagNumber = tag.getTagNumber();
		boolean isInt = tagNumber.isValueAnInt();
		int tagNumberAsInt = isInt ? tagNumber.getValueAsInt() : 0;
		// Tag numbers 0 to 30 fit in the first byte. Numbers of 31 and above, and any number not
		// representable as an int, use the multi-byte form.
		boolean isSmall = isInt && tagNumberAsInt < 31;
		int firstTagNumberBits = isSmall ? tagNumberAsInt & MASK_TAG_NUMBER : MASK_TAG_NUMBER;
		byte firstByte = (byte) (tagClassBits | tagStructureBit | firstTagNumberBits);

		byte[] tagNumberBytes = isSmall ? null : encodeIntegralNumber(tagNumber);

		byte[] tagLengthBytes = encodeTagLength(tagLength);

		// tagNumberBytes is null for small tags, so its length is read only on the large-tag path.
		int combinedLength = 1 + (isSmall ? 0 : tagNumberBytes.length) + tagLengthBytes.length;
		byte[] tagAndLengthBytes = new byte[combinedLength];

		tagAndLengthBytes[0] = firstByte;

		if (!isSmall) {
			System.arraycopy(tagNumberBytes, 0, tagAndLengthBytes, 1, tagNumberBytes.length);
		}

		System.arraycopy(tagLengthBytes, 0, tagAndLengthBytes, 1 + (isSmall ? 0 : tagNumberBytes.length), tagLengthBytes.length);
		return tagAndLengthBytes;
	}

	private byte[] encodeIntegralNumber(AsnIntegralNumber number) throws AsnException {
		// each byte carries 7 bits (the least significant 7 bits); all but the
		// last byte have the high bit set
		if (number.isValueAnInt()) {
			int intNumber = number.getValueAsInt();

			// Each threshold is the largest value whose significant bits fit in 7, 14, 21 or 28
			// bits; above 0x0FFFFFFF, five bytes cover the rest of the int range. Example: 200
			// lies between 0x7F and 0x3FFF and gives 0x81 0x48, since 1 × 128 + 72 = 200.
			if (intNumber <= 0x7F) {
				return new byte[]{
						(byte) (intNumber & 0x7F)
				};
			} else if (intNumber <= 0x3FFF) {
				return new byte[]{
						(byte) ((intNumber >> 7) & 0x7F | 0x80),
						(byte) (intNumber & 0x7F)
				};

			} else if (intNumber <= 0x1FFFFF) {
				return new byte[]{
						(byte) ((intNumber >> 14) & 0x7F | 0x80),
						(byte) ((intNumber >> 7) & 0x7F | 0x80),
						(byte) (intNumber & 0x7F)
				};
			} else if (intNumber <= 0x0FFFFFFF) {
				return new byte[]{
						(byte) ((intNumber >> 21) & 0x7F | 0x80),
						(byte) ((intNumber >> 14) & 0x7F | 0x80),
						(byte) ((intNumber >> 7) & 0x7F | 0x80),
						(byte) (intNumber & 0x7f)
				};
			} else {
				return new byte[]{
						(byte) ((intNumber >> 28) & 0x7F | 0x80),
						(byte) ((intNumber >> 21) & 0x7F | 0x80),
						(byte) ((intNumber >> 14) & 0x7F | 0x80),
						(byte) ((intNumber >> 7) & 0x7F | 0x80),
						(byte) (intNumber & 0x7f)
				};
			}
		}
		// Numbers outside int come back as a Long or otherwise as a BigInteger. The Long
		// thresholds continue the 7-bit steps at 35, 42, 49 and 56 bits, with nine bytes for
		// anything larger.
		Number largeNumber = number.getValueLarge();
		if (largeNumber instanceof Long) {
			Long longNumber = (Long) largeNumber;
			if (longNumber <= 0x7_FFFF_FFFFL) {
				return new byte[]{
						(byte) ((longNumber >> 28) & 0x7F | 0x80),
						(byte) ((longNumber >> 21) & 0x7F | 0x80),
						(byte) ((longNumber >> 14) & 0x7F | 0x80),
						(byte) ((longNumber >> 7) & 0x7F | 0x80),
						(byte) (longNumber & 0x7f)
				};
			} else if (longNumber <= 0x3FF_FFFF_FFFFL) {
				return new byte[]{
						(byte) ((longNumber >> 35) & 0x7F | 0x80),
						(byte) ((longNumber >> 28) & 0x7F | 0x80),
						(byte) ((longNumber >> 21) & 0x7F | 0x80),
						(byte) ((longNumber >> 14) & 0x7F | 0x80),
						(byte) ((longNumber >> 7) & 0x7F | 0x80),
						(byte) (longNumber & 0x7f)
				};
			} else if (longNumber <= 0x01_FFFF_FFFF_FFFFL) {
				return new byte[]{
						(byte) ((longNumber >> 42) & 0x7F | 0x80),
						(byte) ((longNumber >> 35) & 0x7F | 0x80),
						(byte) ((longNumber >> 28) & 0x7F | 0x80),
						(byte) ((longNumber >> 21) & 0x7F | 0x80),
						(byte) ((longNumber >> 14) & 0x7F | 0x80),
						(byte) ((longNumber >> 7) & 0x7F | 0x80),
						(byte) (longNumber & 0x7f)
				};
			} else if (longNumber <= 0xFF_FFFF_FFFF_FFFFL) {
				return new byte[]{
						(byte) ((longNumber >> 49) & 0x7F | 0x80),
						(byte) ((longNumber >> 42) & 0x7F | 0x80),
						(byte) ((longNumber >> 35) & 0x7F | 0x80),
						(byte) ((longNumber >> 28) & 0x7F | 0x80),
						(byte) ((longNumber >> 21) & 0x7F | 0x80),
						(byte) ((longNumber >> 14) & 0x7F | 0x80),
						(byte) ((longNumber >> 7) & 0x7F | 0x80),
						(byte) (longNumber & 0x7f)
				};
			} else {
				return new byte[]{
						(byte) ((longNumber >> 56) & 0x7F | 0x80),
						(byte) ((longNumber >> 49) & 0x7F | 0x80),
						(byte) ((longNumber >> 42) & 0x7F | 0x80),
						(byte) ((longNumber >> 35) & 0x7F | 0x80),
						(byte) ((longNumber >> 28) & 0x7F | 0x80),
						(byte) ((longNumber >> 21) & 0x7F | 0x80),
						(byte) ((longNumber >> 14) & 0x7F | 0x80),
						(byte) ((longNumber >> 7) & 0x7F | 0x80),
						(byte) (longNumber & 0x7f)
				};
			}
		} else {
			// Peels 7 bits at a time from the low end, so groups are produced least significant
			// first and reversed at the end.
			BigInteger bigNumber = (BigInteger) largeNumber;
			// Mask of 127 selecting the lowest 7 bits. Masked values from 0 to 127 always give a
			// one-byte toByteArray result, so each loop pass writes exactly one byte.
			BigInteger lower7Bits = new BigInteger(new byte[]{
					0x7F
			});
			// The first group written becomes the last byte after reversal, so it alone keeps its
			// high bit clear; every later group gets the 0x80 continuation bit.
			boolean lastByte = true;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				// A do-while loop ensures that zero still emits a single 0x00 byte.
				do {
					byte[] bits = bigNumber.and(lower7Bits).toByteArray();
					if (lastByte) {
						lastByte = false;
					} else {
						bits[0] |= 0x80;
					}
					buffer.write(bits);
					bigNumber = bigNumber.shiftRight(7);
				} while (!BigInteger.ZERO.equals(bigNumber));
			} catch (IOException e) {
				// OutputStream.write(byte[]) declares IOException even for an in-memory buffer, so
				// it is wrapped as an internal error.
				throw new AsnInternalException("cannot encode BigNumber as integral number", e);
			}
			byte[] integralNumberBytes = buffer.toByteArray();
			// Example: 200 yields the group 0x48 and then 0x81, which the reversal turns into 0x81
			// 0x48.
			ArrayTool.reverseElementOrderInPlace(integralNumberBytes);
			return integralNumberBytes;
		}
	}

	/**
	 * Uses the short form for lengths up to 127. Longer lengths get a prefix byte whose low bits
	 * give how many length bytes follow, then the length in big-endian order. Every length from
	 * 128 to 65535 takes the two-byte form; for example, 300 becomes 0x82 0x01 0x2C. Lengths above
	 * 0xFFFFFF take four bytes.
	 */
	private byte[] encodeTagLength(int tagLength) {

		// LEN
		if (tagLength <= 0x7F) {
			// LEN = SIZE (1 byte)

			return new byte[]{
					(byte) (tagLength & 0x7F)
			};
		} else if (tagLength <= 0xffff) {
			// LEN = [ 0x82 ][ size ][ size]

			return new byte[]{
					(byte) 0x82,
					(byte) ((tagLength >> 8) & 0xff),
					(byte) (tagLength & 0xff)
			};
		} else if (tagLength <= 0xffffff) {
			return new byte[]{
					(byte) 0x83,
					(byte) ((tagLength >> 16) & 0xff),
					(byte) ((tagLength >> 8) & 0xff),
					(byte) (tagLength & 0xff)
			};
		} else {
			return new byte[]{
					(byte) 0x84,
					(byte) ((tagLength >> 24) & 0xff),
					(byte) ((tagLength >> 16) & 0xff),
					(byte) ((tagLength >> 8) & 0xff),
					(byte) (tagLength & 0xff)
			};
		}
	}

	/**
	 * Appends the header and then the content for a primitive value. Null content gives length
	 * zero and only a header. The return value is header size plus content size, for the caller's
	 * length sum.
	 */
	private int encodeContent(AsnValue value, byte[] content, ArrayList<byte[]> encodings) throws AsnException {
		int contentLength = content != null ? content.length : 0;
		byte[] tagAndLength = encodeTagAndLength(value.getTag(), contentLength);
		encodings.add(tagAndLength);
		if (content != null) {
			encodings.add(content);
		}
		return tagAndLength.length + contentLength;
	}

	/**
	 * A null string returns null, which encodeContent turns into empty content. A null charset
	 * name falls back to the platform default used by String.getBytes().
	 */
	private byte[] encodeString(String value, String encoding) throws AsnException {
		try {
			return value == null ? null : encoding != null ? value.getBytes(encoding) : value.getBytes();
		} catch (UnsupportedEncodingException e) {
			throw new AsnInternalException("unsupported encoding for a string value: '" + encoding + "'", e);
		}
	}

	/**
	 * The content starts with the count of unused bits in the last octet, followed by the bit
	 * bytes. Example: 10 bits stored in 2 octets give 16 − 10 = 6, so the content is 0x06 followed
	 * by both octets.
	 */
	private int encodeValue(AsnBitString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] bits = value.getBits();
		int octetCount = bits != null ? bits.length : 0;
		int unusedBitsInTrailingOctet = (octetCount * 8) - value.getBitCount();
		byte[] encoding = new byte[octetCount + 1];
		encoding[0] = (byte) unusedBitsInTrailingOctet;
		if (bits != null) {
			System.arraycopy(bits, 0, encoding, 1, octetCount);
		}
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * UTF-16BE gives two bytes per BMP character, high byte first.
	 */
	private int encodeValue(AsnBMPString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "UTF-16BE");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * TRUE is written as all ones and FALSE as zero, each in a single content byte.
	 */
	private int encodeValue(AsnBoolean value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = new byte[]{
				value.getValue() ? (byte) 0xFF : (byte) 0x00
		};
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnCharacterString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * GeneralizedTime uses the four-digit-year pattern with milliseconds; encodeDate trims
	 * trailing zeros and appends Z.
	 */
	private int encodeValue(AsnGeneralizedTime value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeDate(value.getValue(), true, "US-ASCII");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnGeneralString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnGraphicString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnIA5String value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * Chooses the byte width from the boxed Number type. Each helper narrows further while the
	 * value still fits, giving big-endian two's complement without surplus leading bytes.
	 * BigInteger.toByteArray already produces that minimal form. A Number of any other class
	 * throws AsnInternalException.
	 */
	private int encodeValue(AsnIntegralNumberValueBase value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding;

		Number number = value.getValue();
		if (number instanceof Byte) {
			encoding = encodeByte(number);
		} else if (number instanceof Short) {
			encoding = encodeShort(number);
		} else if (number instanceof Integer) {
			encoding = encodeInteger(number);
		} else if (number instanceof Long) {
			encoding = encodeLong(number);
		} else if (number instanceof BigInteger) {
			encoding = ((BigInteger) number).toByteArray();
		} else {
			throw new AsnInternalException("unsupported number value: " + number.getClass().getName());
		}

		return encodeContent(value, encoding, encodings);
	}

	private byte[] encodeByte(Number number) {
		return new byte[]{
				number.byteValue()
		};
	}

	/**
	 * Values from −128 to 127 need one byte, and all others take two. Example: 200 becomes 0x00
	 * 0xC8, where the leading zero keeps the value positive.
	 */
	private byte[] encodeShort(Number number) {
		short shortValue = number.shortValue();
		if ((-128 <= shortValue) && (shortValue <= 127)) {
			return encodeByte(number);
		}

		return new byte[]{
				(byte) ((shortValue >> 8) & 0xFF),
				(byte) (shortValue & 0xFF)
		};
	}

	/**
	 * -(2 << 14) is −32768, so anything in the 16-bit range goes to encodeShort. Values from
	 * −8388608 to 8388607 take three bytes. Example: 100000 (0x186A0) becomes 0x01 0x86 0xA0.
	 */
	private byte[] encodeInteger(Number number) {
		int intValue = number.intValue();
		if ((-(2 << 14) <= intValue) && (intValue <= 0x7FFF)) {
			return encodeShort(number);
		}

		if ((-(2 << 22) <= intValue) && (intValue <= 0x7FFFFF)) {
			return new byte[]{
					(byte) ((intValue >> 16) & 0xFF),
					(byte) ((intValue >> 8) & 0xFF),
					(byte) (intValue & 0xFF)
			};
		}

		return new byte[]{
				(byte) ((intValue >> 24) & 0xFF),
				(byte) ((intValue >> 16) & 0xFF),
				(byte) ((intValue >> 8) & 0xFF),
				(byte) (intValue & 0xFF)
		};
	}

	/**
	 * Each bound 2L << n equals 2^(n+1), so the checks test whether the value fits in 32, 40, 48
	 * or 56 signed bits before falling back to eight bytes. Example: 2^32 is outside the int range
	 * and takes five bytes, 0x01 0x00 0x00 0x00 0x00.
	 */
	private byte[] encodeLong(Number number) {
		long longValue = number.longValue();
		if ((-(2L << 30) <= longValue) && (longValue <= ((2L << 30) - 1))) {
			return encodeInteger(number);
		}

		if ((-(2L << 38) <= longValue) && (longValue <= ((2L << 38) - 1))) {
			return new byte[]{
					(byte) ((longValue >> 32) & 0xFFl),
					(byte) ((longValue >> 24) & 0xFFl),
					(byte) ((longValue >> 16) & 0xFFl),
					(byte) ((longValue >> 8) & 0xFFl),
					(byte) (longValue & 0xFFl)
			};
		}

		if ((-(2L << 46) <= longValue) && (longValue <= ((2L << 46) - 1))) {
			return new byte[]{
					(byte) ((longValue >> 40) & 0xFFl),
					(byte) ((longValue >> 32) & 0xFFl),
					(byte) ((longValue >> 24) & 0xFFl),
					(byte) ((longValue >> 16) & 0xFFl),
					(byte) ((longValue >> 8) & 0xFFl),
					(byte) (longValue & 0xFFl)
			};
		}

		if ((-(2L << 54) <= longValue) && (longValue <= ((2L << 54) - 1))) {
			return new byte[]{
					(byte) ((longValue >> 48) & 0xFFl),
					(byte) ((longValue >> 40) & 0xFFl),
					(byte) ((longValue >> 32) & 0xFFl),
					(byte) ((longValue >> 24) & 0xFFl),
					(byte) ((longValue >> 16) & 0xFFl),
					(byte) ((longValue >> 8) & 0xFFl),
					(byte) (longValue & 0xFFl)
			};
		}

		return new byte[]{
				(byte) ((longValue >> 56) & 0xFFl),
				(byte) ((longValue >> 48) & 0xFFl),
				(byte) ((longValue >> 40) & 0xFFl),
				(byte) ((longValue >> 32) & 0xFFl),
				(byte) ((longValue >> 24) & 0xFFl),
				(byte) ((longValue >> 16) & 0xFFl),
				(byte) ((longValue >> 8) & 0xFFl),
				(byte) (longValue & 0xFFl)
		};
	}

	/**
	 * NULL passes null content, so only a header with zero length is written.
	 */
	private int encodeValue(AsnNull value, ArrayList<byte[]> encodings) throws AsnException {
		return encodeContent(value, null, encodings);
	}

	private int encodeValue(AsnNumericString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "US-ASCII");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnObjectDescriptor value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "UTF-8");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * The first two components fold into one sub-identifier, first × 40 + second, and each further
	 * component becomes its own base-128 sub-identifier. Example: 1.2.840 gives 42 (0x2A), then
	 * 840 as 0x86 0x48.
	 */
	private int encodeValue(AsnObjectIdentifier value, ArrayList<byte[]> encodings) throws AsnException {
		ReadOnlyCollection<AsnIntegralNumber> oid = value.getComponents();
		int oidSize = oid.size();
		// With fewer than two components, the folded first sub-identifier cannot be formed, so
		// AsnException is thrown.
		if (oidSize < 2) {
			throw new AsnException("an OID must contain at least two components but has only " + oidSize);
		}

		// first and second OID-component are combined into a single sub-identifier
		AsnIntegralNumber firstComponent = oid.get(0);
		AsnIntegralNumber secondComponent = oid.get(1);
		// Only a first component that is an int no greater than 2 is accepted. When it is not 2,
		// the second component must be an int below 40 so that the folded value can be split
		// again.
		if (firstComponent.isValueAnInt() && (firstComponent.getValueAsInt() <= 2)) {
			int firstInt = firstComponent.getValueAsInt();
			if (firstInt != 2) {
				if (!secondComponent.isValueAnInt() || (secondComponent.compareTo(40) >= 0)) {
					throw new AsnException("second component of an OID must be below 40 if the first component is 0 or 1, but it is "
							+ secondComponent);
				}
			}
			// The header position is saved before the sub-identifiers are appended, so the header
			// can be inserted ahead of them once their total length is known.
			int tagInsertPos = encodings.size();
			int firstSubIdentifierValue = (firstInt * 40) + secondComponent.getValueAsInt();
			byte[] subIdentifierEncoding = encodeIntegralNumber(new AsnIntegralNumberImpl(firstSubIdentifierValue));
			encodings.add(subIdentifierEncoding);
			int combinedContentLength = subIdentifierEncoding.length;
			// following OID-components are all in seperate sub-identifier
			// fields
			for (int i = 2; i < oidSize; i++) {
				subIdentifierEncoding = encodeIntegralNumber(oid.get(i));
				encodings.add(subIdentifierEncoding);
				combinedContentLength += subIdentifierEncoding.length;
			}
			byte[] tagAndLength = encodeTagAndLength(value.getTag(), combinedContentLength);
			encodings.add(tagInsertPos, tagAndLength);
			return tagAndLength.length + combinedContentLength;
		} else {
			throw new AsnException("first component of an OID must be 0, 1 or 2 but is " + firstComponent);
		}
	}

	private int encodeValue(AsnOctetString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = value.getContent();
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnPrintableString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "US-ASCII");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * Zero and NaN leave encoding null, which produces empty content, the form used for zero; NaN
	 * is also logged. Infinities get their single special byte. Other values take the binary or
	 * the decimal form, depending on isBinary.
	 */
	private int encodeValue(AsnReal value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = null;
		if (value.isValidNumber() && !value.isZero()) {
			if (value.isNegativeInfinity()) {
				encoding = new byte[]{
						REAL_NEGATIVE_INFINITY
				};
			} else if (value.isPositiveInfinity()) {
				encoding = new byte[]{
						REAL_POSITIVE_INFINITY
				};
			} else if (value.isBinary()) {
				Number number = value.getValue();
				// The single-precision layout is used only when the flag is set and the value is
				// boxed as Float. Everything else, including BigDecimal, goes through double.
				if ((number instanceof Float) && encodeToFloatIfPossible) {
					float floatValue = number.floatValue();
					int floatBits = Float.floatToIntBits(floatValue);
					int S = (floatBits >> IEEE754_SINGLE_SIGN_OFFSET) & 1;
					int E = (floatBits >> IEEE754_SINGLE_EXPONENT_OFFSET) & IEEE754_SINGLE_EXPONENT_MASK_LOW;
					int M = floatBits & IEEE754_SINGLE_MANTISSA_MASK;

					// according to IEEE 754 float: number = (-1)^S * 2^(E-127) * (1+ M/(2^23))
					int e = E - IEEE754_SINGLE_EXPONENT_BIAS;
					// m_ rebuilds the mantissa with its implicit leading one as an integer, and e_
					// lowers the exponent by the mantissa width. The magnitude then equals m_ ×
					// 2^e_, the base-2, scale-0 form this encoding writes.
					float m = 1f + M / IEEE754_SINGLE_MANTISSA_SHIFT;
					int m_ = (int) (m * IEEE754_SINGLE_MANTISSA_SHIFT);
					int e_ = (e - IEEE754_SINGLE_MANTISSA_BITS);

					boolean isNegative = S == 1;

					// 2-byte signed exponent
					final int E_size = 2;
					// 3-byte (24-bit) mantissa
					final int M_size = 3;
					final int encodingSize = 1 + E_size + M_size;

					encoding = new byte[encodingSize];
					int E_off = 1;
					int M_off = E_off + E_size;
					// 0x81 marks binary encoding with base 2, scale factor 0 and a two-byte
					// exponent, and REAL_FLAG_NEGATIVE adds the sign. The exponent is stored as
					// 16-bit two's complement; for example, e_ = −23 gives 0xFF 0xE9.
					int b0 = 0x81;
					if (isNegative) {
						b0 |= REAL_FLAG_NEGATIVE;
					}
					encoding[0] = (byte) b0;
					encoding[E_off + 0] = (byte) ((e_ >> 8) & 0xFF);
					encoding[E_off + 1] = (byte) ((e_ >> 0) & 0xFF);
					// The 24-bit mantissa fills three bytes, most significant first.
					encoding[M_off + 0] = (byte) ((m_ >> 16) & 0xFF);
					encoding[M_off + 1] = (byte) ((m_ >> 8) & 0xFF);
					encoding[M_off + 2] = (byte) ((m_ >> 0) & 0xFF);
				} else {
					// Any non-Double Number reaching this branch, such as a BigDecimal, is
					// converted with doubleValue, which is why a warning is logged.
					if (!(number instanceof Double)) {
						log.warn("possible precision loss upon encoding BigDecimal as ordinary Double into ASN.1 REAL");
					}
					double doubleValue = number.doubleValue();
					long doubleBits = Double.doubleToLongBits(doubleValue);
					long S = (doubleBits >> IEEE754_DOUBLE_SIGN_OFFSET) & 0b1;
					long E = (doubleBits >> IEEE754_DOUBLE_EXPONENT_OFFSET) & IEEE754_DOUBLE_EXPONENT_MASK_LOW;
					long M = doubleBits & IEEE754_DOUBLE_MANTISSA_MASK;

					// according to IEEE 754: number = (-1)^S * 2^(E-1023) * (1 + M/(2^52))
					long e = (E - IEEE754_DOUBLE_EXPONENT_BIAS);
					double m = 1d + M / IEEE754_DOUBLE_MANTISSA_SHIFT;
					// Same scheme as the float path, but the exponent is reduced by the double
					// mantissa width, and the 53-bit mantissa is written into seven bytes with the
					// top byte holding the highest bits.
					long m_ = (long) (m * IEEE754_DOUBLE_MANTISSA_SHIFT);
					long e_ = (e - IEEE754_DOUBLE_MANTISSA_BITS);

					boolean isNegative = S == 1;

					// 2-byte signed exponent
					final int E_size = 2;
					// 7-byte (56-bit) mantissa
					final int M_size = 7;
					final int encodingSize = 1 + E_size + M_size;

					encoding = new byte[encodingSize];
					int E_off = 1;
					int M_off = E_off + E_size;
					int b0 = 0x81;
					if (isNegative) {
						b0 |= REAL_FLAG_NEGATIVE;
					}
					encoding[0] = (byte) b0;
					encoding[E_off + 0] = (byte) ((e_ >> 8) & 0xFF);
					encoding[E_off + 1] = (byte) ((e_ >> 0) & 0xFF);
					encoding[M_off + 0] = (byte) ((m_ >> 48) & 0xFF);
					encoding[M_off + 1] = (byte) ((m_ >> 40) & 0xFF);
					encoding[M_off + 2] = (byte) ((m_ >> 32) & 0xFF);
					encoding[M_off + 3] = (byte) ((m_ >> 24) & 0xFF);
					encoding[M_off + 4] = (byte) ((m_ >> 16) & 0xFF);
					encoding[M_off + 5] = (byte) ((m_ >> 8) & 0xFF);
					encoding[M_off + 6] = (byte) ((m_ >> 0) & 0xFF);
				}
			} else {
				// use decimal encoding
				String decimal = value.getValue().toString();
				byte[] decimalEncoding = encodeString(decimal, "US-ASCII");
				// decimal encoding starts with 0x01 for integer values, with 0x02 for values
				// with a dot and with 0x03 for values with an exponent.
				int posOfe = decimal.indexOf('e');
				int posOfE = decimal.indexOf('E');
				int posOfDot = decimal.indexOf('.');
				boolean isExponential = (posOfe >= 0) || (posOfE >= 0);
				boolean isInteger = (posOfDot < 0) && !isExponential;   // decimal representation has no dot and no
				// exponent => integer
				byte typeByte = isInteger ? REAL_DECIMAL_FORMAT_ISO_6093_NR1 : (isExponential ? REAL_DECIMAL_FORMAT_ISO_6093_NR3 : REAL_DECIMAL_FORMAT_ISO_6093_NR2);
				encoding = new byte[decimalEncoding.length + 1];
				encoding[0] = typeByte;
				System.arraycopy(decimalEncoding, 0, encoding, 1, decimalEncoding.length);
			}
		} else if (!value.isValidNumber()) {
			log.warn("cannot encode NaN values into ASN.1 REAL: will be encoded as zero");
		}
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * Unlike an OID, every component becomes its own sub-identifier with no folding, and at least
	 * one component is required. As in the OID encoder, the header is inserted ahead of the
	 * sub-identifiers once their length is known.
	 */
	private int encodeValue(AsnRelativeOID value, ArrayList<byte[]> encodings) throws AsnException {
		ReadOnlyCollection<AsnIntegralNumber> oid = value.getComponents();
		int oidSize = oid.size();
		if (oidSize <= 0) {
			throw new AsnException("a relative OID must contain at least one component but has none");
		}
		int tagInsertPos = encodings.size();
		int combinedContentLength = 0;
		for (int i = 0; i < oidSize; i++) {
			byte[] subIdentifierEncoding = encodeIntegralNumber(oid.get(i));
			encodings.add(subIdentifierEncoding);
			combinedContentLength += subIdentifierEncoding.length;
		}
		byte[] tagAndLength = encodeTagAndLength(value.getTag(), combinedContentLength);
		encodings.add(tagInsertPos, tagAndLength);
		return tagAndLength.length + combinedContentLength;
	}

	private int encodeValue(AsnTeletexString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * UTF-32BE gives four bytes per character, most significant first.
	 */
	private int encodeValue(AsnUniversalString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "UTF-32BE");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnUniversalTime value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeDate(value.getValue(), false, "US-ASCII");
		return encodeContent(value, encoding, encodings);
	}

	/**
	 * The stored content bytes are written unchanged under the value's own tag; this path serves
	 * values whose root type is not universal.
	 */
	private int encodeValue(AsnUnknownExtension value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = value.getUnknownContentEncoding();
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnUTF8String value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "UTF-8");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnVideotexString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}

	private int encodeValue(AsnVisibleString value, ArrayList<byte[]> encodings) throws AsnException {
		byte[] encoding = encodeString(value.getValue(), "ISO-8859-1");
		return encodeContent(value, encoding, encodings);
	}


	/**
	 * Formats with a clone of the shared pattern, because SimpleDateFormat keeps mutable state,
	 * then trims precision. A .000 millisecond part is removed; otherwise up to two trailing zeros
	 * of it are dropped. Afterwards a trailing 00 is removed once more, and Z is appended.
	 * Example: 103000.000 ends as 1030Z, and 103015.500 ends as 103015.5Z; a UTCTime of 103000
	 * ends as 1030Z.
	 */
	private byte[] encodeDate(Date value, boolean generalized, String encoding) throws AsnException {
		SimpleDateFormat format = (SimpleDateFormat) (generalized ? generalizedTimeFormat : universalTimeFormat).clone();
		String encoded = format.format(value);
		if (encoded.indexOf('.') > 0) {
			// strip the millies partly if possible
			if (encoded.endsWith(".000")) {
				encoded = encoded.substring(0, encoded.length() - 4); // strip .000
			} else if (encoded.endsWith("00")) {
				encoded = encoded.substring(0, encoded.length() - 2); // strip 00
			} else if (encoded.endsWith("0")) {
				encoded = encoded.substring(0, encoded.length() - 1); // strip 0
			}
		}
		if (encoded.endsWith("00")) {
			encoded = encoded.substring(0, encoded.length() - 2); // strip 00
		}
		encoded = encoded + "Z";
		return encodeString(encoded, encoding);
	}

	private static final Log log = LogFactory.getLog(AsnBerEncoderImpl.class);

	/**
	 * Two-digit year with seconds precision, used for UTCTime.
	 */
	private static final String universalTimePattern = "yyMMddHHmmss";
	private static final SimpleDateFormat universalTimeFormat = new SimpleDateFormat(universalTimePattern);
	/**
	 * Four-digit year with milliseconds, used for GeneralizedTime.
	 */
	private static final String generalizedTimePattern = "yyyyMMddHHmmss.SSS";
	private static final SimpleDateFormat generalizedTimeFormat = new SimpleDateFormat(generalizedTimePattern);

	static {
		// Both shared formats work in GMT, matching the Z suffix that encodeDate appends; the
		// clones made in encodeDate keep this time zone.
		TimeZone gmt = TimeZone.getTimeZone("GMT");
		universalTimeFormat.setTimeZone(gmt);
		generalizedTimeFormat.setTimeZone(gmt);
	}

	/**
	 * Defaults to false, so binary REAL values use the double-precision layout unless the setter
	 * enables the float path.
	 */
	private boolean encodeToFloatIfPossible = false;
}
