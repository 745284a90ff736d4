/*
 * Decodes ASN.1 BER from a byte stream one piece at a time: the caller reads a tag with
 * readNextTag and then its length with readTagLength. It then hands a primitive value object to
 * readValue, copies the raw content with readTagValue, or skips it with skipData. readValue
 * chooses a private decoder by the universal tag number of the value's root type, which turns the
 * content octets into booleans, integers, bit and octet strings, object identifiers, reals,
 * character strings or times; values whose root type is not universal are kept as raw bytes. Each
 * byte taken from the wrapped BufferedInputStream advances currentPosition, which error messages
 * report and which the object identifier decoders use to find the end of their content. close sets
 * the stream to null, after which the methods that touch it throw EOFException.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnException;
import ch.galretra.li.bi.asn.AsnIntegralNumberImpl;
import ch.galretra.li.bi.asn.AsnInternalException;
import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnTagClass;
import ch.galretra.li.bi.asn.AsnTagImpl;
import ch.galretra.li.bi.asn.AsnValueBase;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.value.AsnBMPString;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnCharacterString;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.asn.value.AsnGeneralString;
import ch.galretra.li.bi.asn.value.AsnGeneralizedTime;
import ch.galretra.li.bi.asn.value.AsnGraphicString;
import ch.galretra.li.bi.asn.value.AsnIA5String;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnIntegralNumberValueBase;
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
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.FlagTool;

import static ch.galretra.li.bi.asn.ber.AsnBerConstants.*;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stateful, single-pass reader: each call consumes bytes from the shared stream and moves
 * currentPosition, so tag, length and value must be read in order for each element. Constructed
 * values are left to a higher-level decoder; readValue refuses them.
 */
public class AsnBerInputStream
{
	/**
	 * Any stream that is not already a BufferedInputStream is wrapped in one, so mark and reset
	 * work on every stream this class reads. A null argument fails the instanceof test and so
	 * always goes through ArgumentTool.nonNullArgument before it is wrapped.
	 */
	public AsnBerInputStream(InputStream input)
	{
		if (input instanceof BufferedInputStream) {
			this.input = (BufferedInputStream) input;
		}
		else {
			this.input = new BufferedInputStream(ArgumentTool.nonNullArgument(input));
		}
	}

	public final int getMaximumPrimitiveValueSize()
	{
		return maximumPrimitiveValueSize;
	}

	/**
	 * The limit is checked by readValue before it allocates the content buffer, so a huge declared
	 * length is rejected before any memory is reserved for it; zero and negative limits are
	 * refused here.
	 */
	public final void setMaximumPrimitiveValueSize(int maximumPrimitiveValueSize)
	{
		if (maximumPrimitiveValueSize <= 0)
			throw new IllegalArgumentException("maximumPrimitiveValueSize must be > 0 but is " + maximumPrimitiveValueSize);
		this.maximumPrimitiveValueSize = maximumPrimitiveValueSize;
	}

	public final boolean isDecodeToFloatIfPossible()
	{
		return decodeToFloatIfPossible;
	}

	/**
	 * When true, binary and decimal REAL values that fit a float exactly are returned as Float;
	 * otherwise Double is the narrowest type used.
	 */
	public final void setDecodeToFloatIfPossible(boolean decodeToFloatIfPossible)
	{
		this.decodeToFloatIfPossible = decodeToFloatIfPossible;
	}

	/**
	 * available() only counts bytes readable without blocking, so false does not prove the end of
	 * the stream; after close this returns false instead of throwing.
	 */
	public final boolean hasMoreDataAvailable() throws IOException
	{
		return (input != null) && (input.available() > 0);
	}

	public final void mark(int readLimit) throws IOException
	{
		if (input == null)
			throw new EOFException("input is already closed");

		input.mark(readLimit);
	}

	/**
	 * Rewinds the buffered stream to the last mark, but currentPosition is not moved back, so
	 * positions reported after a reset still count the bytes read before it.
	 */
	public final void reset() throws IOException
	{
		if (input == null)
			throw new EOFException("input is already closed");

		input.reset();
	}

	/**
	 * Reads the identifier octets: the first byte gives the tag class and the
	 * primitive/constructed flag, and its number bits give the tag number unless they are all set,
	 * in which case the number follows in base-128 octets.
	 */
	public final AsnTag readNextTag() throws IOException, AsnBerException
	{
		if (input == null)
			throw new EOFException("input is already closed");

		AsnTagImpl tag = new AsnTagImpl();

		int firstByte = input.read();
		if (firstByte == -1)
			throw new AsnBerException(currentPosition, "no tag found: end of stream");
		currentPosition++;

		switch (firstByte & MASK_TAG_CLASS) {
		case TAG_CLASS_UNIVERSAL:
			tag.setTagClass(AsnTagClass.Universal);
			break;
		case TAG_CLASS_APPLICATION:
			tag.setTagClass(AsnTagClass.Application);
			break;
		case TAG_CLASS_CONTEXT_SPECIFIC:
			tag.setTagClass(AsnTagClass.ContextSpecific);
			break;
		case TAG_CLASS_PRIVATE:
			tag.setTagClass(AsnTagClass.Private);
			break;
		}

		int tagStructureBit = firstByte & MASK_STRUCTURE;
		tag.setConstructed(tagStructureBit == MASK_STRUCTURE);

		int tagNumber = firstByte & MASK_TAG_NUMBER;
		// All number bits set marks the high-tag-number form; the number is then read from the
		// following octets, where a first octet of exactly 0x80 is rejected because zeroAllowed is
		// false.
		if (tagNumber == MASK_TAG_NUMBER) {
			readIntegralNumber(tag.getWritableTagNumber(), false);
		}
		else {
			tag.getWritableTagNumber().setValueAsInt(tagNumber);
		}

		return tag;
	}

	/**
	 * Decodes a base-128 number whose octets carry 7 value bits each, with the continuation flag
	 * set on every octet but the last, as used for high tag numbers and object identifier
	 * sub-identifiers. Example: octets 0x81 0x00 give (1 << 7) | 0 = 128. The result is written
	 * into the given holder and returned, so callers can pass it straight to addComponent.
	 */
	private AsnIntegralNumberImpl readIntegralNumber(AsnIntegralNumberImpl number, boolean zeroAllowed) throws IOException, AsnBerException
	{
		// Keeps the int accumulator below the sign bit: four octets hold 28 bits, and the fifth
		// would make 35, which is where the switch to BigInteger happens.
		int maxSimpleBitCount = 31;
		BigInteger largeNumber = null;
		int numberAsInt = 0;
		int validBitCount = 0;

		boolean continued = true;

		while (continued) {
			int newNumberOctet = input.read();
			if (newNumberOctet == -1)
				throw new AsnBerException(currentPosition, "truncated integral number: end of stream");
			currentPosition++;

			int newNumberBits = newNumberOctet & MASK_NUMBER_BITS;
			if (validBitCount == 0) {
				if (newNumberBits == 0 && (!zeroAllowed) && (newNumberOctet == 0x80)) { // a lone zero octet is the number zero, as in the OID 0.0
					throw new AsnBerException(currentPosition, "first byte of integral number contains only 'zero'-bits");
				}
			}
			validBitCount += 7;

			// Octets one to four (7, 14, 21 and 28 bits) stay in the int; from the fifth octet on,
			// the int value seeds a BigInteger and every later group is shifted into that instead.
			if (validBitCount < maxSimpleBitCount) {
				numberAsInt = (numberAsInt << 7) | newNumberBits;
			}
			else {
				if (largeNumber == null) {
					largeNumber = BigInteger.valueOf(numberAsInt);
				}

				largeNumber = largeNumber.shiftLeft(7);
				largeNumber = largeNumber.or(BigInteger.valueOf(newNumberBits));
			}

			// The loop has no length limit of its own; it ends only on an octet without the
			// continuation flag, or on end of stream.
			continued = (FlagTool.isSet(newNumberOctet, MASK_NUMBER_CONTINUED));
		}

		// A number that needed five or more octets is stored as large even if its value would fit
		// an int, because the choice depends only on how many octets were read.
		if (largeNumber != null) {
			number.setValueLarge(largeNumber);
		}
		else {
			number.setValueAsInt(numberAsInt);
		}

		return number;
	}

	/**
	 * Reads the length octets: the short form holds the length in the first byte, the long form
	 * gives in its low bits how many big-endian length bytes follow, and a count of zero marks an
	 * indefinite length. Example: 0x82 0x01 0x00 is the long form with two length bytes, giving
	 * 256.
	 */
	public final AsnBerTagLength readTagLength() throws IOException, AsnBerException
	{
		if (input == null)
			throw new EOFException("input is already closed");

		AsnBerTagLengthImpl len = new AsnBerTagLengthImpl(true, 0);
		int firstByte = input.read();
		if (firstByte == -1)
			throw new AsnBerException(currentPosition, "no tag length found: end of stream");
		currentPosition++;

		boolean longForm = ((firstByte & MASK_TAG_LENGTH_CONTINUED) == MASK_TAG_LENGTH_CONTINUED);

		if (longForm) {
			int numberOfLengthOctets = firstByte & MASK_TAG_LENGTH_BITS; // bits 1-7
			// A count with every length bit set is reserved and treated as malformed input.
			if (numberOfLengthOctets == MASK_TAG_LENGTH_BITS) {
				throw new AsnBerException(currentPosition, "first byte of tag length contains only 'one'-bits");
			}
			else if (numberOfLengthOctets == 0) {
				len.setDefinite(false);
				len.setTagLengthAsInt(0);
			}
			else if (numberOfLengthOctets <= 4) {
				int tagLengthAsInt = 0;
				for (int i = 0; i < numberOfLengthOctets; i++) {
					int newByte = input.read();
					if (newByte == -1)
						throw new AsnBerException(currentPosition, "truncated tag length: end of stream");
					currentPosition++;
					tagLengthAsInt = (tagLengthAsInt << 8) | newByte;
				}
				len.setTagLengthAsInt(tagLengthAsInt);
			}
			else {
				// Longer lengths go through readData, which also advances currentPosition, and are
				// kept as a BigInteger built from the bytes with its two's-complement constructor.
				byte[] tagLengthBytes = new byte[numberOfLengthOctets];
				readData(tagLengthBytes, 0, numberOfLengthOctets);
				len.setTagLengthLarge(new BigInteger(tagLengthBytes));
			}

		}
		else {
			// Short form: the long-form flag is clear, so the whole first byte is the length.
			len.setTagLengthAsInt(firstByte);
		}

		return len;
	}

	/**
	 * Decodes the content octets of one primitive value into the given object. The length must
	 * come from readTagLength and the stream must be placed right at the content; exactly
	 * valueLength bytes are consumed for the well-formed cases. A value object whose class does
	 * not match the universal type of its root type fails the cast with a ClassCastException.
	 */
	public final void readValue(AsnSimpleValueBase value, long valueLength) throws IOException, AsnException
	{
		if (valueLength < 0)
			throw new AsnBerException(currentPosition, "length of a value may not be negative but is " + valueLength);
		// Size checks come before any cast or allocation, so a negative or oversized length never
		// reaches the int conversion below.
		if (valueLength > maximumPrimitiveValueSize)
			throw new AsnBerException(currentPosition, "primitive value too large: 0x" + Long.toHexString(valueLength) + " (" + valueLength + ")");
		// Safe narrowing: the value is now between 0 and maximumPrimitiveValueSize, which is an
		// int.
		int valueLengthInt = (int) valueLength;

		AsnType valueType = value.getType();
		AsnTag valueTag = value.getTag();
		if (valueTag.isConstructed())
			throw new AsnInternalException("this class cannot read constructed values directly, use AsnBerDecoder instead");
		// Dispatch uses the root type's tag, not the value's own tag, so implicitly tagged values,
		// which may carry an application or context tag, are still decoded as their underlying
		// universal type.
		AsnTag rootTypeTag = valueType.getRootType().getTag();

		if (rootTypeTag.getTagClass() == AsnTagClass.Universal) {
			int tagNumber = rootTypeTag.getTagNumber().getValueAsInt();

			// universal tag numbers
			switch (tagNumber) {

			// Tag numbers 0 and 5 carry no content; checkEmpty only checks that the length is zero
			// and reads nothing.
			case 0:
				checkEmpty(value, valueLengthInt);
				break;

			case 1:
				readValue((AsnBoolean) value, valueLengthInt);
				break;

			case 2:
				readValue((AsnInteger) value, valueLengthInt);
				break;

			case 3:
				readValue((AsnBitString) value, valueLengthInt);
				break;

			case 4:
				readValue((AsnOctetString) value, valueLengthInt);
				break;

			case 5:
				checkEmpty(value, valueLengthInt);
				break;

			case 6:
				readValue((AsnObjectIdentifier) value, valueLengthInt);
				break;

			case 7:
				readValue((AsnObjectDescriptor) value, valueLengthInt);
				break;

			case 9:
				readValue((AsnReal) value, valueLengthInt);
				break;

			case 10:
				readValue((AsnEnumerated) value, valueLengthInt);
				break;

			case 12:
				readValue((AsnUTF8String) value, valueLengthInt);
				break;

			case 13:
				readValue((AsnRelativeOID) value, valueLengthInt);
				break;

			case 18:
				readValue((AsnNumericString) value, valueLengthInt);
				break;

			case 19:
				readValue((AsnPrintableString) value, valueLengthInt);
				break;

			case 20:
				readValue((AsnTeletexString) value, valueLengthInt);
				break;

			case 21:
				readValue((AsnVideotexString) value, valueLengthInt);
				break;

			case 22:
				readValue((AsnIA5String) value, valueLengthInt);
				break;

			case 23:
				readValue((AsnUniversalTime) value, valueLengthInt);
				break;

			case 24:
				readValue((AsnGeneralizedTime) value, valueLengthInt);
				break;

			case 25:
				readValue((AsnGraphicString) value, valueLengthInt);
				break;

			case 26:
				readValue((AsnVisibleString) value, valueLengthInt);
				break;

			case 27:
				readValue((AsnGeneralString) value, valueLengthInt);
				break;

			case 28:
				readValue((AsnUniversalString) value, valueLengthInt);
				break;

			case 29:
				readValue((AsnCharacterString) value, valueLengthInt);
				break;

			case 30:
				readValue((AsnBMPString) value, valueLengthInt);
				break;

			// Universal numbers without a case here, including 8, 11, 14 to 17 and anything above
			// 30, are reported as missing support rather than as bad input.
			default:
				throw new AsnInternalException("missing support for primitive tag '" + rootTypeTag + "'");
			}

		}

		else {
			// A root type outside the universal class cannot be interpreted here, so its content
			// bytes are stored unparsed; the value must then be an AsnUnknownExtension.
			readUnknownExtension((AsnUnknownExtension) value, valueLengthInt);
		}
	}

	/**
	 * Returns the empty string for a zero length without touching the stream; a null encoding
	 * decodes with the platform default charset through the String(byte[]) constructor.
	 */
	private String readRestrictedCharacterString(int valueLength, String encoding) throws IOException, AsnException
	{
		String restrictedCharacterString = "";
		if (valueLength > 0) {
			byte[] valueBytes = new byte[valueLength];
			readData(valueBytes);
			restrictedCharacterString = ((encoding != null) ? new String(valueBytes, encoding) : new String(valueBytes));
		}
		return restrictedCharacterString;
	}

	/**
	 * The first content octet gives the number of unused bits at the end of the last octet, and
	 * the remaining octets are the bits themselves. Example: length 3 with first octet 4 leaves 2
	 * octets and 2 * 8 - 4 = 12 valid bits. A length of 1 is an empty bit string and is stored as
	 * null with 0 bits.
	 */
	private void readValue(AsnBitString value, int valueLength) throws IOException, AsnException
	{
		if (valueLength < 1)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " must at least be of length 1 but is instead 0x" + Integer.toHexString(valueLength) + " bytes");

		int unusedBitsInTrailingOctet = readOneOctet() & 0xFF;

		// Counts 0 to 7 are accepted; the message only words 8 and higher counts differently.
		if (unusedBitsInTrailingOctet > 0x07)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " says there are " + unusedBitsInTrailingOctet + " unused bits in the last octet: " + (unusedBitsInTrailingOctet > 0x08 ? "impossible" : "not allowed"));
		int remainingOctets = valueLength - 1;
		if (remainingOctets > 0) {
			int validBitCount = remainingOctets * 8 - unusedBitsInTrailingOctet;
			byte[] valueBytes = new byte[remainingOctets];
			readData(valueBytes);
			value.setBits(valueBytes, validBitCount);
		}
		else {
			value.setBits(null, 0);
		}
	}

	/**
	 * Java's UTF-16 decoder honours a byte order mark and reads big-endian without one, which
	 * matches two-byte big-endian BMP characters.
	 */
	private void readValue(AsnBMPString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "UTF-16");
		value.setValue(string);
	}

	/**
	 * Exactly one content octet is required; any non-zero octet counts as true, not only 0xFF.
	 */
	private void readValue(AsnBoolean value, int valueLength) throws IOException, AsnException
	{
		if (valueLength != 1)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " must be of length 1 but is instead 0x" + Integer.toHexString(valueLength) + " bytes");

		byte booleanOctet = readOneOctet();
		value.setValue(booleanOctet != 0x00);
	}

	private void readValue(AsnCharacterString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	/**
	 * Parses a GeneralizedTime text: twelve digits of year to minute, then optional seconds, an
	 * optional fraction of one to three digits after a dot or comma, and an optional 'Z' or a
	 * signed offset of two or four digits. The text is checked by character positions, rewritten
	 * into a form SimpleDateFormat accepts, and parsed with a pattern built to match. Without 'Z'
	 * or an offset the time is parsed in the default time zone of the JVM.
	 */
	private void readValue(AsnGeneralizedTime value, int valueLength) throws IOException, AsnException
	{
		String valueString = readRestrictedCharacterString(valueLength, null);
		int len = valueString.length();
		int endPos = len - 1;
		String minimumPattern = "yyyyMMddHHmm";
		int secondsStart = minimumPattern.length();
		if (len < secondsStart)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (too short)");
		// indexOf finds only the first occurrence, and the checks below use > 0, so a sign or
		// separator at index 0 is ignored.
		int dotPos = valueString.indexOf('.');
		int commaPos = valueString.indexOf(',');
		int zPos = valueString.indexOf('Z');
		int plusPos = valueString.indexOf('+');
		int minusPos = valueString.indexOf('-');
		if (dotPos > 0 && commaPos > 0)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found dot AND comma)");
		if (plusPos > 0 && minusPos > 0)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found plus AND minus)");
		if (zPos > 0 && zPos != endPos)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' ('Z' is not at end)");
		boolean hasTimeZoneDifference = ((plusPos > 0) || (minusPos > 0));
		// At most one of plusPos and minusPos is positive at this point, so the larger one is
		// where the offset starts, and timeZoneLen counts the digits after the sign.
		int timeZoneStart = Math.max(plusPos, minusPos);
		int timeZoneLen = len - timeZoneStart - 1;
		if (hasTimeZoneDifference) {
			if (timeZoneLen != 2 && timeZoneLen != 4)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (time zone difference length != (2|4))");
		}
		boolean isFixedUTC = zPos == endPos;
		if (isFixedUTC && hasTimeZoneDifference)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found 'Z' AND time zone difference)");
		boolean hasFractionalSecond = ((dotPos > 0) || (commaPos > 0));
		int fractionStart = Math.max(dotPos, commaPos);
		// The fraction runs from the separator up to the 'Z', the offset sign, or the end of the
		// text, whichever applies.
		int fractionEnd = isFixedUTC ? zPos : (hasTimeZoneDifference ? timeZoneStart : len);
		int fractionLen = fractionEnd - fractionStart - 1;
		if (hasFractionalSecond) {
			// The separator must sit right after the two seconds digits, at index 14; a fraction
			// of minutes or hours is rejected.
			if (fractionStart != (secondsStart + 2))
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found seconds fractional digits at wrong place)");
			if (fractionLen < 1)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found too few seconds fractional digits)");
			if (fractionLen > 3)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found too many seconds fractional digits)");
		}

		// Seconds are present when the 'Z', the offset or the end of a zone-free text sits two
		// places after the minutes, or when a fraction follows them.
		boolean hasSeconds = hasFractionalSecond || (isFixedUTC && (zPos == (secondsStart + 2))) || (hasTimeZoneDifference && (timeZoneStart == (secondsStart + 2))) || (len == (secondsStart + 2));
		StringBuffer parseableString = new StringBuffer(valueString);
		StringBuffer formatPattern = new StringBuffer(minimumPattern);
		if (hasSeconds) {
			formatPattern.append("ss");
		}
		if (hasFractionalSecond) {
			formatPattern.append(".SSS");
			// The comma becomes a dot to match the pattern, and zeros are added after the last
			// fraction digit so the value counts as milliseconds. Example: "…ss,5Z" becomes
			// "…ss.500Z", since ".5" read as SSS would otherwise mean 5 milliseconds.
			parseableString.setCharAt(fractionStart, '.');
			for (int i = fractionLen; i < 3; i++) {
				parseableString.insert(fractionEnd, '0');
			}
		}
		if (hasTimeZoneDifference || isFixedUTC) {
			formatPattern.append("Z");
			if (isFixedUTC) {
				int parseLen = parseableString.length();
				// 'Z' becomes "+0000" because the Z pattern letter reads a numeric offset, not the
				// letter.
				parseableString.replace(parseLen - 1, parseLen, "+0000");
			}
			else if (timeZoneLen == 2) {
				// A two-digit offset such as "+01" gets "00" appended, giving "+0100" in the
				// four-digit form that the Z pattern letter reads.
				parseableString.append("00");
			}
		}

		// A new SimpleDateFormat is made on each call; the class is not thread-safe, so sharing
		// one across calls would need care.
		SimpleDateFormat format = new SimpleDateFormat(formatPattern.toString());
		try {
			Date date = format.parse(parseableString.toString());
			value.setValue(date);
		}
		catch (ParseException e) {
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "': " + e.getMessage());
		}
	}

	private void readValue(AsnGeneralString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	private void readValue(AsnGraphicString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	private void readValue(AsnIA5String value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	/**
	 * Decodes a two's-complement big-endian integer and picks the result type by content length: 1
	 * byte gives Byte, 2 Short, 3 to 4 Integer, 5 to 8 Long, and longer lengths BigInteger. An
	 * empty content is rejected.
	 */
	private void readValue(AsnIntegralNumberValueBase value, int valueLength) throws IOException, AsnException
	{
		if (valueLength < 1)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " must be at least of length 1 but is 0");

		byte[] valueBytes = new byte[valueLength];
		readData(valueBytes);

		// Rejects encodings that are not minimal: a leading 0x00 before a byte with its top bit
		// clear, or a leading 0xFF before a byte with its top bit set. Example: 0x00 0x7F is
		// refused, while 0x00 0x80 is the value 128 and is accepted.
		if (valueLength > 1) {
			byte allZero = (byte) 0x00;
			byte allOnes = (byte) 0xff;
			byte signBit = (byte) 0x80;
			byte firstByte = valueBytes[0];
			byte secondMSB = (byte) (valueBytes[1] & 0xff & signBit);
			if (firstByte == allOnes) {
				if (secondMSB == signBit) {
					throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " starts with nine bits set to one: this is not allowed");
				}
			}
			else if (firstByte == allZero) {
				if (secondMSB == 0) {
					throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " starts with nine bits set to zero: this is not allowed");
				}
			}
		}

		if (valueLength == 1) {
			byte number = valueBytes[0];
			value.setValue(Byte.valueOf(number));
		}
		else if (valueLength == 2) {
			// Each byte is masked with 0xff so the sign of the low byte does not spread over the
			// high byte; the cast to short then restores the sign from the first byte.
			short number = (short) ((((valueBytes[0] & 0xff) << 8) | (valueBytes[1] & 0xff)));
			value.setValue(Short.valueOf(number));
		}
		else if (valueLength <= 4) {
			// start with all bits set for negative numbers (sign extension)
			int number = (valueBytes[0] < 0) ? -1 : 0;
			for (int i = 0; i < valueLength; i++) {
				number = (number << 8) | (valueBytes[i] & 0xff);
			}
			value.setValue(Integer.valueOf(number));
		}
		else if (valueLength <= 8) {
			// start with all bits set for negative numbers (sign extension)
			long number = (valueBytes[0] < 0) ? -1L : 0L;
			for (int i = 0; i < valueLength; i++) {
				number = (number << 8) | (valueBytes[i] & 0xff);
			}
			value.setValue(Long.valueOf(number));
		}
		else {
			BigInteger number = new BigInteger(valueBytes);
			value.setValue(number);
		}

	}

	private void readValue(AsnNumericString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "US-ASCII");
		value.setValue(string);
	}

	private void readValue(AsnObjectDescriptor value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "UTF-8");
		value.setValue(string);
	}

	/**
	 * The first sub-identifier packs the first two arcs as 40 * first + second; the remaining
	 * sub-identifiers are read one by one until the content length is used up. clearAllComponents
	 * runs first so a reused value does not keep earlier arcs.
	 */
	private void readValue(AsnObjectIdentifier value, int valueLength) throws IOException, AsnException
	{
		if (valueLength < 1)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " must be at least of length 1 but is 0");

		// The end is computed before reading because readIntegralNumber advances currentPosition,
		// which the loop below compares against it.
		long endPosition = currentPosition + valueLength;

		value.clearAllComponents();
		AsnIntegralNumberImpl firstSubIdentifierPacked = new AsnIntegralNumberImpl();
		readIntegralNumber(firstSubIdentifierPacked, false);

		// Values 0 to 39 mean arc 0, 40 to 79 arc 1, and anything higher arc 2 with the rest as
		// second arc. Example: 0x2A = 42 gives 1.2, and 0x88 0x37 = (8 << 7) | 0x37 = 1079 gives
		// 2.999.
		if (firstSubIdentifierPacked.isValueAnInt()) {
			int packedValue = firstSubIdentifierPacked.getValueAsInt();
			if (packedValue <= 39) {
				value.addComponent(new AsnIntegralNumberImpl(0));
				value.addComponent(new AsnIntegralNumberImpl(packedValue));
			}
			else if (packedValue <= 79) {
				value.addComponent(new AsnIntegralNumberImpl(1));
				value.addComponent(new AsnIntegralNumberImpl(packedValue - 40));
			}
			else {
				value.addComponent(new AsnIntegralNumberImpl(2));
				value.addComponent(new AsnIntegralNumberImpl(packedValue - 80));
			}
		}
		else {
			// A packed value that did not fit an int is far above 79, so the first arc is always 2
			// and 80 is subtracted from the large value.
			value.addComponent(new AsnIntegralNumberImpl(2));
			Number packedValue = firstSubIdentifierPacked.getValue();
			if (packedValue instanceof Long) {
				value.addComponent(new AsnIntegralNumberImpl(packedValue.longValue() - 80));
			}
			else if (packedValue instanceof BigInteger) {
				BigInteger largeValue = (BigInteger) packedValue;
				value.addComponent(new AsnIntegralNumberImpl(largeValue.subtract(BigInteger.valueOf(80))));
			}
			else {
				throw new AsnInternalException("unsupported large integral number class: " + packedValue.getClass().getName());
			}
		}

		// Later sub-identifiers may start with a 0x80 octet, since zeroAllowed is true here.
		while (currentPosition < endPosition) {
			value.addComponent(readIntegralNumber(new AsnIntegralNumberImpl(), true));
		}
		// A last sub-identifier that keeps its continuation flag past the declared length reads
		// into the next element; the overshoot is reported here, after those bytes have already
		// been consumed.
		if (currentPosition > endPosition)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " sub identifier exceeded value length by " + (currentPosition - endPosition) + " bytes");
	}

	/**
	 * Copies the content unchanged; a length of zero gives an empty array and reads nothing.
	 */
	private void readValue(AsnOctetString value, int valueLength) throws IOException, AsnException
	{
		byte[] valueBytes = new byte[valueLength];
		readData(valueBytes);
		value.setContent(valueBytes);
	}

	private void readValue(AsnPrintableString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "US-ASCII");
		value.setValue(string);
	}

	/**
	 * Decodes a REAL: zero length is the value zero, and otherwise the first octet selects binary,
	 * special or decimal encoding. Binary values become Float or Double when they fit exactly and
	 * BigDecimal when they do not; the binary flag records which encoding was used.
	 */
	private void readValue(AsnReal value, int valueLength) throws IOException, AsnException
	{
		if (valueLength == 0) {
			value.setValue(Double.valueOf(0));
			return;
		}

		byte firstOctet = readOneOctet();

		if (FlagTool.isSet(firstOctet, REAL_FLAG_BINARY)) {
			boolean negative = FlagTool.isSet(firstOctet, REAL_FLAG_NEGATIVE);
			// The default branch covers base 16 and also the invalid base indicator, which the
			// check right after the switch rejects.
			int baseIndicator = firstOctet & REAL_BASE_MASK;
			int base;
			switch (baseIndicator) {
			case REAL_BASE_2:
				base = 2;
				break;
			case REAL_BASE_8:
				base = 8;
				break;
			default:
				base = 16;
				break;
			}
			if (baseIndicator == REAL_BASE_INVALID)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has unsupported binary base: 0x" + Integer.toHexString(firstOctet));
			// The scaling factor is a bit shift of the mantissa, applied in the BigDecimal path
			// below; the Float and Double paths are only taken when it is zero.
			int scalingFactor = (firstOctet & REAL_SCALING_MASK) >> 2;

			int exponentFormat = firstOctet & REAL_EXPONENT_SIZE_MASK;
			int remainingOctets = valueLength - 1;
			int exponentSize = 0;
			switch (exponentFormat) {
			case REAL_EXPONENT_SIZE_1:
				exponentSize = 1;
				break;
			case REAL_EXPONENT_SIZE_2:
				exponentSize = 2;
				break;
			case REAL_EXPONENT_SIZE_3:
				exponentSize = 3;
				break;
			// In the long exponent form the next octet gives the exponent length, and that octet
			// also counts against the content length.
			case REAL_EXPONENT_SIZE_BIG:
				exponentSize = readOneOctet() & 0xff;
				remainingOctets--;
				break;
			default:
			}

			// The exponent is read as two's complement, so it may be negative; a zero-length
			// exponent reads nothing and gives 0.
			byte[] exponentBytes = new byte[exponentSize];
			readData(exponentBytes);
			remainingOctets -= exponentSize;

			// At least one mantissa octet must remain after the exponent; a length that is too
			// short makes remainingOctets zero or negative and is rejected here.
			if (remainingOctets <= 0)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " corrupt binary format: no more data to read number");
			byte[] unscaledNumberBytes = new byte[remainingOctets];
			readData(unscaledNumberBytes);

			BigInteger exponent = new BigInteger(exponentBytes);
			BigInteger unscaledNumber = new BigInteger(1, unscaledNumberBytes); // Note the '1' here for "positive" number
			int exponentBits = exponent.bitLength();
			int mantissaBits = unscaledNumber.bitLength();
			int leadingBitExponent = exponent.intValue() + mantissaBits - 1; // the unbiased exponent of the float or double

			// try to decode to Float or Double
			boolean encoded = false;
			// Only base 2, no scaling and a non-zero mantissa map straight to IEEE bits; other
			// cases, including a zero mantissa, fall through to the BigDecimal path.
			if (base == 2 && scalingFactor == 0 && unscaledNumber.signum() != 0) {
				// The bounds ensure the mantissa fits the significand without rounding and that
				// the leading bit's exponent is a normal exponent; subnormal results are left to
				// the Double or BigDecimal paths. Example: mantissa 3 (2 bits) with exponent -1 is
				// 1.5 and has leading exponent 0.
				if (decodeToFloatIfPossible && exponentBits <= IEEE754_SINGLE_EXPONENT_BITS && mantissaBits <= 24 && leadingBitExponent >= -126 && leadingBitExponent <= 127) {
					// this does the trick: decodes to Float if the parameters make it possible
					int e = exponent.intValue() + IEEE754_SINGLE_EXPONENT_BIAS + IEEE754_SINGLE_MANTISSA_BITS;
					float m = unscaledNumber.floatValue() / IEEE754_SINGLE_MANTISSA_SHIFT;
					// Each doubling of m lowers e by one, so the loop brings m into the range from
					// 1 to 2 while keeping m * 2^e unchanged; this yields the normalised exponent
					// field.
					while (m < 1.0f) {
						m *= 2;
						e--;
					}
					// M holds the fraction bits below the implicit leading one, and the sign flag
					// of the first octet becomes the IEEE sign bit.
					int M = (int) ((m - 1.0f) * IEEE754_SINGLE_MANTISSA_SHIFT);
					int floatBits = ((negative ? IEEE754_SINGLE_SIGN_MASK : 0) | ((e << IEEE754_SINGLE_EXPONENT_OFFSET) & IEEE754_SINGLE_EXPONENT_MASK) | (M & IEEE754_SINGLE_MANTISSA_MASK));
					float floatValue = Float.intBitsToFloat(floatBits);
					value.setValue(Float.valueOf(floatValue));
					encoded = true;
				}
				else if (exponentBits <= IEEE754_DOUBLE_EXPONENT_BITS && mantissaBits <= 53 && leadingBitExponent >= -1022 && leadingBitExponent <= 1023) {
					// this does the trick: decodes to Double if the parameters make it possible
					long e = exponent.longValue() + IEEE754_DOUBLE_EXPONENT_BIAS + IEEE754_DOUBLE_MANTISSA_BITS;
					double m = unscaledNumber.doubleValue() / IEEE754_DOUBLE_MANTISSA_SHIFT;
					while (m < 1.0) {
						m *= 2;
						e--;
					}
					long M = (long) ((m - 1.0) * IEEE754_DOUBLE_MANTISSA_SHIFT);
					long doubleBits = ((negative ? IEEE754_DOUBLE_SIGN_MASK : 0) | ((e << IEEE754_DOUBLE_EXPONENT_OFFSET) & IEEE754_DOUBLE_EXPONENT_MASK) | (M & IEEE754_DOUBLE_MANTISSA_MASK));
					double doubleValue = Double.longBitsToDouble(doubleBits);
					value.setValue(Double.valueOf(doubleValue));
					encoded = true;
				}
			}

			// Computes (-1)^sign * (mantissa << scaling) * base^exponent; base^exponent is made
			// with Math.pow in double arithmetic before it is turned into a BigDecimal.
			if (!encoded) {
				// decode by "hand" (because it is not compatible with Float or Double)
				BigInteger mantissa = unscaledNumber.shiftLeft(scalingFactor);
				BigDecimal exponentiatedBase = BigDecimal.valueOf(Math.pow(base, exponent.doubleValue()));
				BigDecimal signedNumber = new BigDecimal(negative ? mantissa.negate() : mantissa);
				BigDecimal number = signedNumber.multiply(exponentiatedBase);
				value.setValue(number);
			}

			value.setBinary(true);
		}

		else if (FlagTool.isSet(firstOctet, REAL_FLAG_SPECIAL)) {
			if (valueLength > 1)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " special value has more content than the allowed 1 byte: 0x" + Integer.toHexString(valueLength));
			if (firstOctet == REAL_POSITIVE_INFINITY) {
				value.setValue(Double.valueOf(Double.POSITIVE_INFINITY));
			}
			else if (firstOctet == REAL_NEGATIVE_INFINITY) {
				value.setValue(Double.valueOf(Double.NEGATIVE_INFINITY));
			}
			else {
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has unsupported special value: 0x" + Integer.toHexString(firstOctet));
			}
		}
		else if (firstOctet == REAL_DECIMAL_FORMAT_ISO_6093_NR1 || firstOctet == REAL_DECIMAL_FORMAT_ISO_6093_NR2 || firstOctet == REAL_DECIMAL_FORMAT_ISO_6093_NR3) {
			String decimalNumber = readRestrictedCharacterString(valueLength - 1, "US-ASCII"); // this says decimal number
			try {
				Float numberFloat = (decodeToFloatIfPossible ? Float.valueOf(Float.parseFloat(decimalNumber)) : null);
				BigDecimal floatBig = (decodeToFloatIfPossible ? new BigDecimal(numberFloat.floatValue()) : null);
				Double numberDouble = Double.parseDouble(decimalNumber);
				BigDecimal doubleBig = new BigDecimal(numberDouble.doubleValue());
				BigDecimal numberBig = new BigDecimal(decimalNumber);
				// BigDecimal.equals also compares scale: "0.5" equals the Double 0.5 and is
				// returned as Double, while "0.50" has scale 2, matches neither, and stays a
				// BigDecimal; "0.1" has no exact binary form and also stays a BigDecimal.
				if (decodeToFloatIfPossible && numberBig.equals(floatBig)) {
					value.setValue(numberFloat);
				}
				else if (numberBig.equals(doubleBig)) {
					value.setValue(numberDouble);
				}
				else {
					value.setValue(numberBig);
				}
				value.setBinary(false);
			}
			catch (NumberFormatException e) {
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " value has invalid decimal encoding: '" + decimalNumber + "': " + e);
			}
		}
		else {
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has unsupported decimal encoding: 0x" + Integer.toHexString(firstOctet));
		}

	}

	/**
	 * Like the object identifier decoder but without the packed first pair: every sub-identifier
	 * is stored as it is, and zero-valued leading octets are allowed.
	 */
	private void readValue(AsnRelativeOID value, int valueLength) throws IOException, AsnException
	{
		if (valueLength < 1)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " must be at least of length 1 but is 0");
		long endPosition = currentPosition + valueLength;

		value.clearAllComponents();
		while (currentPosition < endPosition) {
			value.addComponent(readIntegralNumber(new AsnIntegralNumberImpl(), true));
		}
		if (currentPosition > endPosition)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " sub identifier exceeded value length by " + (currentPosition - endPosition) + " bytes");
	}

	private void readValue(AsnTeletexString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	/**
	 * Four big-endian bytes per character; a length that is not a multiple of four is left to the
	 * charset decoder's replacement handling.
	 */
	private void readValue(AsnUniversalString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "UTF-32BE");
		value.setValue(string);
	}

	/**
	 * Parses a UTCTime text: ten digits of two-digit year to minute, optional seconds, and 'Z' or
	 * a four-digit signed offset. There is no fraction handling, and a two-digit offset is
	 * rejected, unlike in the GeneralizedTime decoder. The two-digit year is resolved by
	 * SimpleDateFormat's yy rule.
	 */
	private void readValue(AsnUniversalTime value, int valueLength) throws IOException, AsnException
	{
		String valueString = readRestrictedCharacterString(valueLength, null);
		int len = valueString.length();
		int endPos = len - 1;
		String minimumPattern = "yyMMddHHmm";
		int secondsStart = minimumPattern.length();
		if (len < secondsStart)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (too short)");
		int zPos = valueString.indexOf('Z');
		int plusPos = valueString.indexOf('+');
		int minusPos = valueString.indexOf('-');
		if (plusPos > 0 && minusPos > 0)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found plus AND minus)");
		if (zPos > 0 && zPos != endPos)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' ('Z' is not at end)");
		boolean hasTimeZoneDifference = ((plusPos > 0) || (minusPos > 0));
		int timeZoneStart = Math.max(plusPos, minusPos);
		int timeZoneLen = len - timeZoneStart - 1;
		if (hasTimeZoneDifference) {
			if (timeZoneLen != 4)
				throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (time zone difference length != 4)");
		}
		boolean isFixedUTC = zPos == endPos;
		if (isFixedUTC && hasTimeZoneDifference)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "' (found 'Z' AND time zone difference)");

		// Seconds are recognised only through the position of the 'Z' or the offset sign; a text
		// with neither is parsed without seconds.
		boolean hasSeconds = ((isFixedUTC && (zPos == (secondsStart + 2))) || (hasTimeZoneDifference && (timeZoneStart == (secondsStart + 2))));
		StringBuffer parseableString = new StringBuffer(valueString);
		StringBuffer formatPattern = new StringBuffer(minimumPattern);
		if (hasSeconds) {
			formatPattern.append("ss");
		}
		if (hasTimeZoneDifference || isFixedUTC) {
			formatPattern.append("Z");
			if (isFixedUTC) {
				int parseLen = parseableString.length();
				// 'Z' becomes "+0000" so that the Z pattern letter can read it as a numeric
				// offset.
				parseableString.replace(parseLen - 1, parseLen, "+0000");
			}
		}

		SimpleDateFormat format = new SimpleDateFormat(formatPattern.toString());
		try {
			Date date = format.parse(parseableString.toString());
			value.setValue(date);
		}
		catch (ParseException e) {
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has invalid format: '" + valueString + "': " + e.getMessage());
		}
	}

	private void readValue(AsnUTF8String value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "UTF-8");
		value.setValue(string);
	}

	private void readValue(AsnVideotexString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	private void readValue(AsnVisibleString value, int valueLength) throws IOException, AsnException
	{
		String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
		value.setValue(string);
	}

	/**
	 * Keeps the content as raw bytes so it can be passed on or encoded again without
	 * interpretation.
	 */
	private void readUnknownExtension(AsnUnknownExtension value, int valueLength) throws IOException, AsnException
	{
		byte[] valueBytes = new byte[valueLength];
		readData(valueBytes);
		value.setUnknownContentEncoding(valueBytes);
	}

	/**
	 * Used for the tag numbers whose values never have content; nothing is read, so a non-zero
	 * length only produces an error.
	 */
	private void checkEmpty(AsnValueBase value, int valueLength) throws AsnBerException
	{
		if (valueLength > 0)
			throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " cannot have content (length: 0x" + Integer.toHexString(valueLength) + " bytes)");
	}

	/**
	 * Copies the next tagValue.length content bytes into the array, for callers that handle a
	 * value's bytes themselves.
	 */
	public final void readTagValue(byte[] tagValue) throws IOException, AsnBerException
	{
		readData(tagValue, 0, tagValue.length);
	}

	/**
	 * A negative length is rejected here; an offset outside the array is left for the stream's
	 * read to report.
	 */
	public final void readTagValue(byte[] tagValue, int offset, int length) throws IOException, AsnBerException
	{
		if (length < 0)
			throw new IllegalArgumentException("length must be >= 0 but is " + length);
		readData(tagValue, offset, length);
	}

	/**
	 * Goes through readData so end of stream and the position counter are handled as for larger
	 * reads.
	 */
	private byte readOneOctet() throws IOException, AsnBerException
	{
		byte[] oneByte = new byte[] { 0 };
		readData(oneByte, 0, 1);
		return oneByte[0];
	}

	private void readData(byte[] buffer) throws IOException, AsnBerException
	{
		readData(buffer, 0, buffer.length);
	}

	/**
	 * InputStream.read may return fewer bytes than asked, so the loop reads until the requested
	 * count is reached; each chunk advances currentPosition. End of stream in the middle raises an
	 * AsnBerException giving how many bytes had arrived; a length of zero reads nothing.
	 */
	private void readData(byte[] buffer, int offset, int length) throws IOException, AsnBerException
	{
		if (input == null)
			throw new EOFException("input is already closed");

		int totalReadCount = 0;
		while (totalReadCount < length) {
			int missing = length - totalReadCount;
			int readCount = input.read(buffer, offset + totalReadCount, missing);
			if (readCount == -1)
				throw new AsnBerException(currentPosition, "inconsistent length: attempted to read " + length + " bytes, but reached end of stream after " + totalReadCount + " bytes");
			totalReadCount += readCount;
			currentPosition += readCount;
		}
	}

	/**
	 * Consumes bytes through a reusable 8192-byte buffer instead of InputStream.skip, so an early
	 * end of stream is reported and currentPosition stays exact. Example: 20000 bytes are read as
	 * 8192, 8192 and then 3616. Zero or negative counts skip nothing.
	 */
	public void skipData(long numberOfBytesToSkip) throws IOException, AsnBerException
	{
		int bufferLength = 8192;
		byte[] buffer = new byte[bufferLength];
		long totalReadCount = 0;
		while (totalReadCount < numberOfBytesToSkip) {
			long stillToSkip = numberOfBytesToSkip - totalReadCount;
			// Full buffers are read while more than one buffer's worth remains; the last chunk is
			// never larger than the buffer, so the int cast is exact.
			if (stillToSkip > buffer.length) {
				readData(buffer, 0, bufferLength);
				totalReadCount += bufferLength;
			}
			else {
				readData(buffer, 0, (int) stillToSkip);
				totalReadCount += stillToSkip;
			}
		}
	}

	public final long getCurrentPosition()
	{
		return currentPosition;
	}

	public final boolean isClosed()
	{
		return input == null;
	}

	/**
	 * Closing twice is harmless, and the finally block marks the reader closed even if the
	 * underlying close throws.
	 */
	public final void close() throws IOException
	{
		if (input != null) {
			try {
				input.close();
			}
			finally {
				input = null;
			}
		}
	}

	/**
	 * Upper limit in bytes for one primitive content read by readValue; 10 * 1024 * 1024 is
	 * 10485760.
	 */
	private int maximumPrimitiveValueSize = 10 * 1024 * 1024; // 10MB
	private boolean decodeToFloatIfPossible = false;
	/**
	 * Null once close has run; every public method that reads checks for this.
	 */
	private BufferedInputStream input;
	/**
	 * Count of bytes taken from the stream since construction; it is never reset, not even by
	 * reset().
	 */
	private long currentPosition;

}
