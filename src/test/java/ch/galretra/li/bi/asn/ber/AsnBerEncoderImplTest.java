/*
 * Checks the BER encoder's output bytes for value kinds with special rules. These are BMPString
 * and UniversalString, CHOICE with and without a tag, REAL in special, binary and decimal forms,
 * and times with and without fractions. It also checks the messages of the AsnException thrown for
 * values the encoder refuses. Some cases decode the same bytes back through the test helper to
 * confirm the round trip.
 */
package ch.galretra.li.bi.asn.ber;

import static ch.galretra.li.bi.asn.ber.BerBytes.decodeOne;
import static ch.galretra.li.bi.asn.ber.BerBytes.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

import ch.galretra.li.bi.asn.AsnException;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.asn.value.AsnBMPString;
import ch.galretra.li.bi.asn.value.AsnChoice;
import ch.galretra.li.bi.asn.value.AsnGeneralizedTime;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnReal;
import ch.galretra.li.bi.asn.value.AsnRelativeOID;
import ch.galretra.li.bi.asn.value.AsnUniversalString;
import ch.galretra.li.bi.asn.value.AsnUniversalTime;

public class AsnBerEncoderImplTest
{
    private static String encode ( final AsnValue value ) throws Exception
    {
        return hex ( new AsnBerEncoderImpl ().encode ( value ) );
    }


    @Test
    public void wideStringsAreBigEndianWithoutByteOrderMark () throws Exception
    {
        final AsnBMPString bmp = new AsnBMPString ();
        bmp.setValue ( "AB" );
        // BMPString takes two big-endian bytes per character, with no byte order mark, so A
        // becomes 00 41. UniversalString takes four bytes per character.
        assertEquals ( "1E 04 00 41 00 42", encode ( bmp ) );
        assertEquals ( "AB", ( (AsnBMPString)decodeOne ( "1E 04 00 41 00 42" ) ).getValue () );

        final AsnUniversalString universal = new AsnUniversalString ();
        universal.setValue ( "AB" );
        assertEquals ( "1C 08 00 00 00 41 00 00 00 42", encode ( universal ) );
        assertEquals ( "AB", ( (AsnUniversalString)decodeOne ( "1C 08 00 00 00 41 00 00 00 42" ) ).getValue () );
    }


    @Test
    public void choiceIsEncodedAsItsAlternativeUnlessTagged () throws Exception
    {
        final AsnChoice choice = new AsnChoice ();
        choice.getWritableItems ().add ( new AsnInteger ( 5 ) );
        // An untagged CHOICE writes only its one alternative, with no wrapper around it.
        assertEquals ( "02 01 05", encode ( choice ) );

        choice.setTag ( AsnTypes.CHOICE.deriveContextTag ( 1 ) );
        // With context tag 1, A1 (context, constructed, number 1) wraps the 3 bytes of the
        // alternative.
        assertEquals ( "A1 03 02 01 05", encode ( choice ) );
    }


    @Test
    public void realsTakeTheirForm () throws Exception
    {
        // Zero gives empty contents whatever its scale, and so does NaN; minus infinity is the
        // single special byte 41.
        assertEquals ( "09 00", encode ( new AsnReal ( new BigDecimal ( "0.00" ) ) ) );
        assertEquals ( "09 00", encode ( new AsnReal ( Double.NaN ) ) );
        assertEquals ( "09 01 41", encode ( new AsnReal ( Double.NEGATIVE_INFINITY ) ) );
        final AsnReal decimal = new AsnReal ( new BigDecimal ( "12.5" ) );
        decimal.setBinary ( false );
        // Decimal form: the first content byte 02 selects the NR2 form, and the ASCII text 12.5
        // follows.
        assertEquals ( "09 05 02 31 32 2E 35", encode ( decimal ) );
        assertEquals ( Double.valueOf ( 12.5 ), ( (AsnReal)decodeOne ( "09 05 02 31 32 2E 35" ) ).getValue () );
    }


    @Test
    public void timesAreWrittenInUtc () throws Exception
    {
        // The 500 ms remainder is written as the fraction .5. At a whole minute, as in the next
        // line, the seconds are left out.
        assertEquals ( "20231114221320.5Z", ascii ( new AsnGeneralizedTime ( new Date ( 1700000000500L ) ) ) );
        assertEquals ( "202311142214Z", ascii ( new AsnGeneralizedTime ( new Date ( 1700000040000L ) ) ) );
        final AsnUniversalTime utc = new AsnUniversalTime ();
        utc.setValue ( new Date ( 1700000000500L ) );
        // UTCTime writes a two-digit year and drops the fraction of the same instant.
        assertEquals ( "231114221320Z", ascii ( utc ) );
    }


    /**
     * Skips two bytes, taken as a one-byte tag and a one-byte length, and reads the rest as ASCII.
     * This holds only for contents shorter than 128 bytes.
     */
    private static String ascii ( final AsnValue value ) throws Exception
    {
        final byte[] encoded = new AsnBerEncoderImpl ().encode ( value );
        return new String ( encoded, 2, encoded.length - 2, "US-ASCII" );
    }


    @Test
    public void invalidValuesAreRefused () throws Exception
    {
        final AsnChoice twoAlternatives = new AsnChoice ();
        twoAlternatives.getWritableItems ().add ( new AsnInteger ( 1 ) );
        twoAlternatives.getWritableItems ().add ( new AsnInteger ( 2 ) );
        // Each value breaks one rule: a first arc above 2, a second arc of 40 under arc 1, a
        // single arc, an empty relative OID, and a CHOICE with two children. messages[i] is the
        // text expected for values[i].
        final AsnValue[] values = { new AsnObjectIdentifier ( "3.1" ), new AsnObjectIdentifier ( "1.40" ),
            new AsnObjectIdentifier ( "1" ), new AsnRelativeOID (), twoAlternatives };
        final String[] messages = { "first component of an OID must be 0, 1 or 2 but is 3",
            "second component of an OID must be below 40 if the first component is 0 or 1, but it is 40",
            "an OID must contain at least two components but has only 1",
            "a relative OID must contain at least one component but has none",
            "CHOICE value contains more than one child" };
        for ( int i = 0; i < values.length; i++ )
        {
            try
            {
                // Refusal must come as AsnException; if encode returns normally, fail names the
                // value.
                encode ( values[i] );
                fail ( "encoded " + values[i] );
            }
            catch ( final AsnException asnException )
            {
                assertEquals ( messages[i], asnException.getMessage () );
            }
        }
    }
}
