/*
 * Decodes ASN.1 BER data from a byte stream one step at a time. Callers read an identifier with
 * readNextTag and a length with readTagLength. They then either decode primitive content into a
 * value object with readValue, copy raw bytes with readTagValue, or skip them with skipData. The
 * stream is wrapped in a BufferedInputStream so that mark and reset work. Every read advances one
 * shared byte counter, currentPosition, which error messages report and which the OID decoders use
 * to find the end of their content. Closing drops the stream, after which the reading methods
 * throw EOFException.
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
 * Reads ASN.1 BER (Basic Encoding Rules (ASN.1/X.690/CCITT)) data.
 */
public class
    AsnBerInputStream
{
    /**
     * Wraps any stream that is not already a BufferedInputStream, so that mark and reset are
     * available. A stream that is already buffered is used directly, so reading through it
     * elsewhere moves the same position this reader uses.
     */
    public
        AsnBerInputStream(InputStream input)
    {
        if (input instanceof BufferedInputStream)
        {
            this.input = (BufferedInputStream) input;
        }
        else
        {
            this.input = new BufferedInputStream(ArgumentTool.nonNullArgument(input));
        }
    }

    /**
     * Returns the bound that readValue compares each content length against before it allocates
     * any buffer.
     */
    public final int
        getMaximumPrimitiveValueSize()
    {
        return maximumPrimitiveValueSize;
    }

    /**
     * Ensures that any single primitive value to read is not larger than the
     * given <code>maximumPrimitiveValueSize</code>.
     * <p>
     * The main purpose for this is to ensure that a malicious sender does not
     * force the reader to allocate heap space for a primitive value, which
     * can never be read anyway as long as that amount of space is not available.
     * </p>
     * <p>
     * The value must be greater than <code>0</code>. By default it is set to
     * 10 MiB. This should be OK for most applications, but you should better
     * test and measure what is the biggest allowed value for you.
     * </p>
     * <p>
     * For those applications that use the data to read for building a new object,
     * it may make sense to set this to the maximum size of the receiving buffer.
     * </p>
     *
     * @param maximumPrimitiveValueSize is the largest size of any single primitive value to read
     */
    public final void
        setMaximumPrimitiveValueSize(int maximumPrimitiveValueSize)
    {
        // Zero and negative limits are rejected because readValue casts lengths to int after
        // comparing them against this bound. A positive int bound is what keeps that cast exact.
        if (maximumPrimitiveValueSize <= 0)
        {
            throw new IllegalArgumentException(
                "maximumPrimitiveValueSize must be > 0 but is " +
                maximumPrimitiveValueSize
                );
        }
        this.maximumPrimitiveValueSize = maximumPrimitiveValueSize;
    }

    /**
     * The default is 10 MiB. Only readValue enforces it; readTagValue and skipData read whatever
     * length they are given.
     */
    private int maximumPrimitiveValueSize = 10 * 1024 * 1024;

    /**
     * Returns {@code true} if reading floating dot (real) numbers should try
     * to return Java-{@link Float} objects if the conversion succeeds without
     * dataloss.
     */
    public final boolean
        isDecodeToFloatIfPossible()
    {
        // The REAL decoder reads this in two places: the binary fast path, for mantissas of at
        // most 24 bits, and decimal content, where a Float is chosen only if it matches the text
        // exactly.
        return decodeToFloatIfPossible;
    }

    /**
     * Activate reading floating dot (real) numbers to try to return
     * Java-{@link Float} objects if the conversion succeeds without dataloss.
     */
    public final void
        setDecodeToFloatIfPossible(boolean decodeToFloatIfPossible)
    {
        this.decodeToFloatIfPossible = decodeToFloatIfPossible;
    }

    /**
     * Off by default, so REAL values decode to Double or BigDecimal unless this is switched on.
     */
    private boolean decodeToFloatIfPossible = false;

    /**
     * Returns <code>true</code> if any more data to read are available,
     * otherwise <code>false</code> is returned.
     * @throws IOException if an I/O error occurs
     */
    public final boolean
        hasMoreDataAvailable()
        throws IOException
    {
        // A closed reader reports no data. Otherwise the answer comes from available(), which only
        // counts bytes readable without blocking, so false does not by itself prove that the
        // stream has ended.
        if (input == null
            ||
            input.available() <= 0)
        {
            return false;
        }
        return true;
    }

    public final void
        mark(int readLimit)
        throws IOException
    {
        // Like the other public reading methods, a closed reader raises EOFException instead of
        // failing on a null stream.
        if (input == null)
        {
            throw new EOFException("input is already closed");
        }
        input.mark(readLimit);
    }

    public final void
        reset()
        throws IOException
    {
        // Delegates to the buffered stream; reset only works within the read limit given to the
        // last mark call.
        if (input == null)
        {
            throw new EOFException("input is already closed");
        }
        input.reset();
    }

    /**
     * Reads the next tag from the stream.
     * @throws IOException if an I/O error occurs
     * @throws AsnBerException if the data are not valid ASN.1 BER
     * @return the read tag
     */
    public final AsnTag
        readNextTag()
        throws IOException, AsnBerException
    {
        if (input == null)
        {
            throw new EOFException("input is already closed");
        }
        // The tag is built up field by field from the identifier octet, plus any octets that
        // follow it for large tag numbers.
        AsnTagImpl tag = new AsnTagImpl();

        // The identifier octet packs the class, the constructed flag and the tag number. A result
        // of -1 means the stream ended before any tag, which is reported as a BER error at the
        // current position.
        int firstByte = this.input.read();
        if (firstByte == -1)
        {
            throw new AsnBerException(currentPosition, "no tag found: end of stream");
        }
        // The position is advanced only after a byte has really arrived, so error positions always
        // count consumed bytes exactly.
        ++currentPosition;

        // The two class bits select one of the four AsnTagClass values.
        int tagClassBits = firstByte & MASK_TAG_CLASS; // the 2 bits for the Tag Class Type
        switch (tagClassBits)
        {
            case TAG_CLASS_UNIVERSAL:
                tag.setTagClass(AsnTagClass.Universal); break;
            case TAG_CLASS_APPLICATION:
                tag.setTagClass(AsnTagClass.Application); break;
            case TAG_CLASS_CONTEXT_SPECIFIC:
                tag.setTagClass(AsnTagClass.ContextSpecific); break;
            case TAG_CLASS_PRIVATE:
                tag.setTagClass(AsnTagClass.Private); break;
        }
        int tagStructureBit = firstByte & MASK_STRUCTURE; // is the third bit
        // The constructed flag is copied from the first byte; readValue later refuses tags that
        // have it set.
        tag.setConstructed(tagStructureBit == MASK_STRUCTURE);

        int tagNumber = firstByte & MASK_TAG_NUMBER;
        // When every low tag-number bit is set, the real number follows in base-128 continuation
        // octets, and a leading 0x80 padding octet is rejected there. Otherwise the low bits are
        // the tag number itself.
        if (tagNumber == MASK_TAG_NUMBER)
        {
            readIntegralNumber(tag.getWritableTagNumber(), false);
        }
        else
        {
            tag.getWritableTagNumber().setValueAsInt(tagNumber);
        }
        return tag;
    }

    /**
     * Changes the value of <code>number</code> to the number read from the stream
     * and eventually changes its syntax variant, too.
     * @throws IOException if an I/O error occurs
     * @throws AsnBerException if the data are not valid ASN.1 BER
     * @return the changed <code>number</code>
     */
    private AsnIntegralNumberImpl
        readIntegralNumber
        (
            AsnIntegralNumberImpl number
            ,
            boolean zeroAllowed
        )
        throws IOException, AsnBerException
    {
        // Integral numbers transmit 7 bits per byte, therefore a long number is build like this:
        //
        // 00000XXX 0XXXXXXX 0XXXXXXX 0XXXXXXX
        //          000XXXXX XXXXXXXX XXXXXXXX XXXXXXXX
        //
        // Since we do not know how many bytes are used, we have to check a bit more....
        BigInteger largeNumber = null;
        // Small numbers collect in numberAsInt. Once more than four 7-bit groups have arrived, the
        // value moves to largeNumber, so the result is stored either as an int or as a BigInteger
        // and never truncated.
        int numberAsInt = 0;
        int validBitCount = 0;
        // Reads until an octet with the continuation bit clear. Each octet adds its low 7 bits
        // below the ones read so far. Example: 0x81 0x01 gives 1, then (1 << 7) | 1 = 129.
        for (boolean continued = true; continued; )
        {
            int newNumberOctet = this.input.read();
            // End of stream in the middle of a number is a BER error, not a plain I/O error.
            if (newNumberOctet == -1)
            {
                throw new AsnBerException(currentPosition, "truncated integral number: end of stream");
            }
            ++currentPosition;

            int newNumberBits = newNumberOctet & MASK_NUMBER_BITS;
            // Only the first octet is checked. An octet of exactly 0x80 there is a zero group with
            // continuation and is refused unless the caller allows zero. A lone 0x00 still passes
            // and yields zero.
            if (validBitCount == 0
                &&
                newNumberBits == 0
                &&
                !zeroAllowed
                &&
                newNumberOctet == 0x80) // a lone zero octet is the number zero, as in the OID 0.0
            {
                throw new AsnBerException(
                        currentPosition, "first byte of integral number contains only 'zero'-bits"
                        );
            }
            validBitCount += 7;
            // Four groups take 28 bits and fit a signed int. A fifth group would make 35 bits, so
            // from then on a BigInteger takes over, seeded with the bits gathered so far.
            if (validBitCount < 31)
            {
                numberAsInt = numberAsInt << 7;
                numberAsInt = numberAsInt | newNumberBits;
            }
            else
            {
                if (largeNumber == null)
                {
                    largeNumber = BigInteger.valueOf(numberAsInt);
                }

                largeNumber = largeNumber.shiftLeft(7);
                largeNumber = largeNumber.or(BigInteger.valueOf(newNumberBits));
            }

            // The continuation flag of the octet just read decides whether another octet belongs
            // to this number.
            continued = FlagTool.isSet(newNumberOctet, MASK_NUMBER_CONTINUED);
        }

        // The wide form is used only if the number outgrew the int path, so small numbers stay
        // readable with getValueAsInt.
        if (largeNumber != null)
        {
            number.setValueLarge(largeNumber);
        }
        else
        {
            number.setValueAsInt(numberAsInt);
        }
        return number;
    }

    /**
     * Reads the length of a tag from the stream.
     * @throws IOException if an I/O error occurs
     * @throws AsnBerException if the data are not valid ASN.1 BER
     */
    public final AsnBerTagLength
        readTagLength()
        throws IOException, AsnBerException
    {
        if (this.input == null)
        {
            throw new EOFException("input is already closed");
        }

        // Starts as a definite length of zero. The branches below either overwrite the length or
        // switch it to indefinite.
        AsnBerTagLengthImpl len = new AsnBerTagLengthImpl(true, 0);

        int firstByte = this.input.read();
        if (firstByte == -1)
        {
            throw new AsnBerException(currentPosition, "no tag length found: end of stream");
        }
        ++currentPosition;

        // In the short form the high bit is clear and the byte is the length itself, so 0x05 means
        // 5. In the long form the low bits count the length octets that follow.
        boolean longForm = (firstByte & MASK_TAG_LENGTH_CONTINUED) == MASK_TAG_LENGTH_CONTINUED;
        if (longForm)
        {
            int numberOfLengthOctets = firstByte & MASK_TAG_LENGTH_BITS;
            // A first byte with all low bits set is reserved and refused.
            if (numberOfLengthOctets == MASK_TAG_LENGTH_BITS)
            {
                throw new AsnBerException(
                        currentPosition, "first byte of tag length contains only 'one'-bits"
                        );
            }
            if (numberOfLengthOctets == 0)
            {
                // A first byte of 0x80 with no length octets marks indefinite length. This method
                // only records it; finding the end of the content is left to the caller.
                len.setDefinite(false);
                len.setTagLengthAsInt(0);
            }
            else if (numberOfLengthOctets <= 4)
            {
                // Up to four length octets are combined big-endian in an int. Example: 0x82 0x01
                // 0x00 gives (0x01 << 8) | 0x00 = 256.
                int tagLengthAsInt = 0;
                for (int i = 0; i < numberOfLengthOctets; ++i)
                {
                    int newByte = this.input.read();
                    if (newByte == -1)
                    {
                        // A length cut off by end of stream is reported as a BER error, with the
                        // position counting the octets read so far.
                        throw new AsnBerException(currentPosition, "truncated tag length: end of stream");
                    }
                    ++currentPosition;

                    tagLengthAsInt = tagLengthAsInt << 8;
                    tagLengthAsInt = tagLengthAsInt | newByte;
                }
                len.setTagLengthAsInt(tagLengthAsInt);
            }
            else
            {
                // Longer lengths are read as one block through readData and interpreted as a
                // two's-complement BigInteger.
                byte[] tagLengthBytes = new byte[numberOfLengthOctets];
                readData(tagLengthBytes, 0, numberOfLengthOctets);
                len.setTagLengthLarge(new BigInteger(tagLengthBytes));
            }
        }
        else
        {
            len.setTagLengthAsInt(firstByte);
        }
        return len;
    }

    public final void
        readValue
        (
            AsnSimpleValueBase value,
            long valueLength
        )
        throws IOException, AsnException
    {
        // Negative and oversized lengths are refused before anything is read, so when these throw,
        // the stream is still positioned right after the length octets.
        if (valueLength < 0)
        {
            throw new AsnBerException(
                    currentPosition,
                    "length of a value may not be negative but is " + valueLength
                    );
        }
        if (valueLength > maximumPrimitiveValueSize)
        {
            throw new AsnBerException(
                    currentPosition,
                    "primitive value too large: 0x" +
                    Long.toHexString(valueLength) +
                    " (" + valueLength + ")"
                    );
        }
        // The cast is exact because the length now lies between 0 and a positive int limit.
        int valueLengthInt = (int) valueLength;

        AsnType valueType = value.getType();
        AsnTag valueTag = value.getTag();
        
        if (valueTag.isConstructed())
        {
            // Constructed content is a caller error here, so it raises AsnInternalException rather
            // than a BER error.
            throw new AsnInternalException("this class cannot read constructed values directly, use AsnBerDecoder instead");
        }

        // first identify Universal tags and otherwise assume AsnUnknownExtension:

        AsnTag rootTypeTag = valueType.getRootType().getTag();
        // The decoder is chosen by the tag of the value type's root type, not by the value's own
        // tag. A type whose root is universal therefore decodes like that universal type.
        if (rootTypeTag.getTagClass() == AsnTagClass.Universal)
        {
            // Each case casts value to the class for that universal number; a value of any other
            // class makes the cast throw ClassCastException. Numbers 0 and 5 must have no content.
            // Numbers with no case raise AsnInternalException.
            switch (rootTypeTag.getTagNumber().getValueAsInt())
            {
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
                default:
                    throw new AsnInternalException("missing support for primitive tag '" + rootTypeTag + "'");
            }
        }
        else
        {
            // Any non-universal root tag is kept as raw content bytes, so value has to be an
            // AsnUnknownExtension on this path.
            readUnknownExtension((AsnUnknownExtension) value, valueLengthInt);
        }
    }

    /**
     * Reads exactly valueLength bytes and decodes them with the named charset, or with the
     * platform default charset when encoding is null. Zero or negative lengths return an empty
     * string without touching the stream. An unknown charset name raises
     * UnsupportedEncodingException, which is an IOException.
     */
    private String
        readRestrictedCharacterString
        (
            int valueLength,
            String encoding
        )
        throws IOException, AsnException
    {
        String restrictedCharacterString = "";

        if (valueLength > 0)
        {
            byte[] valueBytes = new byte[valueLength];
            readData(valueBytes);

            restrictedCharacterString =
                encoding != null
                ?
                new String(valueBytes, encoding)
                :
                new String(valueBytes)
                ;
        }
        return restrictedCharacterString;
    }

    /**
     * Decodes BIT STRING content: one octet giving how many bits of the last octet are unused,
     * then the octets that carry the bits.
     */
    private void
        readValue
        (
            AsnBitString value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // Even an empty bit string carries the unused-bits octet, so zero content octets are
        // invalid.
        if (valueLength < 1)
        {
            throw new AsnBerException(
                    currentPosition, "ASN.1 " + value.getType() +
                    " must at least be of length 1 but is instead 0x" + Integer.toHexString(valueLength) + " bytes"
                    );
        }

        // Masking with 0xFF turns the signed byte into 0..255, so counts above 127 are not seen as
        // negative.
        int unusedBitsInTrailingOctet = readOneOctet() & 0xFF;
        // Only 0 to 7 unused bits are valid. The message tells a count of exactly 8 apart from
        // larger ones.
        if (unusedBitsInTrailingOctet > 7)
        {
            throw new AsnBerException(
                    currentPosition, "ASN.1 " + value.getType() +
                    " says there are " + unusedBitsInTrailingOctet +
                    " unused bits in the last octet: " +
                    (unusedBitsInTrailingOctet > 8 ? "impossible" : "not allowed")
                    );
        }

        int remainingOctets = valueLength - 1;
        if (remainingOctets > 0)
        {
            // Example: length 3 with 4 unused bits leaves 2 octets, and (2 * 8) - 4 = 12 valid
            // bits.
            int validBitCount = (remainingOctets * 8) - unusedBitsInTrailingOctet;
            byte[] valueBytes = new byte[remainingOctets];
            readData(valueBytes);
            value.setBits(valueBytes, validBitCount);
        }
        else
        {
            // A length of 1 means an empty bit string, stored as null bytes with zero bits.
            value.setBits(null, 0);
        }
    }

    private void
        readValue
        (
            AsnBMPString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // BMPString bytes are decoded as big-endian UTF-16, two bytes per BMP character.
        String string = readRestrictedCharacterString(valueLength, "UTF-16BE");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnBoolean value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // A BER BOOLEAN has exactly one content octet; any other length is rejected before
        // reading.
        if (valueLength != 1)
        {
            throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " + value.getType() + " must be of length 1 but is instead 0x" +
                    Integer.toHexString(valueLength) +
                    " bytes"
                    );
        }

        byte booleanOctet = readOneOctet();
        // Zero is false and every other octet value is true, not only 0xFF.
        value.setValue(booleanOctet != 0);
    }

    private void
        readValue
        (
            AsnCharacterString value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // ISO-8859-1 maps each byte to exactly one char, so this decoding never fails and the
        // string length equals the byte count.
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    /**
     * Parses GeneralizedTime text with at least twelve characters (yyyyMMddHHmm), optional
     * seconds, a one- to three-digit fraction after a dot or comma, and either a trailing Z or a +
     * or - offset of two or four digits. It works by rewriting the text and building a matching
     * SimpleDateFormat pattern. Format errors and parse failures both become AsnBerException.
     */
    private void
        readValue
        (
            AsnGeneralizedTime value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // With a null encoding the bytes are decoded with the platform default charset.
        final String valueString = readRestrictedCharacterString(valueLength, null);

        final int len = valueString.length();
        final int endPos = len - 1;

        final String minimumPattern = "yyyyMMddHHmm";
        final int secondsStart = minimumPattern.length();

        // Text shorter than twelve characters cannot even hold the year to minutes.
        if (len < secondsStart)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (too short)"
                );
        }

        // indexOf returns -1 when a character is absent, so each "> 0" test below means "present".
        // These positions decide which pattern pieces are added.
        int dotPos = valueString.indexOf('.');
        int commaPos = valueString.indexOf(',');
        int zPos = valueString.indexOf('Z');
        int plusPos = valueString.indexOf('+');
        int minusPos = valueString.indexOf('-');

        // check for invalid format cases:

        if (dotPos > 0 && commaPos > 0)
        {
            // The fraction may be introduced by a dot or by a comma, but not by both.
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (found dot AND comma)"
                );
        }

        if (plusPos > 0 && minusPos > 0)
        {
            // At most one kind of offset sign may appear.
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (found plus AND minus)"
                );
        }

        if (zPos > 0 && zPos != endPos)
        {
            // 'Z' is accepted only as the last character.
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' ('Z' is not at end)"
                );
        }

        // now define used positions and lengths:

        final boolean hasTimeZoneDifference = plusPos > 0 || minusPos > 0;
        // Without any sign, timeZoneStart is -1 and timeZoneLen is meaningless, so it is used only
        // together with hasTimeZoneDifference. Example: 19 characters with '+' at index 14 give
        // timeZoneLen 19 - 14 - 1 = 4.
        final int timeZoneStart = Math.max(plusPos, minusPos);
        final int timeZoneLen = len - timeZoneStart - 1;

        if (hasTimeZoneDifference
            &&
            timeZoneLen != 2
            &&
            timeZoneLen != 4)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (time zone difference length != (2|4))"
                );
        }

        // A trailing Z and a numeric offset both state the zone, so having both is refused.
        final boolean isFixedUTC = zPos == endPos;
        if (isFixedUTC && hasTimeZoneDifference)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (found 'Z' AND time zone difference)"
                );
        }

        final boolean hasFractionalSecond = dotPos > 0 || commaPos > 0;
        // fractionEnd is the index of whatever follows the digits: the Z, the sign, or the end of
        // the text. fractionLen is the number of digits between the separator and that end.
        final int fractionStart = Math.max(dotPos, commaPos);
        final int fractionEnd = isFixedUTC ? zPos : hasTimeZoneDifference ? timeZoneStart : len;
        final int fractionLen = fractionEnd - fractionStart - 1;

        // check for invalid format cases related to hasFractionalSecond:

        if (hasFractionalSecond)
        {
            // The fraction must come right after the two seconds digits, at index 14.
            if (fractionStart != secondsStart + 2)
            {
                throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " has invalid format: '" +
                    valueString +
                    "' (found seconds fractional digits at wrong place)"
                    );
            }

            // One to three digits are allowed because the pattern reads them as milliseconds
            // (SSS).
            if (fractionLen < 1)
            {
                throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " has invalid format: '" +
                    valueString +
                    "' (found too few seconds fractional digits)"
                    );
            }

            if (fractionLen > 3)
            {
                throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " has invalid format: '" +
                    valueString +
                    "' (found too many seconds fractional digits)"
                    );
            }
        }

        // Seconds are present when a fraction exists, or when the Z, the sign or the end of the
        // text sits at index 14.
        final boolean hasSeconds =
            hasFractionalSecond
            ||
            (isFixedUTC
             &&
             zPos == secondsStart + 2)
            ||
            (hasTimeZoneDifference
             &&
             timeZoneStart == secondsStart + 2)
            ||
            len == secondsStart + 2;

        StringBuffer parseableString = new StringBuffer(valueString);
        StringBuffer formatPattern = new StringBuffer(minimumPattern);

        if (hasSeconds)
        {
            formatPattern.append("ss");
        }

        if (hasFractionalSecond)
        {
            formatPattern.append(".SSS");
            // A comma is turned into a dot, and the fraction is padded on the right with zeros to
            // three digits. Example: 17 characters with '.' at 14 and 'Z' at 16 give fractionLen
            // 1. Two zeros are inserted at 16 and the pattern becomes yyyyMMddHHmmss.SSSZ.
            parseableString.setCharAt(fractionStart, '.');
            for (int i = fractionLen; i < 3; ++i)
            {
                parseableString.insert(fractionEnd, '0');
            }
        }

        if (hasTimeZoneDifference
            ||
            isFixedUTC)
        {
            // The pattern letter Z expects a +HHMM offset, so a trailing Z is replaced by +0000
            // and a two-digit offset gets 00 appended.
            formatPattern.append("Z");

            if (isFixedUTC)
            {
                int parseLen = parseableString.length();
                parseableString.replace(parseLen - 1, parseLen, "+0000");
            }
            else if (timeZoneLen == 2)
            {
                parseableString.append("00");
            }
        }

        // Without Z or an offset the pattern has no zone letter, so SimpleDateFormat reads the
        // time in the JVM default time zone.
        SimpleDateFormat format = new SimpleDateFormat(formatPattern.toString());
        try
        {
            Date date = format.parse(parseableString.toString());
            value.setValue(date);
        }
        catch (ParseException e)
        {
            // The ParseException is wrapped with the original text, not the rewritten one.
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "': " +
                e.getMessage()
                );
        }
    }

    private void
        readValue
        (
            AsnGeneralString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // GeneralString bytes are mapped one-to-one to chars through ISO-8859-1.
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnGraphicString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // Same byte-per-char ISO-8859-1 decoding as GeneralString.
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnIA5String value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // ISO-8859-1 keeps bytes above 0x7F as chars instead of rejecting them, so IA5 content is
        // not checked to be 7-bit.
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    /**
     * Decodes big-endian two's-complement content octets into the smallest fitting Java number
     * type.
     */
    private void
        readValue
        (
            AsnIntegralNumberValueBase value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // An integral value needs at least one content octet; zero length is refused before
        // reading.
        if (valueLength < 1)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " must be at least of length 1 but is 0"
                );
        }

        byte[] valueBytes = new byte[valueLength];
        readData(valueBytes);

        // Minimal encoding: the first nine bits may not all be equal. Example: 0xFF 0x80 and 0x00
        // 0x7F are refused, while 0xFF 0x7F (-129) and 0x00 0x80 (128) are accepted.
        if (valueLength > 1)
        {
            byte allZero = 0x00;
            byte allOnes = (byte) 0xFF;
            byte signBit = (byte) 0x80;

            byte firstByte = valueBytes[0];
            // This keeps only the top bit of the second octet; the cast back to byte makes 0x80
            // compare equal to signBit, which is (byte) 0x80.
            byte secondMSB = (byte) (valueBytes[1] & 0xFF & 0x80);
            if (firstByte == allOnes && secondMSB == signBit)
            {
                throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " starts with nine bits set to one: this is not allowed"
                    );
            }
            if (firstByte == allZero && secondMSB == allZero)
            {
                throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " starts with nine bits set to zero: this is not allowed"
                    );
            }
        }

        // The Java type grows with the content length: 1 octet gives Byte, 2 give Short, 3 to 4
        // give Integer, 5 to 8 give Long, and more give BigInteger.
        if (valueLength == 1)
        {
            byte number = valueBytes[0];
            value.setValue(Byte.valueOf(number));
        }
        else if (valueLength == 2)
        {
            // The two octets are joined unsigned, and the cast to short restores the sign from bit
            // 15.
            short number = (short) (
                ((valueBytes[0] & 0xFF) << 8)
                |
                (valueBytes[1] & 0xFF)
                );
            value.setValue(Short.valueOf(number));
        }
        else if (valueLength <= 4)
        {
            // Seeding with -1 for a negative first octet sign-extends short contents. Example:
            // 0x80 0x00 0x00 becomes 0xFF800000 = -8388608. With a full-width content the seed is
            // shifted out entirely.
            int number = (valueBytes[0] < 0) ? -1 : 0;
            for (int i = 0; i < valueLength; ++i)
            {
                number = number << 8;
                number = number | (valueBytes[i] & 0xFF);
            }
            value.setValue(Integer.valueOf(number));
        }
        else if (valueLength <= 8)
        {
            // Same sign-extending scheme as the int branch, widened to long for 5 to 8 octets.
            long number = (valueBytes[0] < 0) ? -1L : 0L;
            for (int i = 0; i < valueLength; ++i)
            {
                number = number << 8;
                number = number | (valueBytes[i] & 0xFF);
            }
            value.setValue(Long.valueOf(number));
        }
        else
        {
            // BigInteger(byte[]) reads big-endian two's complement, so the sign comes from the
            // first octet as in the narrower branches.
            BigInteger number = new BigInteger(valueBytes);
            value.setValue(number);
        }
    }

    private void
        readValue
        (
            AsnNumericString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // Under US-ASCII, bytes above 0x7F become the replacement character rather than raising an
        // error.
        String string = readRestrictedCharacterString(valueLength, "US-ASCII");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnObjectDescriptor value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // ObjectDescriptor content is decoded as UTF-8; malformed sequences become replacement
        // characters.
        String string = readRestrictedCharacterString(valueLength, "UTF-8");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnObjectIdentifier value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // An object identifier needs at least one content octet; zero length is refused before
        // reading.
        if (valueLength < 1)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " must be at least of length 1 but is 0"
                );
        }

        // Sub-identifiers have variable length, so the end is tracked as an absolute byte offset
        // and the loop below reads until currentPosition reaches it.
        long endPosition = currentPosition + valueLength;

        // Existing components are removed first, so decoding into a reused value replaces its
        // contents.
        value.clearAllComponents();

        // the first sub identifier packs the first two components as X * 40 + Y
        AsnIntegralNumberImpl firstSubIdentifierPacked = new AsnIntegralNumberImpl();
        // The packed first sub-identifier may not start with a 0x80 padding octet, though a lone
        // 0x00 yields 0.0.
        readIntegralNumber(firstSubIdentifierPacked, false);
        if (firstSubIdentifierPacked.isValueAnInt())
        {
            int packedValue = firstSubIdentifierPacked.getValueAsInt();
            // Below 40 the first arc is 0, below 80 it is 1, otherwise 2 with the rest of the
            // value as the second arc. Example: 0x2A = 42 gives 1.2, and 0x88 0x37 = 1079 gives
            // 2.999.
            if (packedValue <= (1 * 40 - 1))
            {
                value.addComponent(new AsnIntegralNumberImpl(0));
                value.addComponent(new AsnIntegralNumberImpl(packedValue));
            }
            else if (packedValue <= (2 * 40 - 1))
            {
                value.addComponent(new AsnIntegralNumberImpl(1));
                value.addComponent(new AsnIntegralNumberImpl(packedValue - 40));
            }
            else
            {
                value.addComponent(new AsnIntegralNumberImpl(2));
                value.addComponent(new AsnIntegralNumberImpl(packedValue - 80));
            }
        }
        else
        {
            // A packed value too wide for an int is far above 79, so the first arc is 2 and 80 is
            // subtracted in whichever wide type the value came in.
            value.addComponent(new AsnIntegralNumberImpl(2));
            Number packedValue = firstSubIdentifierPacked.getValue();
            if (packedValue instanceof Long)
            {
                value.addComponent(new AsnIntegralNumberImpl(packedValue.longValue() - 80));
            }
            else if (packedValue instanceof BigInteger)
            {
                BigInteger largeValue = (BigInteger) packedValue;
                value.addComponent(new AsnIntegralNumberImpl(largeValue.subtract(BigInteger.valueOf(80))));
            }
            else
            {
                throw new AsnInternalException(
                    "unsupported large integral number class: " +
                    packedValue.getClass().getName()
                    );
            }
        }

        // On well-formed data this loop ends exactly at endPosition.
        while (currentPosition < endPosition)
        {
            value.addComponent(
                // the following sub identifiers may be zero
                readIntegralNumber(
                    new AsnIntegralNumberImpl(),
                    true
                    )
                );
        }
        // If the last sub-identifier still had its continuation bit set at the boundary, reading
        // went past endPosition. Those bytes are already consumed when this error is raised.
        if (currentPosition > endPosition)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " sub identifier exceeded value length by " +
                (currentPosition - endPosition) +
                " bytes"
                );
        }
    }

    private void
        readValue
        (
            AsnOctetString value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // The content bytes are stored verbatim; a zero length stores an empty array.
        byte[] valueBytes = new byte[valueLength];
        readData(valueBytes);
        value.setContent(valueBytes);
    }

    private void
        readValue
        (
            AsnPrintableString value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // "PrintableString" is handled *exactly* like "NumericString".
        String string = readRestrictedCharacterString(valueLength, "US-ASCII");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnReal value,
            int valueLength
        )
        throws IOException, AsnException
    {
        if (valueLength == 0)
        {
            // Zero-length content is the value zero, returned as a Double.
            value.setValue(Double.valueOf(0));
        }
        else
        {
            // The first octet decides among binary, special and decimal encoding.
            byte firstOctet = readOneOctet();
            if (FlagTool.isSet(firstOctet, REAL_FLAG_BINARY))
            {
                // binary encoding
                boolean negative = FlagTool.isSet(firstOctet, REAL_FLAG_NEGATIVE);
                // The base comes from the indicator bits. The chained conditional falls back to 16
                // for any indicator other than base 2 or 8, and REAL_BASE_INVALID is then refused.
                int baseIndicator = firstOctet & REAL_BASE_MASK;
                int base =
                    baseIndicator == REAL_BASE_2
                    ?
                    2
                    :
                    baseIndicator == REAL_BASE_8
                    ?
                    8
                    :
                    16;
                if (baseIndicator == REAL_BASE_INVALID)
                {
                    throw new AsnBerException(currentPosition, "ASN.1 " + value.getType() + " has unsupported binary base: 0x" + Integer.toHexString(firstOctet));
                }
                // The two scaling-factor bits F give a left shift applied to the mantissa on the
                // general path.
                int scalingFactor = (firstOctet & REAL_SCALING_MASK) >> 2;
                int exponentFormat = (firstOctet & REAL_EXPONENT_SIZE_MASK);

                // The exponent octet count comes from the low bits. For REAL_EXPONENT_SIZE_BIG an
                // extra octet holds that count, and this extra octet also uses up content.
                int exponentSize;
                int remainingOctets = valueLength - 1;
                switch (exponentFormat)
                {
                    case REAL_EXPONENT_SIZE_1:
                        exponentSize = 1;
                        break;
                    case REAL_EXPONENT_SIZE_2:
                        exponentSize = 2;
                        break;
                    case REAL_EXPONENT_SIZE_3:
                        exponentSize = 3;
                        break;
                    case REAL_EXPONENT_SIZE_BIG:
                        exponentSize = readOneOctet() & 0xFF;
                        --remainingOctets;
                        break;
                    default:
                        exponentSize = 0;
                }
                // The exponent is read before the mantissa; the mantissa then takes all the octets
                // that remain.
                byte[] exponentBytes = new byte[exponentSize];
                readData(exponentBytes);
                remainingOctets -= exponentSize;

                // At least one mantissa octet has to remain. Zero or a negative count means the
                // exponent claimed all the content.
                if (remainingOctets <= 0)
                {
                    throw new AsnBerException(
                        currentPosition,
                        "ASN.1 " +
                        value.getType() +
                        " corrupt binary format: no more data to read number"
                        );
                }

                byte[] unscaledNumberBytes = new byte[remainingOctets];
                readData(unscaledNumberBytes);
                // The exponent is signed two's complement. The mantissa is read as unsigned,
                // because the sign comes from the flag bit.
                BigInteger exponent = new BigInteger(exponentBytes);
                BigInteger unscaledNumber = new BigInteger(1, unscaledNumberBytes);

                // A float has 1 bit sign, 8 bits exponent, 23 bits mantissa.
                // A double has 1 bit sign, 11 bits exponent, 52 bits mantissa.
                //
                // But our input numbers may have a larger exponent, and any size (!)
                // for the mantissa...
                boolean encoded = false;

                // The fast path handles only base 2 with no scaling and a nonzero mantissa, and
                // builds IEEE bits directly. leadingBitExponent is the power of two of the
                // mantissa's top bit. Example: exponent -1 with mantissa 3 (two bits) gives -1 + 2
                // - 1 = 0, that is 1.1 binary = 1.5.
                if (base == 2 && scalingFactor == 0 && unscaledNumber.signum() != 0)
                {
                    int exponentBits = exponent.bitLength();
                    int mantissaBits = unscaledNumber.bitLength();
                    // exponent of the leading mantissa bit: the unbiased exponent of the float or double
                    int leadingBitExponent = exponent.intValue() + mantissaBits - 1;

                    // A Float is produced only when requested and when the mantissa fits 24 bits
                    // and the leading-bit exponent lies in the normal float range. Otherwise the
                    // double test below is tried.
                    if (decodeToFloatIfPossible
                        &&
                        exponentBits <= IEEE754_SINGLE_EXPONENT_BITS
                        &&
                        mantissaBits <= 24
                        &&
                        leadingBitExponent >= -126 && leadingBitExponent <= 127)
                    {
                        // e starts as the biased exponent for a mantissa assumed 23 bits wide, and
                        // m is the mantissa divided by 2^23. The loop doubles m until it reaches
                        // 1, lowering e once per doubling, so m ends in [1, 2) and e is the biased
                        // exponent of the leading bit.
                        int e = exponent.intValue() + IEEE754_SINGLE_EXPONENT_BIAS + IEEE754_SINGLE_MANTISSA_BITS;
                        float m = unscaledNumber.floatValue() / IEEE754_SINGLE_MANTISSA_SHIFT; // == 2^23

                        while (m < 1.0f)
                        {
                            m *= 2;
                            --e;
                        }
                        // M is the fraction below the implicit leading one. Sign, exponent and
                        // fraction are then masked into their fields of the raw float bits.
                        int M = (int) ((m - 1.0f) * IEEE754_SINGLE_MANTISSA_SHIFT);
                        int floatBits =
                                (negative ? IEEE754_SINGLE_SIGN_MASK : 0) |
                                ((e << IEEE754_SINGLE_EXPONENT_OFFSET) & IEEE754_SINGLE_EXPONENT_MASK) |
                                (M & IEEE754_SINGLE_MANTISSA_MASK);
                        float floatValue = Float.intBitsToFloat(floatBits);

                        value.setValue(Float.valueOf(floatValue));
                        encoded = true;
                    }
                    else if (exponentBits <= IEEE754_DOUBLE_EXPONENT_BITS
                             &&
                             mantissaBits <= 53
                             &&
                             leadingBitExponent >= -1022 && leadingBitExponent <= 1023)
                    {
                        // Same construction for double with 52 fraction bits. Example: mantissa 3
                        // with exponent -1 gives m = 3 / 2^52. Doubling it 51 times yields 1.5,
                        // the fraction 0.5 becomes M = 2^51, and the result is 1.5.
                        long e = exponent.longValue() + IEEE754_DOUBLE_EXPONENT_BIAS + IEEE754_DOUBLE_MANTISSA_BITS;
                        double m = unscaledNumber.doubleValue() / IEEE754_DOUBLE_MANTISSA_SHIFT; // == 2^52

                        while (m < 1.0)
                        {
                            m *= 2;
                            --e;
                        }
                        long M = (long) ((m - 1.0) * IEEE754_DOUBLE_MANTISSA_SHIFT);
                        long doubleBits =
                                (negative ? IEEE754_DOUBLE_SIGN_MASK : 0L) |
                                ((e << IEEE754_DOUBLE_EXPONENT_OFFSET) & IEEE754_DOUBLE_EXPONENT_MASK) |
                                (M & IEEE754_DOUBLE_MANTISSA_MASK);
                        double doubleValue = Double.longBitsToDouble(doubleBits);

                        value.setValue(Double.valueOf(doubleValue));
                        encoded = true;
                    }
                }

                if (!encoded)
                {
                    // The general path computes (mantissa << F) * base^exponent. The base power is
                    // computed as a double by Math.pow, and the result is returned as a
                    // BigDecimal. Example: base 16, F 1, mantissa 3 and exponent 1 give 6 * 16 =
                    // 96.
                    BigInteger mantissa = unscaledNumber.shiftLeft(scalingFactor);
                    BigDecimal exponentiatedBase = BigDecimal.valueOf(Math.pow(base, exponent.doubleValue()));
                    BigDecimal signedNumber = new BigDecimal(negative ? mantissa.negate() : mantissa);
                    BigDecimal number = signedNumber.multiply(exponentiatedBase);
                    value.setValue(number);
                }
                // Records that the value arrived in binary form; the decimal branch records the
                // opposite.
                value.setBinary(true);
            }
            else if (FlagTool.isSet(firstOctet, REAL_FLAG_SPECIAL))
            {
                // special real value
                if (valueLength > 1)
                {
                    // A special value is the first octet alone, so any further content is refused.
                    throw new AsnBerException(
                        currentPosition,
                        "ASN.1 " +
                        value.getType() +
                        " special value has more content than the allowed 1 byte: 0x" +
                        Integer.toHexString(valueLength)
                        );
                }

                // Only the two infinities are supported; every other special code is rejected.
                if (firstOctet == REAL_POSITIVE_INFINITY)
                {
                    value.setValue(Double.valueOf(Double.POSITIVE_INFINITY));
                }
                else if (firstOctet == REAL_NEGATIVE_INFINITY)
                {
                    value.setValue(Double.valueOf(Double.NEGATIVE_INFINITY));
                }
                else
                {
                    throw new AsnBerException(
                        currentPosition,
                        "ASN.1 " +
                        value.getType() +
                        " has unsupported special value: 0x" +
                        Integer.toHexString(firstOctet)
                        );
                }
            }
            else if (firstOctet == REAL_DECIMAL_FORMAT_ISO_6093_NR1
                     ||
                     firstOctet == REAL_DECIMAL_FORMAT_ISO_6093_NR2
                     ||
                     firstOctet == REAL_DECIMAL_FORMAT_ISO_6093_NR3)
            {
                // decimal encoding (ISO 6093 NR1, NR2 or NR3)
                String decimalNumber =
                    readRestrictedCharacterString(
                        valueLength - 1,
                        "US-ASCII"
                        );
                // The text after the first octet is parsed three ways. BigDecimal equality also
                // compares scale, so a Float or Double is chosen only if its exact binary value
                // has the same digits and scale as the text. Example: "0.5" becomes a Double (or a
                // Float when enabled), while "0.1" and "1.50" stay BigDecimal.
                try
                {
                    Float numberFloat = decodeToFloatIfPossible ? Float.valueOf(Float.parseFloat(decimalNumber)) : null;
                    BigDecimal floatBig = decodeToFloatIfPossible ? new BigDecimal(numberFloat.floatValue()) : null;

                    Double numberDouble = Double.parseDouble(decimalNumber);
                    BigDecimal doubleBig = new BigDecimal(numberDouble.doubleValue());

                    BigDecimal numberBig = new BigDecimal(decimalNumber);

                    if (decodeToFloatIfPossible
                        &&
                        numberBig.equals(floatBig))
                    {
                        value.setValue(numberFloat);
                    }
                    else if (numberBig.equals(doubleBig))
                    {
                        value.setValue(numberDouble);
                    }
                    else
                    {
                        value.setValue(numberBig);
                    }
                    value.setBinary(false);
                }
                catch (NumberFormatException e)
                {
                    // A NumberFormatException from any of the three parses becomes a BER error
                    // that quotes the text.
                    throw new AsnBerException(
                        currentPosition,
                        "ASN.1 " +
                        value.getType() +
                        " value has invalid decimal encoding: '" + decimalNumber +
                        "': " + e
                        );
                }
            }
            else
            {
                // First octets that are not binary, special or one of the three decimal codes are
                // rejected.
                throw new AsnBerException(
                    currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " has unsupported decimal encoding: 0x" +
                        Integer.toHexString(firstOctet)
                    );
            }
        }
    }

    private void
        readValue
        (
            AsnRelativeOID value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // A relative OID needs at least one content octet; zero length is refused before reading.
        if (valueLength < 1)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " must be at least of length 1 but is 0"
                );
        }

        // Unlike an OID, no first sub-identifier is unpacked here. Every component is read the
        // same way until the byte offset reaches the end of the content.
        long endPosition = currentPosition + valueLength;

        value.clearAllComponents();

        while (currentPosition < endPosition)
        {
            value.addComponent(
                // sub identifiers may be zero
                readIntegralNumber(
                    new AsnIntegralNumberImpl(),
                    true)
                );
        }
        // A sub-identifier that ran past the content end has already consumed the extra bytes when
        // this is raised.
        if (currentPosition > endPosition)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " sub identifier exceeded value length by " +
                (currentPosition - endPosition) +
                " bytes"
                );
        }
    }

    private void
        readValue
        (
            AsnTeletexString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // Teletex bytes are mapped one-to-one to chars through ISO-8859-1.
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnUniversalString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // UniversalString content is decoded as big-endian UTF-32, four bytes per character.
        String string = readRestrictedCharacterString(valueLength, "UTF-32BE");
        value.setValue(string);
    }

    /**
     * Parses UTCTime text with a two-digit year (yyMMddHHmm), optional seconds and either a
     * trailing Z or a four-digit offset. Unlike GeneralizedTime it accepts no fraction, and it
     * uses the same rewrite-and-parse approach.
     */
    private void
        readValue
        (
            AsnUniversalTime value,
            int valueLength
        )
        throws IOException, AsnException
    {
        final String valueString = readRestrictedCharacterString(valueLength, null);

        final int len = valueString.length();
        final int endPos = len - 1;

        final String minimumPattern = "yyMMddHHmm";
        final int secondsStart = minimumPattern.length();

        // Text shorter than ten characters cannot hold the year to minutes.
        if (len < secondsStart)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (too short)"
                );
        }

        int zPos = valueString.indexOf('Z');
        int plusPos = valueString.indexOf('+');
        int minusPos = valueString.indexOf('-');

        // check for invalid format cases:

        if (plusPos > 0 && minusPos > 0)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (found plus AND minus)"
                );
        }

        if (zPos > 0 && zPos != endPos)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' ('Z' is not at end)"
                );
        }

        // now define used positions and lengths:

        final boolean hasTimeZoneDifference = plusPos > 0 || minusPos > 0;
        final int timeZoneStart = Math.max(plusPos, minusPos);
        final int timeZoneLen = len - timeZoneStart - 1;

        // Only the four-digit +HHMM offset is accepted here, so no padding step is needed below.
        if (hasTimeZoneDifference
            &&
            timeZoneLen != 4)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (time zone difference length != 4)"
                );
        }

        final boolean isFixedUTC = zPos == endPos;
        if (isFixedUTC && hasTimeZoneDifference)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "' (found 'Z' AND time zone difference)"
                );
        }

        // Seconds are recognized only when the Z or the sign sits at index 12.
        final boolean hasSeconds =
            (isFixedUTC && zPos == secondsStart + 2)
            ||
            (hasTimeZoneDifference
             &&
             timeZoneStart == secondsStart + 2);

        StringBuffer parseableString = new StringBuffer(valueString);
        StringBuffer formatPattern = new StringBuffer(minimumPattern);

        if (hasSeconds)
        {
            formatPattern.append("ss");
        }

        if (hasTimeZoneDifference
            ||
            isFixedUTC)
        {
            formatPattern.append("Z");

            if (isFixedUTC)
            {
                int parseLen = parseableString.length();
                // The trailing Z is replaced by +0000, which the zone letter of the pattern can
                // parse.
                parseableString.replace(parseLen - 1, parseLen, "+0000");
            }
        }

        // With yy, SimpleDateFormat places the two-digit year within a 100-year window that it
        // derives from the time the format is created.
        SimpleDateFormat format = new SimpleDateFormat(formatPattern.toString());
        try
        {
            Date date = format.parse(parseableString.toString());
            value.setValue(date);
        }
        catch (ParseException e)
        {
            throw new AsnBerException(
                currentPosition,
                "ASN.1 " +
                value.getType() +
                " has invalid format: '" +
                valueString +
                "': " +
                e.getMessage()
                );
        }
    }

    private void
        readValue
        (
            AsnUTF8String value,
            int valueLength
        )
        throws IOException, AsnException
    {
        // Malformed UTF-8 sequences become replacement characters rather than errors.
        String string = readRestrictedCharacterString(valueLength, "UTF-8");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnVideotexString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // Videotex bytes are mapped one-to-one to chars through ISO-8859-1.
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    private void
        readValue
        (
            AsnVisibleString value,
            int valueLength
        )
        throws
            IOException,
            AsnException
    {
        // "VisibleString" is handled *exactly* like "GraphicString".
        String string = readRestrictedCharacterString(valueLength, "ISO-8859-1");
        value.setValue(string);
    }

    /**
     * Keeps the content of a non-universal primitive as raw bytes, without interpreting them.
     */
    private void
        readUnknownExtension
        (
            AsnUnknownExtension value,
            int valueLength
        )
        throws IOException, AsnException
    {
        byte[] valueBytes = new byte[valueLength];
        readData(valueBytes);
        value.setUnknownContentEncoding(valueBytes);
    }

    /**
     * Used for types that carry no content. A positive length is an error, and nothing is read
     * from the stream in either case.
     */
    private void
        checkEmpty
        (
            AsnValueBase value,
            int valueLength
        )
        throws AsnBerException
    {
        if (valueLength > 0)
        {
            throw new AsnBerException(
                currentPosition,
                    "ASN.1 " +
                    value.getType() +
                    " cannot have content (length: 0x" +
                    Integer.toHexString(valueLength) +
                    " bytes)"
                    );
        }
    }

    /**
     * Reads raw data without applying some decoding and fills the whole given array.
     * @throws IOException if an I/O error occurs
     * @throws AsnBerException if the data are not valid ASN.1 BER
     */
    public final void
        readTagValue(byte[] tagValue)
        throws IOException, AsnBerException
    {
        // Fills the whole array; a zero-length array reads nothing.
        readData(tagValue, 0, tagValue.length);
    }

    /**
     * Reads raw data without applying some decoding.
     * @throws IOException if an I/O error occurs
     * @throws AsnBerException if the data are not valid ASN.1 BER
     */
    public final void
        readTagValue(byte[] tagValue, int offset, int length)
        throws IOException, AsnBerException
    {
        // A negative length is refused here. Offset and array bounds are checked by the underlying
        // read call.
        if (length < 0)
        {
            throw new IllegalArgumentException("length must be >= 0 but is " + length);
        }
        readData(tagValue, offset, length);
    }

    /**
     * Goes through readData, so end of stream becomes an AsnBerException and the position
     * advances. The byte is returned signed, and callers mask it with 0xFF when they need 0..255.
     */
    private byte
        readOneOctet()
        throws IOException, AsnBerException
    {
        byte[] oneByte = new byte[1];
        readData(oneByte, 0, 1);
        return oneByte[0];
    }

    private void
        readData(byte[] buffer)
        throws IOException, AsnBerException
    {
        readData(buffer, 0, buffer.length);
    }

    private void
        readData(byte[] buffer, int offset, int length)
        throws IOException, AsnBerException
    {
        // Reading methods test the stream for null to detect the closed state.
        if (this.input == null)
        {
            throw new EOFException("input is already closed");
        }

        int totalReadCount = 0;
        // A single read may return fewer bytes than asked for, so the loop repeats until the full
        // length has arrived.
        while (totalReadCount < length)
        {
            int missing = length - totalReadCount;
            int readCount = this.input.read(buffer, offset + totalReadCount, missing);
            if (readCount == -1)
            {
                // The message includes how many bytes arrived before the stream ended; those bytes
                // are already counted in currentPosition.
                throw new AsnBerException(
                    currentPosition,
                    "inconsistent length: attempted to read " +
                    length +
                    " bytes, but reached end of stream after " +
                    totalReadCount +
                    " bytes"
                    );
            }
            totalReadCount += readCount;
            // The position grows by the bytes actually received in each pass, so partial reads are
            // counted correctly.
            currentPosition += readCount;
        }
    }

    /**
     * Skips a specified number of bytes of data.
     * @throws IOException if an I/O error occurs
     * @throws AsnBerException if the data are not valid ASN.1 BER
     */
    public void
        skipData(long numberOfBytesToSkip)
        throws IOException, AsnBerException
    {
        // skipping is done by reading into a scratch buffer
        byte[] buffer = new byte[8192];
        // A zero or negative count skips nothing. Running out of data raises the same
        // AsnBerException as readData.
        long totalReadCount = 0;
        while (totalReadCount < numberOfBytesToSkip)
        {
            long stillToSkip = numberOfBytesToSkip - totalReadCount;
            // Skipping goes in chunks of at most 8192 bytes, so the scratch buffer stays fixed for
            // any length and the final int cast is exact.
            if (stillToSkip > buffer.length)
            {
                readData(buffer, 0, buffer.length);
                totalReadCount += buffer.length;
            }
            else
            {
                readData(buffer, 0, (int) stillToSkip);
                totalReadCount += stillToSkip;
            }
        }
    }

    /**
     * Returns the number of bytes successfully read from the input stream.
     */
    public final long
        getCurrentPosition()
    {
        // Counts the bytes consumed through this object's reads since construction, starting at 0.
        return currentPosition;
    }

    /**
     * Returns <code>true</code> if {@link #close()} was done,
     * otherwise <code>false</code>.
     */
    public final boolean
        isClosed()
    {
        // The closed state is exactly a null stream, which close sets.
        if (input == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Closes this stream.
     */
    public final void
        close()
        throws IOException
    {
        if (input != null)
        {
            try
            {
                // The finally block drops the stream even if closing it throws, so the reader
                // counts as closed afterwards either way.
                input.close();
            }
            finally
            {
                input = null;
            }
        }
    }

    /**
     * Always a BufferedInputStream while open, so mark and reset are available; set to null by
     * close.
     */
    private BufferedInputStream input;
    /**
     * Byte offset of the next unread byte relative to where this reader started. It is used in
     * every error and as the end marker for OID content.
     */
    private long currentPosition;
}
