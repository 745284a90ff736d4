/*
 * Tests how BER contents are read. The cases cover sign extension of INTEGER and ENUMERATED,
 * binary REAL decoded to double or float, and GeneralizedTime with fractions, comma decimals and
 * zone offsets. It also checks the exact messages for malformed contents. Time inputs are built as
 * hex from the readable text, so each case can be written as a time string.
 */
package ch.galretra.li.bi.asn.ber;

import static ch.galretra.li.bi.asn.ber.BerBytes.decodeOne;
import static ch.galretra.li.bi.asn.ber.BerBytes.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.asn.value.AsnGeneralizedTime;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnReal;

public class AsnBerInputStreamTest
{
    @Test
    public void negativeIntegersAreSignExtended () throws Exception
    {
        // FF 7F FF is a 24-bit two's complement number: 16744447 - 16777216 = -32769. The leading
        // 1 bit extends through the long.
        assertEquals ( -32769, ( (AsnInteger)decodeOne ( "02 03 FF 7F FF" ) ).getValue ().longValue () );
        assertEquals ( -4294967296L, ( (AsnInteger)decodeOne ( "02 05 FF 00 00 00 00" ) ).getValue ().longValue () );
        // 80 followed by six zero bytes is the smallest 56-bit value, -2^55.
        assertEquals ( -( 1L << 55 ), ( (AsnInteger)decodeOne ( "02 07 80 00 00 00 00 00 00" ) ).getValue ().longValue () );
        assertEquals ( -32769, ( (AsnEnumerated)decodeOne ( "0A 03 FF 7F FF" ) ).getValue ().longValue () );

        final AsnInteger integer = new AsnInteger ( -32769 );
        assertEquals ( "02 03 FF 7F FF", hex ( new AsnBerEncoderImpl ().encode ( integer ) ) );
    }


    /**
     * The test fails if it runs longer than 10 seconds.
     */
    @Test ( timeout = 10000 )
    public void binaryRealsDecodeExactly () throws Exception
    {
        // 81 means binary, base 2, positive, with a two-byte exponent; FF CD is -51. The mantissa
        // 1A followed by six zero bytes is 26*2^48. So the value is 26*2^48*2^-51 = 26/8 = 3.25.
        assertEquals ( Double.valueOf ( 3.25 ), ( (AsnReal)decodeOne ( "09 0A 81 FF CD 1A 00 00 00 00 00 00" ) ).getValue () );
        // 80 selects a one-byte exponent, here 00, and the mantissa is 00, so the value is 0.0.
        assertEquals ( 0.0, ( (AsnReal)decodeOne ( "09 03 80 00 00" ) ).getValue ().doubleValue (), 0.0 );
        final byte[] minusTenth = new AsnBerEncoderImpl ().encode ( new AsnReal ( -0.1 ) );
        assertEquals ( Double.valueOf ( -0.1 ), ( (AsnReal)decodeOne ( hex ( minusTenth ) ) ).getValue () );

        final AsnBerEncoderImpl floatEncoder = new AsnBerEncoderImpl ();
        floatEncoder.setEncodeToFloatIfPossible ( true );
        // The mantissa 80 00 00 is 2^23 and the exponent FF E8 is -24, so 2^23*2^-24 = 0.5.
        assertEquals ( "09 06 81 FF E8 80 00 00", hex ( floatEncoder.encode ( new AsnReal ( 0.5f ) ) ) );
        final AsnBerDecoderImpl decoder = new AsnBerDecoderImpl ();
        final AsnBerDecodingContext context = BerBytes.context ( decoder, "09 06 81 FF E8 80 00 00" );
        // With this switch on, the decoded value is a Float 0.5 rather than a Double.
        context.setDecodeToFloatIfPossible ( true );
        assertEquals ( Float.valueOf ( 0.5f ), ( (AsnReal)BerBytes.decode ( decoder, context ).get ( 0 ) ).getValue () );
    }


    @Test
    public void generalizedTimeKeepsSecondsFractionAndZone () throws Exception
    {
        // Without a zone, the text is read in the default zone, which is why it is compared with a
        // local calendar.
        assertEquals ( local ( 20, 0 ), time ( "20231114221320" ) );
        assertEquals ( local ( 20, 500 ), time ( "20231114221320.5" ) );
        // A fraction with several digits is still a fraction of a second: .123 is 123 ms.
        assertEquals ( local ( 20, 123 ), time ( "20231114221320.123" ) );
        // A comma works as the decimal mark. +0100 puts the instant 3600000 ms before the same
        // text read as UTC.
        assertEquals ( 1700000000500L - 3600000L, time ( "20231114221320,5+0100" ).getTime () );
    }


    @Test
    public void malformedContentsAreRejected () throws Exception
    {
        // A single zero byte decodes as OID 0.0, because the first byte combines two arcs as
        // 40*first+second.
        assertEquals ( "0.0", decodeOne ( "06 01 00" ).toString () );
        // Each row is input hex and the expected message. The rows cover INTEGERs with nine equal
        // leading bits (FF 80, 00 7F), an empty INTEGER, a two-byte BOOLEAN, a NULL with content,
        // 8 unused bits, an OID subidentifier starting with 80, the REAL special byte 42, and a
        // five-character GeneralizedTime.
        final String[][] cases = {
            { "02 02 FF 80", "ASN.1 INTEGER starts with nine bits set to one: this is not allowed" },
            { "02 02 00 7F", "ASN.1 INTEGER starts with nine bits set to zero: this is not allowed" },
            { "02 00", "ASN.1 INTEGER must be at least of length 1 but is 0" },
            { "01 02 00 00", "ASN.1 BOOLEAN must be of length 1 but is instead 0x2 bytes" },
            { "05 01 00", "ASN.1 NULL cannot have content (length: 0x1 bytes)" },
            { "03 02 08 00", "ASN.1 BIT STRING says there are 8 unused bits in the last octet: not allowed" },
            { "06 02 80 01", "first byte of integral number contains only 'zero'-bits" },
            { "09 01 42", "ASN.1 REAL has unsupported special value: 0x42" },
            { "18 05 32 30 32 33 31", "ASN.1 GeneralizedTime has invalid format: '20231' (too short)" },
        };
        for ( final String[] failing : cases )
        {
            try
            {
                decodeOne ( failing[0] );
                fail ( "decoded " + failing[0] );
            }
            catch ( final AsnBerException berException )
            {
                assertEquals ( failing[1], berException.getMessage () );
            }
        }
    }


    private static Date time ( final String text ) throws Exception
    {
        // Builds a GeneralizedTime, tag 18, with the text length as a one-byte length and the
        // character codes as contents. This works only for texts shorter than 128 characters.
        final StringBuilder hexBytes = new StringBuilder ( String.format ( "18 %02X", text.length () ) );
        for ( final char c : text.toCharArray () )
        {
            hexBytes.append ( String.format ( " %02X", (int)c ) );
        }
        final AsnValue value = decodeOne ( hexBytes.toString () );
        return ( (AsnGeneralizedTime)value ).getValue ();
    }


    private static Date local ( final int seconds, final int millis )
    {
        // Builds the expected instant in the default zone; Calendar months are zero-based, so the
        // NOVEMBER constant is used.
        final Calendar calendar = new GregorianCalendar ( 2023, Calendar.NOVEMBER, 14, 22, 13, seconds );
        calendar.set ( Calendar.MILLISECOND, millis );
        return calendar.getTime ();
    }
}
